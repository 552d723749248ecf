/*
 * Stand-in for the Baidu auto-update SDK's callback (com.baidu.autoupdatesdk), which is not served by
 * any package registry.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}

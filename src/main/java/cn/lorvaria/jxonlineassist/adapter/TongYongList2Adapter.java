/*
 * Hands the articles to RoleListAdapter with the fixed type text "TongYongList2Adapter" and adds
 * nothing of its own.
 */
package cn.lorvaria.jxonlineassist.adapter;

import android.content.Context;

import cn.lorvaria.jxonlineassist.data.NewsRaiders;

import java.util.List;

/**
 * 通用列表（五类）: rows of icon and short title.
 */
public class TongYongList2Adapter extends RoleListAdapter {

	public TongYongList2Adapter(Context context, List<NewsRaiders> list) {
		super(context, list, "TongYongList2Adapter");
	}
}

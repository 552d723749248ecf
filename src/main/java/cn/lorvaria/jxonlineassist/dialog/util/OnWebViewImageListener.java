/*
 * Callback that hands a caller an image URL to preview.
 */
package cn.lorvaria.jxonlineassist.dialog.util;

public interface OnWebViewImageListener {

    public void showImagePreview(String imageUrl);
}

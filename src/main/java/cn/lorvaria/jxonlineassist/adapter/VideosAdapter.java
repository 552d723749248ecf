package cn.lorvaria.jxonlineassist.adapter;

import android.content.Context;

import cn.lorvaria.jxonlineassist.data.NewsRaiders;

import java.util.List;

/**
 * 视频列表: rows of icon and short title.
 */
public class VideosAdapter extends RoleListAdapter {

	public VideosAdapter(Context context, List<NewsRaiders> list) {
		// Passes its class name as the base's third argument.
		super(context, list, "VideosAdapter");
	}
}

package cn.lorvaria.jxonlineassist.adapter;

import android.content.Context;

import cn.lorvaria.jxonlineassist.data.NewsRaiders;

import java.util.List;

/**
 * 通用列表: rows of icon and short title.
 */
public class TongYongListAdapter extends RoleListAdapter {

	public TongYongListAdapter(Context context, List<NewsRaiders> list) {
		// Passes its class name as the base's third argument.
		super(context, list, "TongYongListAdapter");
	}
}

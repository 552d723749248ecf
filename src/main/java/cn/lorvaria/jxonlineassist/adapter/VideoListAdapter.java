/*
 * Shows each video address as a one-line text row numbered from 1, reusing the recycled row when
 * the list offers one. A null list counts as empty.
 */
package cn.lorvaria.jxonlineassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 视频列表: one row per video address of the article.
 */
public class VideoListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public VideoListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: View.inflate(context, android.R.layout.simple_list_item_1, null);
		// ViewHolder keeps the text view in the row's tag, so the lookup runs once for each row
		// view.
		TextView text = (TextView) ViewHolder.get(row, android.R.id.text1);
		// Position 0 shows as "视频1", then two spaces, then the address.
		text.setText("视频" + (position + 1) + "  " + list.get(position));
		return row;
	}
}

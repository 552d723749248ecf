/*
 * Binds a list of NewsRaiders entries to rows that show an icon and a short title, and treats a
 * null list as empty in getCount and getItem. getView reuses the recycled row when one is passed
 * in, finds the child views through ViewHolder.get, and loads the icon into the shared image cache
 * by its URL.
 */
package cn.lorvaria.jxonlineassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.MainApplication;
import cn.lorvaria.jxonlineassist.R;
import cn.lorvaria.jxonlineassist.data.NewsRaiders;

import java.util.List;

public class RoleListAdapter extends BaseAdapter {
    private Context context;
	private String adapterType;
	private List<NewsRaiders> list;
	/**
	 * 构造方法
	 * @param context
	 * @param list
	 * @param adapterType 判断是哪类的适配器
	 */
	public RoleListAdapter(Context context,
			List<NewsRaiders> list,String adapterType) {
		super();
		this.context = context;
		this.list = list;
		this.adapterType=adapterType;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the list position, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
			rowView = convertView;
			// A new row is inflated only when there is no recycled view to reuse.
			if (rowView == null) {
				rowView = View.inflate(context, R.layout.role_list_item,null);
			} 
			
			ImageView iconview = ViewHolder.get(rowView,
					R.id.iv_tongyong_icon);
			
			TextView name = ViewHolder.get(rowView,
					R.id.iv_tongyong_title);
			//设置图标
			final String iconUrl=list.get(position).getLitpic();
			// When an entry has no picture URL, the row shows the placeholder, not a recycled row's icon.
			if (iconUrl != null) {
				// The icon is filled from the app-wide IMAGE_CACHE by URL.
				MainApplication.IMAGE_CACHE.get(iconUrl, iconview);
			} else {
				iconview.setImageResource(R.drawable.placeholder);
			}
			//设置主标题
			name.setText(list.get(position).getShortTitle());
		return rowView;
	}
}

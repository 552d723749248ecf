/*
 * Builds an article list adapter through RoleListAdapter, passing the adapter type as text. It
 * also sets the click listener on the given ListView: a tap on an article row starts
 * NewsDetailActivity with the article's aid, title and litpic as extras.
 */
package cn.lorvaria.jxonlineassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lorvaria.jxonlineassist.NewsDetailActivity;
import cn.lorvaria.jxonlineassist.data.NewsRaiders;

import java.util.List;

/**
 * 攻略列表: rows of icon and short title; a tapped row opens the article.
 */
public class NewsRaidersAdapter extends RoleListAdapter {

	public NewsRaidersAdapter(final Context context, List<NewsRaiders> list, ListView listView, int adapterType) {
		super(context, list, String.valueOf(adapterType));
		// The listener is set on the ListView itself, so it replaces any item click listener set
		// there before.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's header and footer rows hold no article.
				Object item = parent.getItemAtPosition(position);
				// getItemAtPosition counts header rows, so the position is passed through without
				// taking them off.
				if (item instanceof NewsRaiders) {
					NewsRaiders data = (NewsRaiders) item;
					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("aid", data.getAid());
					intent.putExtra("title", data.getTitle());
					intent.putExtra("litpic", data.getLitpic());
					context.startActivity(intent);
				}
			}
		});
	}
}

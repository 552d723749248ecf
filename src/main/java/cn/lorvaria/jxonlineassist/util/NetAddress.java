package cn.lorvaria.jxonlineassist.util;

import cn.lorvaria.jxonlineassist.data.HuanData;
import cn.lorvaria.jxonlineassist.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口数据解析: turns the API's list answers ({"next": bool, "data": [...]}) into data objects. A
 * bad answer gives an empty list and no next page; items without an aid or a title are left out.
 */
public class NetAddress {

	/** The articles of a list answer. */
	public static List<NewsRaiders> getTujianData(JSONObject json) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray data = json == null ? null : json.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			String title = item == null ? "" : item.optString("title");
			// aid must be above 0; an item with "aid":0, a negative aid, or a blank title is
			// skipped.
			if (item != null && item.optInt("aid") > 0 && title.length() > 0) {
				String shortTitle = item.optString("shorttitle");
				// litpic comes out as null, not "", when the item has no such field.
				list.add(new NewsRaiders(item.optInt("aid"), title,
						shortTitle.length() > 0 ? shortTitle : title, item.optString("litpic", null)));
			}
		}
		return list;
	}

	/** The carousel's articles. */
	public static List<HuanData> getHuanData(JSONObject json) {
		List<HuanData> list = new ArrayList<HuanData>();
		// Carousel items go through the same aid and title filter as list articles.
		for (NewsRaiders item : getTujianData(json)) {
			list.add(new HuanData(item.getAid(), item.getTitle(), item.getLitpic()));
		}
		return list;
	}

	/** {Boolean next, List<NewsRaiders> articles}. */
	public static Object[] getNewsRaidersData(JSONObject json) {
		List<NewsRaiders> list = getTujianData(json);
		// next is true only for a non-empty page whose answer says "next": true. An empty page
		// ends paging even when the answer says there is more.
		boolean next = json != null && !list.isEmpty() && json.optBoolean("next", false);
		return new Object[] { next, list };
	}
}

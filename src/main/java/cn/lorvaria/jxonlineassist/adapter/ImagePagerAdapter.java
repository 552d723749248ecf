/*
 * Builds one ImageView per page from the HuanData list. Each view shows a placeholder until the
 * shared image cache sets the picture, and opens the article detail page when tapped. With the
 * infinite loop on, getCount reports Integer.MAX_VALUE and positions wrap onto the list by modulo.
 */
package cn.lorvaria.jxonlineassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.jxonlineassist.MainApplication;
import cn.lorvaria.jxonlineassist.NewsDetailActivity;
import cn.lorvaria.jxonlineassist.R;
import cn.lorvaria.jxonlineassist.data.HuanData;
import cn.trinea.android.common.util.ListUtils;

import java.util.List;

/**
 * 轮播图: one picture per article; with an infinite loop the pages never run out. A tapped picture
 * opens its article.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<HuanData> imageList;
	/**
	 * Off by default; setInfiniteLoop returns this so it can be chained after the constructor.
	 */
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<HuanData> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 even with the loop on, so no page is requested that would need a
		// modulo by zero.
		return isInfiniteLoop && ListUtils.getSize(imageList) > 0 ? Integer.MAX_VALUE : ListUtils.getSize(imageList);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 pictures, position 7 shows picture 1, since 7 % 3 = 1.
		final HuanData data = imageList.get(position % imageList.size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setContentDescription(data.getTitle());
		// The placeholder shows until the image cache sets the picture for litpic.
		imageView.setImageResource(R.drawable.placeholder);
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				context.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the image view itself, as returned by instantiateItem.
		return view == object;
	}
}

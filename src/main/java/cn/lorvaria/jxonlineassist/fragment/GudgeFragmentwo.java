/*
 * Shows a second menu of three LinearLayout tiles that open a news list, a forum board and one
 * more page. It follows the same flow as the first menu: inflate, flip animation on API 14 and
 * later, then look up and wire the tiles in initView. A click runs the press animation, and its
 * callback logs an event and starts the page. onResume and onPause report page start and end under
 * one page name.
 */
package cn.lorvaria.jxonlineassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.jxonlineassist.BbsPage;
import cn.lorvaria.jxonlineassist.NewsListPage;
import cn.lorvaria.jxonlineassist.R;
import cn.lorvaria.jxonlineassist.ZYWFPage;
import cn.lorvaria.jxonlineassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.jxonlineassist.util.StringUtils;
import cn.lorvaria.jxonlineassist.util.SwitchAnimationUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * menu-two
 * 
 * 
 */
public class GudgeFragmentwo extends Fragment implements View.OnClickListener {

	private View secondView;
	private LinearLayout layoutLslb;
	private LinearLayout layoutKptj;
	private LinearLayout layoutYxtj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);

        /**
         * 版本号大于等于Build.VERSION_CODES.ICE_CREAM_SANDWICH才执行切换动画
         */

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
            switchAnimationUtil.startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }
		initView();
		return secondView;
	}

	private void initView() {
		
		layoutLslb = (LinearLayout) secondView.findViewById(R.id.layout_lslb);
		layoutKptj = (LinearLayout) secondView.findViewById(R.id.layout_kptj);
		layoutYxtj = (LinearLayout) secondView.findViewById(R.id.layout_yxtj);
		// Only this one channel value makes layoutYxtj visible. For other channels it keeps the
		// layout's visibility, yet its listener is set either way.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
						.equals("lenovo")) {
			layoutYxtj.setVisibility(View.VISIBLE);
		}
		layoutLslb.setOnClickListener(this);
		layoutKptj.setOnClickListener(this);
		layoutYxtj.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View v) {
				if (v == layoutLslb) {
					MobclickAgent.onEvent(getActivity(),"jxonlineassist015");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					// Passes an int typeid, type "typeid" and a title, the same extras the first
					// menu passes to NewsListPage.
					intent.putExtra("typeid", 4022);
					intent.putExtra("type", "typeid");
                    intent.putExtra("title", "赛事报道");
					startActivity(intent);
				} else if (v == layoutKptj) {
					MobclickAgent.onEvent(getActivity(),"jxonlineassist016");
					Intent intent = new Intent(getActivity(), BbsPage.class);
					// BbsPage gets the board id under the key fid.
					intent.putExtra("fid", 273);
					startActivity(intent);
				} else if (v == layoutYxtj) {
					MobclickAgent.onEvent(getActivity(),"jxonlineassist018");
					// Opens the same ZYWFPage as the first menu's layoutyxtj tile, but logs a
					// different event id.
					Intent intent = new Intent(getActivity(), ZYWFPage.class);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GudgeFragmentwo");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudgeFragmentwo"); // 统计页面
	}
}

/*
 * Shows a menu of image tiles, each of which opens a list, video, gift, web or collection page.
 * onCreateView inflates the layout and starts a horizontal flip animation on API 14 and later.
 * initView then looks up the tiles, adapts them to the UMENG_CHANNEL meta value and registers this
 * fragment as their click listener. A click first plays the press animation through
 * ButtonClickAnimationUtil, and its callback then logs an analytics event and starts the page for
 * that tile. onResume and onPause bracket the visit with matching Umeng page start and end calls
 * under the same page name.
 */
package cn.lorvaria.jxonlineassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.jxonlineassist.GGWebActivity;
import cn.lorvaria.jxonlineassist.KaPaiMorePage;
import cn.lorvaria.jxonlineassist.MainApplication;
import cn.lorvaria.jxonlineassist.NewGiftPage;
import cn.lorvaria.jxonlineassist.NewsListPage;
import cn.lorvaria.jxonlineassist.PhoneassistCollection;
import cn.lorvaria.jxonlineassist.R;
import cn.lorvaria.jxonlineassist.VideoListPage;
import cn.lorvaria.jxonlineassist.ZYWFPage;
import cn.lorvaria.jxonlineassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.jxonlineassist.util.StringUtils;
import cn.lorvaria.jxonlineassist.util.SwitchAnimationUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * menu
 *
 */
public class GudegFragmentone extends Fragment implements View.OnClickListener {

    private View firstView;
    private ImageView layoutMrgx; // 每日更新
    private ImageView layoutyxtj;
    private ImageView layoutyxgl;
    private ImageView layoutwpdq;
    private ImageView layoutxwzx;
    private ImageView layoutgljq; // 攻略技巧
    private ImageView layoutdzsp;
    private ImageView layoutlbdq;
    private ImageView tuijian;
    private ImageView layoutYouxituijian;
    /**
     * Set once in initView from the channel. It stays 0 when no channel matches, and then the
     * recommend tile does nothing on click.
     */
    private int flag; // 渠道标识: 1 lenovo, 2 jifeng, 3 oppo/anzhi

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with no parent, so the inflater and container arguments go
        // unused, and the fragment manager attaches the returned view.
        firstView = View.inflate(getActivity(), R.layout.first_menu, null);

         /**
         * 版本号大于等于Build.VERSION_CODES.ICE_CREAM_SANDWICH才执行切换动画
         */

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
            switchAnimationUtil.startAnimation(firstView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }
        // This must run after inflation, because every lookup goes through firstView.
        initView();
        return firstView;

    }

    private void initView() {
        layoutMrgx = (ImageView) firstView.findViewById(R.id.layout_mrgx);
        layoutyxtj = (ImageView)firstView.findViewById(R.id.layout_yxtj);
        layoutyxgl = (ImageView) firstView.findViewById(R.id.layout_yxgl);
        layoutwpdq = (ImageView) firstView.findViewById(R.id.layout_wpdq);
        layoutxwzx = (ImageView) firstView.findViewById(R.id.layout_xwzx);
        layoutgljq = (ImageView) firstView.findViewById(R.id.layout_gljq);
        layoutdzsp = (ImageView) firstView.findViewById(R.id.layout_dzsp);
        layoutlbdq = (ImageView) firstView.findViewById(R.id.layout_lbdq);
        layoutYouxituijian = (ImageView) firstView.findViewById(R.id.layout_youxituijian);
        // Each of the three checks calls getMetaValue again and tests for null first, so an app
        // without the channel meta value skips them all and flag stays 0. A channel string can
        // equal only one of the tested values, so at most one block runs.
        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")) {
            // Only the first two channel values make the recommend tile visible. For other
            // channels it keeps the visibility set in the layout.
            layoutYouxituijian.setVisibility(View.VISIBLE);
            flag = 1;
        }
        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng")) {
            layoutYouxituijian.setVisibility(View.VISIBLE);
            flag = 2;
        }
        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null && (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("oppo") || StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("anzhi"))) {
            // For flag 3, layoutlbdq is made invisible, which keeps its space in the layout, and
            // layoutgljq gets the img_gljq image. onClick then sends layoutgljq to the same news
            // list, typeid 27079, that layoutlbdq opens for other channels.
            flag = 3;
            layoutlbdq.setVisibility(View.INVISIBLE);
            layoutgljq.setImageResource(R.drawable.img_gljq);
        }
        // Every tile gets this fragment as its listener whatever the channel. The channel only
        // changes visibility, images and the flag that onClick reads.
        layoutMrgx.setOnClickListener(this);
        layoutyxtj.setOnClickListener(this);
        layoutyxgl.setOnClickListener(this);
        layoutwpdq.setOnClickListener(this);
        layoutxwzx.setOnClickListener(this);
        layoutgljq.setOnClickListener(this);
        layoutdzsp.setOnClickListener(this);
        layoutlbdq.setOnClickListener(this);
        layoutYouxituijian.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The outer v is handed to the animation helper, and the page is opened from its callback,
        // so navigation waits for the helper to call back. The callback's v parameter shadows the
        // outer one.
        ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
            @Override
            public void onClick(View v) {
                // Tiles are matched by reference against the fields set in initView. A view not
                // listed here is ignored.
                if (v == layoutMrgx) {
                    MobclickAgent.onEvent(getActivity(), "jxonlineassist01");
                    Intent intent = new Intent(getActivity(), NewsListPage.class);
                    // Each NewsListPage tile passes an int typeid, the title shown on the page,
                    // and type set to the string "typeid".
                    intent.putExtra("typeid", 27073);
                    intent.putExtra("title", "每日更新");
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                } else if (v == layoutyxtj) {
                    MobclickAgent.onEvent(getActivity(), "jxonlineassist02");
                    Intent intent = new Intent(getActivity(), ZYWFPage.class);
                    startActivity(intent);
                } else if (v == layoutyxgl) {
                    MobclickAgent.onEvent(getActivity(), "jxonlineassist03");
                    Intent intent = new Intent(getActivity(), NewsListPage.class);
                    intent.putExtra("typeid", 36004);
                    intent.putExtra("title", "新手系统");
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                } else if (v == layoutwpdq) {
                    MobclickAgent.onEvent(getActivity(), "jxonlineassist04");
                    Intent intent = new Intent(getActivity(), KaPaiMorePage.class);
                    // Unlike the NewsListPage tiles, this page gets typeid as a String that
                    // already holds the query part, and it gets no type extra.
                    intent.putExtra("typeid", "typeid=36016");
                    intent.putExtra("title", "同伴图鉴");
                    startActivity(intent);
                } else if (v == layoutxwzx) {
                    // Logs with the application context MainApplication.gApp instead of the
                    // activity. VideoListPage gets its id under the key sid.
                    MobclickAgent.onEvent(MainApplication.gApp, "jxonlineassist05");
                    Intent intent = new Intent(getActivity(), VideoListPage.class);
                    intent.putExtra("sid", 27081);
                    intent.putExtra("title", "精彩视频");
                    startActivity(intent);
                } else if (v == layoutgljq) {
                    // flag 3 is set only for the channels where layoutlbdq is hidden, so this tile
                    // then takes over that tile's target and event id. For every other flag,
                    // including 0, it opens NewGiftPage.
                    if (flag == 3) {
                        MobclickAgent.onEvent(getActivity(), "jxonlineassist06");
                        Intent intent = new Intent(getActivity(), NewsListPage.class);
                        intent.putExtra("typeid", 27079);
                        intent.putExtra("title", "攻略技巧");
                        intent.putExtra("type", "typeid");
                        startActivity(intent);
                    } else {
                        MobclickAgent.onEvent(MainApplication.gApp, "jxonlineassist07");
                        Intent intent = new Intent(getActivity(), NewGiftPage.class);
                        startActivity(intent);
                    }
                } else if (v == layoutdzsp) {
                    MobclickAgent.onEvent(getActivity(), "jxonlineassist08");
                    Intent intent = new Intent(getActivity(), NewsListPage.class);
                    intent.putExtra("typeid", 27077);
                    intent.putExtra("title", "新闻资讯");
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                } else if (v == layoutlbdq) {
                    // Same event id and extras as the flag 3 branch of layoutgljq.
                    MobclickAgent.onEvent(getActivity(), "jxonlineassist06");
                    Intent intent = new Intent(getActivity(), NewsListPage.class);
                    intent.putExtra("typeid", 27079);
                    intent.putExtra("title", "攻略技巧");
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                } else if (v == layoutYouxituijian) {
                    // The event is logged for every flag, before the flag decides whether a page
                    // opens.
                    MobclickAgent.onEvent(getActivity(), "jxonlineassist09");
                    if (flag == 2) {
                        // flag 2 opens the in-app web page, passing its title and address as
                        // extras.
                        Intent intent = new Intent(getActivity(), GGWebActivity.class);
                        intent.putExtra("webtitle", "游戏推荐");
                        intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
                        startActivity(intent);
                    } else if (flag == 1) {
                        Intent intent = new Intent(getActivity(), PhoneassistCollection.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GudegFragmentone"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same literal page name, so renaming
        // one means renaming both.
        MobclickAgent.onPageStart("GudegFragmentone"); // 统计页面
        MobclickAgent.onResume(getActivity());
    }

}

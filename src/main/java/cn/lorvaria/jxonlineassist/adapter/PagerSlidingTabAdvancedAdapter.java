/*
 * Supplies a seven-page tab pager in which each page is a HotRoleFragment, and a "typeid" argument
 * selects which article list that page loads. Page titles come from the titles array, and getCount
 * returns that array's length. getItem builds each page's fragment the first time it is asked for
 * and keeps it in that page's own field, so later calls return the same instance. The switch
 * handles positions 0 through 6, and any other position returns null.
 */
package cn.lorvaria.jxonlineassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.jxonlineassist.fragment.HotRoleFragment;

public class PagerSlidingTabAdvancedAdapter extends FragmentPagerAdapter {

    /**
     * One cached fragment per page position; each stays null until getItem first requests that
     * position.
     */
    private  HotRoleFragment fragment0;
    private  HotRoleFragment fragment1;
    private  HotRoleFragment fragment2;
    private  HotRoleFragment fragment3;
    private  HotRoleFragment fragment4;
    private  HotRoleFragment fragment5;
    private  HotRoleFragment fragment6;
	/**
	 * Its length sets the page count, so it has to stay in step with getItem's cases: a title
	 * added without a matching case would make getItem return null for that page.
	 */
	private final String[] titles = { "白雪公主", "水力井宝", "齐天大圣", "超能少年","魔女娜娜","暗夜宝贝", "小魔女"};
    
    public PagerSlidingTabAdvancedAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
       switch (position) {
		case 0:
			if (fragment0 == null) {
				fragment0 = new HotRoleFragment();
				Bundle bundle1 = new Bundle();
				// HotRoleFragment.onCreateView reads this value with
				// getArguments().getInt("typeid", 0) and puts it into the typeid parameter of its
				// request URL.
				bundle1.putInt("typeid", 30186);
				fragment0.setArguments(bundle1);
			}
			return fragment0;

		case 1:
			if (fragment1 == null) {
				fragment1 = new HotRoleFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("typeid", 30188);
				fragment1.setArguments(bundle1);
			}
			return fragment1;

		case 2:
			if (fragment2 == null) {
				fragment2 = new HotRoleFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("typeid", 30190);
				fragment2.setArguments(bundle1);
			}
			return fragment2;

		case 3:
			if (fragment3 == null) {
				fragment3 = new HotRoleFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("typeid", 30192);
				fragment3.setArguments(bundle1);
			}
			return fragment3;

		case 4:
			if (fragment4 == null) {
				fragment4 = new HotRoleFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("typeid", 30194);
				fragment4.setArguments(bundle1);
			}
			return fragment4;

		case 5:
			if (fragment5 == null) {
				fragment5 = new HotRoleFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("typeid", 30196);
				fragment5.setArguments(bundle1);
			}
			return fragment5;

		case 6:
			if (fragment6 == null) {
				fragment6 = new HotRoleFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("typeid", 30198);
				fragment6.setArguments(bundle1);
			}
			return fragment6;
		}
		// Only reached for a position outside 0 through 6.
		return null;

    }
}

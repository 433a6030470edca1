/*
 * Supplies the two tabs of the live monitor pager. Position 1 gets a new followed-elevators
 * fragment and any other position a new list fragment. The fixed title array gives both the tab
 * titles and, through its length, the page count of 2.
 */
package com.example.chunlele.mylayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/*实时监控的两页：电梯列表、已关注电梯*/
public class MyFragmentPagerAdapter_monitor extends FragmentPagerAdapter {

    private String[] mTitles = new String[]{"电梯列表", "已关注电梯"};

    public MyFragmentPagerAdapter_monitor(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return new fg_menu_monitor_in_focus();
        }
        return new fg_menu_monitor_in_list();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}

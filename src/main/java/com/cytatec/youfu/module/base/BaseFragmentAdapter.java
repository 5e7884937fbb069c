/*
 * Pages a list of fragments and pairs each page index with the title at the same index in a
 * parallel string list.
 */
package com.cytatec.youfu.module.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> fragmentList;
    List<String> list;
    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> list) {
        super(fm);
        this.fragmentList = fragmentList;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages. The title list must be at least as long as the
        // fragment list, or getPageTitle throws IndexOutOfBoundsException.
        return fragmentList ==null? 0 : fragmentList.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}

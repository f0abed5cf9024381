/*
 * Supplies the three order-list tabs. Positions 0, 1 and 2 each get an OrderListFragmentWrapper
 * whose "arg" argument is "no", "yes" or "all". The three public fields keep a reference to those
 * pages so the hosting activity can tell them to reload. getItem sets a field when a page is first
 * built, and instantiateItem sets it again for every page the pager attaches. Both the page count
 * and the tab labels come from the titles array passed to the constructor.
 */
package com.solsator.www.module.main.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.solsator.www.module.order.list.OrderListFragmentWrapper;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets how many pages the pager shows, and each entry labels the tab at the same
     * index.
     */
    String[] titles;
    /**
     * Null until the pager has instantiated position 0, 1 or 2.
     */
    public OrderListFragmentWrapper fragmentNo;
    public OrderListFragmentWrapper fragmentYes;
    public OrderListFragmentWrapper fragmentAll;

    public OrderPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each of the first three positions gets a new fragment plus a Bundle whose "arg" value
        // selects which orders that list shows.
        OrderListFragmentWrapper fragment;
        Bundle bundle;
        switch (position) {
            case 0:
                bundle = new Bundle();
                fragment = new OrderListFragmentWrapper();
                fragmentNo = fragment;
                bundle.putString("arg", "no");
                fragment.setArguments(bundle);
                break;
            case 1:
                bundle = new Bundle();
                fragment = new OrderListFragmentWrapper();
                fragmentYes = fragment;
                bundle.putString("arg", "yes");
                fragment.setArguments(bundle);
                break;
            case 2:
                bundle = new Bundle();
                fragment = new OrderListFragmentWrapper();
                fragmentAll = fragment;
                bundle.putString("arg", "all");
                fragment.setArguments(bundle);
                break;
            // Positions beyond 2 get a fragment with no arguments, and no field keeps a reference
            // to it.
            default:
                fragment = new OrderListFragmentWrapper();
                break;
        }
        return fragment;
    }

    /**
     * Pages restored with a recreated activity come back without getItem, so the fields are also
     * set from the fragment that the pager hands back here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                fragmentNo = (OrderListFragmentWrapper) fragment;
                break;
            case 1:
                fragmentYes = (OrderListFragmentWrapper) fragment;
                break;
            case 2:
                fragmentAll = (OrderListFragmentWrapper) fragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // With more than three titles, every page past index 2 falls to the default branch of
        // getItem.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be below titles.length, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}

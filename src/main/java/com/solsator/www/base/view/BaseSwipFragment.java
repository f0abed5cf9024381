/*
 * Fragment base that binds the container's swip_refresh layout, themes it and calls loadData on
 * each pull, then adds BaseFragment's empty and loading views. setRefreshLayout does the same
 * binding for a layout found elsewhere, as BaseListFragment does in its own addLoadingView, which
 * does not call this one.
 */
package com.solsator.www.base.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.FrameLayout;

import cn.xfli_seller.wm.R;

public abstract class BaseSwipFragment extends BaseFragment {
    public SwipeRefreshLayout refreshLayout;

    @Override
    protected void addLoadingView(FrameLayout parent) {
        // Needs a SwipeRefreshLayout with id swip_refresh in the container, or the next line
        // throws NullPointerException.
        refreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.swip_refresh);
        refreshLayout.setColorSchemeResources(R.color.main_theme, R.color.blacke);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        super.addLoadingView(parent);
    }

    protected void setRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
        refreshLayout.setColorSchemeResources(R.color.main_theme, R.color.blacke);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    protected abstract void loadData();

}

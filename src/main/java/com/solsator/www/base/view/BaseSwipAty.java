/*
 * Activity base that binds the container's swip_refresh layout, gives it the app's two refresh
 * colors and turns each pull into a loadData call, then adds BaseAty's loading overlay.
 * setRefreshLayout binds a different SwipeRefreshLayout the same way.
 */
package com.solsator.www.base.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.FrameLayout;

import cn.xfli_seller.wm.R;

public abstract class BaseSwipAty extends BaseAty {
    protected SwipeRefreshLayout refreshLayout;

    @Override
    protected void addLoadingView(FrameLayout parent) {
        // The container must hold a SwipeRefreshLayout with id swip_refresh, or the next line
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

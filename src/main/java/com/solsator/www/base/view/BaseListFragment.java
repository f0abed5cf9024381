/*
 * Base for paged list screens. It binds the swipe layout and ListView found in the given
 * container, shows a pull-to-refresh empty view while the list is empty, and adds a loading
 * overlay. Pulling or tapping reload on the empty view calls reload, and pulling the main list
 * calls loadData. Scrolling to the last row of a list longer than the pages loaded so far fetches
 * the next page through loadMore. The main list can only be pulled to refresh while its first row
 * is visible.
 */
package com.solsator.www.base.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.xfli_seller.wm.R;

import com.solsator.www.net.callback.ErrorHandler;

import lanritra.unity.Count;

public abstract class BaseListFragment<T> extends BaseSwipFragment implements ErrorHandler {
    protected SwipeRefreshLayout listEmptyView;
    public View listLoadingView;
    /**
     * Set by subclasses; while it is null or its perpage is 0, scrolling never calls loadMore.
     */
    protected Count paging;
    private ListView listView;

    @Override
    protected void addLoadingView(FrameLayout parent) {
        final SwipeRefreshLayout swipRef = (SwipeRefreshLayout) parent.findViewById(R.id.swip_refresh);
        super.setRefreshLayout(swipRef);
        listView = (ListView) parent.findViewById(R.id.listview);
        // Inflated as its own SwipeRefreshLayout so that the empty state can also be pulled to
        // refresh.
        listEmptyView = (SwipeRefreshLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_list_empty, null);
        listEmptyView.setColorSchemeResources(R.color.main_theme, R.color.blacke);
        listEmptyView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        listEmptyView.findViewById(R.id.tv_re_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        parent.addView(listEmptyView);
        // The ListView hides itself and shows listEmptyView while its adapter is empty.
        listView.setEmptyView(listEmptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (paging != null && paging.perpage != 0) {//当totalItem数量大于分页数量*当前页数的时候，开始自动下拉刷新分页
                    // Example: with perpage 10 and pagenow 1, the list needs more than 10 rows;
                    // with 15 rows, firstVisibleItem 7 and 8 visible rows, lastItem is 15 and
                    // loadMore runs.
                    if (totalItemCount > paging.perpage * paging.pagenow) {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (totalItemCount - lastItem == 0) {
                            loadMore();
                        }
                    }
                }
                if (firstVisibleItem == 0) {
                    swipRef.setEnabled(true);
                } else {
                    swipRef.setEnabled(false);
                }
            }
        });

        listLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        parent.addView(listLoadingView);
    }

    /**
     * 加载更多
     */
    protected abstract void loadMore();

    /**
     * 重新加载
     */
    protected abstract void reload();

    @Override
    public void onNetError() {

    }
}

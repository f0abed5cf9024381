/*
 * Adds a trailing load-more row to the list adapter: while the paging object's pagenow is below
 * pageall, getCount reports one extra row, and getView inflates a shared load-more layout for it
 * instead of binding an item. appendPage and replacePage store the new paging state before
 * delegating, so the recount triggered by notifyDataSetChanged reads it.
 */
package com.solsator.www.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.xfli_seller.wm.R;

import java.util.List;

import lanritra.unity.Count;

/**
 * ListView适配器
 */
public abstract class PagedAdapter<T> extends ListAdapterBase<T> {

	protected final int itemViewType = 0;
	protected final int loadMoreViewType = 1;

	protected Count paging;

	protected int itemCount = 0;

	public PagedAdapter(Context context, List<T> items, Count paging) {
		super(context, items);
		this.paging = paging == null ? new Count(0, 0, 0, 0, true) : paging;
	}

	@Override
	public int getCount() {
		// itemCount is cached here and read by getItemViewType and getView, so those methods are
		// correct only after getCount has run for the current data. For example, 10 items with
		// pagenow 1 of pageall 3 give 11 rows, and position 10 is the load-more row. On the last
		// page the count is 10, and an empty list gives 0, so a load-more row never appears alone.
		itemCount = items.size();
		return itemCount > 0 && paging.pagenow < paging.pageall ? (itemCount + 1)
				: itemCount > 0 ? itemCount : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == itemCount ? loadMoreViewType : itemViewType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			switch (getItemViewType(position)) {
			// Both constants are final ints set from literals, which lets them serve as case
			// labels.
			case itemViewType:
				convertView = View.inflate(context, getItemLayoutId(), null);
				viewHolder = new ViewHolder(this, convertView);
				convertView.setTag(viewHolder);
				break;
			case loadMoreViewType:
				convertView = View.inflate(context,
						R.layout.listitem_load_more, null);
				viewHolder = new ViewHolder(this, convertView);
				convertView.setTag(viewHolder);
				break;
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The load-more row has no item to bind.
		return position == itemCount ? convertView : bindView(position, convertView, viewHolder);
	}

	public void appendPage(List<T> items, Count paging) {
		this.paging = paging;
		super.appendItems(items);
	}

	public void replacePage(List<T> items, Count paging) {
		this.paging = paging;
		super.replaceItems(items);
	}

	

}

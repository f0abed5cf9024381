/*
 * Base list adapter that keeps its own copy of the items, inflates the subclass's row layout for
 * each new row and passes the row and a cached ViewHolder to bindView. The append, clear and
 * replace methods change that copy and then call notifyDataSetChanged so an attached list redraws.
 */
package com.solsator.www.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView适配器
 */
public abstract class ListAdapterBase<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;

	public ListAdapterBase(Context context, List<T> items) {
		this.context = context;
		// The list is copied, so later changes to the caller's list do not reach the adapter; a
		// null argument becomes an empty list and getCount returns 0.
		this.items = (items == null) ? new ArrayList<T>() : new ArrayList<T>(
				items);
	}

	public int getCount() {
		return items.size();
	}

	public T getItem(int position) {
		// Positions at or past the end return null instead of throwing, which covers extra rows a
		// subclass counts, such as PagedAdapter's load-more row.
		return position >= items.size() ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public abstract int getItemLayoutId();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row stores its holder as the view tag; a recycled row takes the holder back from
		// the tag, so the views it cached are reused.
		if (convertView == null) {
			convertView = View.inflate(context, getItemLayoutId(), null);
			viewHolder = new ViewHolder(this, convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return bindView(position, convertView, viewHolder);
	}

	public abstract View bindView(int position, View convertView,
			ViewHolder holder);

	/**
	 * The argument must not be null here; only replaceItems checks for null.
	 */
	public void appendItems(List<T> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}

	public void replaceItems(List<T> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

}

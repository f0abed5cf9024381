/*
 * Caches a row's child views by id, so repeated findView calls on a recycled row skip
 * findViewById; the return type is an unchecked cast chosen by the caller.
 */
package com.solsator.www.base.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	final ListAdapterBase adapter;

	private SparseArray<View> views;

	private View rootView;

	public ViewHolder(ListAdapterBase adapter, View rootView) {
		this.adapter = adapter;
		this.views = new SparseArray<View>();
		this.rootView = rootView;
	}

	@SuppressWarnings("unchecked")
	public <TT extends View> TT findView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = rootView.findViewById(id);
			views.put(id, view);
		}
		return (TT) view;
	}

}

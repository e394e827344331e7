/*
 * Caches a row view's children by id, so findViewById runs once per id and later getView calls for
 * that id return the stored view.
 */
package com.ixneto.jiemowen.adapter.holder;

import android.util.SparseArray;
import android.view.View;

public class ListHolder {
	private View convertView;
	private SparseArray<View> views = new SparseArray<View>();

	public ListHolder(View view) {
		this.convertView = view;
	}

	@SuppressWarnings({ "unchecked"})
	public <T extends View> T getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}

		return (T) view;
	}

}

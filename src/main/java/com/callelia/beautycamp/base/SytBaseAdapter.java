package com.callelia.beautycamp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a fixed list: count, item and id come from the list; subclasses write
 * getView, inflating rows with mInflater.
 */
public abstract class SytBaseAdapter<T> extends BaseAdapter {

	protected List<T> data;

	protected LayoutInflater mInflater;

	public SytBaseAdapter(Context context, List<T> data) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	/** A null list counts as empty. */
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

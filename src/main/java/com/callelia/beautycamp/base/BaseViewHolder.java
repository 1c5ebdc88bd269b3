/*
 * Holder for reused convertViews: the constructor binds fields, runs the setup hooks and tags the
 * view with this holder; initData(int) stores the position, re-runs setListener, then calls
 * initData.
 */
package com.callelia.beautycamp.base;

import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseViewHolder {

	protected View convertView;

	protected int position;

	public BaseViewHolder(View convertView) {
		this.convertView = convertView;
		ButterKnife.bind(this, convertView);
		initView();
		setListener();
		convertView.setTag(this);
	}

	protected void initView() {
	}

	protected void setListener() {
	}

	public void initData(int position) {
		this.position = position;
		setListener();
		initData();
	}

	public abstract void initData();
}

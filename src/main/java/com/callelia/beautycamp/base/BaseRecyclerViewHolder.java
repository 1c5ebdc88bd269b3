/*
 * View holder base that binds its fields with ButterKnife and runs initView and setListener once
 * on creation. On each bindData it stores the row's position and item, then calls initData.
 */
package com.callelia.beautycamp.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder implements BaseGUIInterface {

    protected int position;
    protected T item;

    protected View convertView;

    public BaseRecyclerViewHolder(View itemView) {
        // The hooks run inside this constructor, before a subclass's own field initializers, so
        // overrides cannot rely on those fields.
        super(itemView);

        convertView = itemView;
        ButterKnife.bind(this, itemView);
        initView();
        setListener();
    }

    @Override
    public void initView() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
    }

    public void bindData(int position, T item) {
        this.item = item;
        this.position = position;
        initData();
    }

    public Context getContext() {
        return (convertView == null) ?
                null :
                convertView.getContext();
    }
}

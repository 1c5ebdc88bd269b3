/*
 * Builds RecyclerView footer holders from a layout: either the standard footer view or a blank
 * spacer whose height is set from an int argument.
 */
package com.callelia.beautycamp.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.DisplayUtils;

public class FooterHolder extends BaseRecyclerViewHolder {


    public static FooterHolder getFooterHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recycler_footer, parent, false);
        return new FooterHolder(root);
    }


    /**
     * 用于获取一个留有底部空隙的holder
     */
    public static FooterHolder getEmptyFooterHolder(ViewGroup parent, int height) {
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_for_recyclerview_padding_bottom, parent, false);
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        // The height goes through DisplayUtils.dip2px before it replaces the inflated layout
        // height. params is not null here because inflating with a parent and attachToRoot false
        // gives the root layout params from that parent.
        params.height = DisplayUtils.dip2px(parent.getContext(), height);
        emptyView.setLayoutParams(params);
        return new FooterHolder(emptyView);
    }


    public FooterHolder(View itemView) {
        super(itemView);
    }
}

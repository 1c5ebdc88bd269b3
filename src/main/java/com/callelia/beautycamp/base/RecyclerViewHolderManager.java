/*
 * Supplies header and item view holders, each built from the View it is passed.
 */
package com.callelia.beautycamp.base;

import android.view.View;

public interface RecyclerViewHolderManager {
    /**
     * 创建 Header
     */
    public BaseRecyclerViewHolder createHeader(View parent);

    /**
     * 创建 item
     */
    public BaseRecyclerViewHolder createHolder(View parent);
}

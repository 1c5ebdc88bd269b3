/*
 * Lays out the registered buttons in rows of four inside a vertical panel. registerMenuItem keeps
 * the items list in order and then calls rebuild, which throws away every child view and makes all
 * rows again from that list, so the list alone decides what is shown. A click on a button passes
 * the item's id and the button's view to that item's own listener.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel under the input row with one button per registered item (a picture and a word), four
 * to a row, in the order they were registered.
 */
public class EaseChatExtendMenu extends LinearLayout {

    /**
     * Also the weight sum of each row, so every button takes a quarter of the width. A short last
     * row leaves its right side empty.
     */
    private static final int ITEMS_PER_ROW = 4;

    private final List<ItemModel> items = new ArrayList<>();

    public EaseChatExtendMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Adds an item at the end; an item with the same id is replaced where it stands.
     */
    public void registerMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        ItemModel item = new ItemModel(name, drawableRes, itemId, listener);
        // Looks up the id one item at a time. A match is replaced in place, so registering id 3
        // again keeps its old position instead of moving it to the end.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == itemId) {
                items.set(i, item);
                rebuild();
                return;
            }
        }
        items.add(item);
        rebuild();
    }

    private void rebuild() {
        // Removes everything and rebuilds on every registration, so the views can never drift from
        // the items list.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // Starts a new row at indexes 0, 4, 8 and so on, so six items give a row of four and a
            // row of two. Index 0 always makes a row, so row is set before its first use.
            if (i % ITEMS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(ITEMS_PER_ROW);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final ItemModel item = items.get(i);
            // Passes row only for its layout params and does not attach; the view is added below
            // with its own params.
            View itemView = inflater.inflate(R.layout.ease_chat_menu_item, row, false);
            ((ImageView) itemView.findViewById(R.id.image)).setImageResource(item.image);
            ((TextView) itemView.findViewById(R.id.text)).setText(item.name);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item registered without a listener ignores clicks.
                    if (item.clickListener != null) {
                        item.clickListener.onClick(item.id, v);
                    }
                }
            });
            row.addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static final class ItemModel {
        final String name;
        final int image;
        final int id;
        final EaseChatExtendMenuItemClickListener clickListener;

        ItemModel(String name, int image, int id, EaseChatExtendMenuItemClickListener clickListener) {
            this.name = name;
            this.image = image;
            this.id = id;
            this.clickListener = clickListener;
        }
    }

    /**
     * A click on an extend-menu item; view is the item's button.
     */
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }
}

// Stand-in for TuSDK 2.x's org.lasque.tusdk.impl.components.edit.TuNormalFilterView: only the members this app calls.
package org.lasque.tusdk.impl.components.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.lasque.tusdk.modules.view.widget.filter.GroupFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal bar of filter names. Tapping one asks the delegate, and the entry becomes the selected
 * one when the delegate answers true.
 */
public class TuNormalFilterView extends HorizontalScrollView {

    /** Told when the user taps a filter; return true to accept it. */
    public interface TuNormalFilterViewDelegate {
        boolean onTuNormalFilterViewSelected(TuNormalFilterView view, GroupFilterItem item);
    }

    private static final int COLOR_NORMAL = Color.argb(0xb3, 0xff, 0xff, 0xff);
    private static final int COLOR_SELECTED = Color.WHITE;

    private final LinearLayout itemsLayout;
    private final List<GroupFilterItem> items = new ArrayList<>();
    private TuNormalFilterViewDelegate delegate;
    private String selectedCode;

    public TuNormalFilterView(Context context) {
        this(context, null);
    }

    public TuNormalFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(TuNormalFilterViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** Replaces the entries of the bar. */
    public void setFilterGroup(List<GroupFilterItem> filterItems) {
        items.clear();
        itemsLayout.removeAllViews();
        if (filterItems == null) {
            return;
        }
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
        for (final GroupFilterItem item : filterItems) {
            items.add(item);
            TextView label = new TextView(getContext());
            label.setText(item.getName());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding, 0, padding, 0);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate == null || delegate.onTuNormalFilterViewSelected(TuNormalFilterView.this, item)) {
                        setSelectedCode(item.getCode());
                    }
                }
            });
            itemsLayout.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setSelectedCode(selectedCode);
    }

    /** Highlights the entry with this code; null highlights none. */
    public void setSelectedCode(String code) {
        selectedCode = code;
        for (int i = 0; i < items.size(); i++) {
            TextView label = (TextView) itemsLayout.getChildAt(i);
            boolean selected = code != null && code.equals(items.get(i).getCode());
            label.setSelected(selected);
            label.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}

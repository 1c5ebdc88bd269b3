/*
 * Connects NoClockListActivity's title, list and empty-state views to its fields. It also routes
 * clicks on the left title button and the right title text to the activity's onClick. Those clicks
 * go through DebouncingOnClickListener, which drops a click that follows another too closely. Each
 * lookup uses findRequiredView, which fails with the quoted field or method name when the id is
 * absent. unbind clears the four fields but leaves the click listeners on the views.
 */
package com.callelia.beautycamp.ui.sign;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class NoClockListActivity$$ViewBinder<T extends NoClockListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
        target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
        // One lookup serves two purposes: this view is stored in a field and also given a click
        // listener.
        view = finder.findRequiredView(source, R.id.title_right_text, "field 'titleRightText' and method 'onClick'");
        target.titleRightText = finder.castView(view, R.id.title_right_text, "field 'titleRightText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.no_clock_listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.no_clock_listview, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.view_no_data_text, "field 'mNoDataView'");
        target.mNoDataView = finder.castView(view, R.id.view_no_data_text, "field 'mNoDataView'");
        // title_left has no field, so its view is looked up only to attach the click listener.
        view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.titlePageName = null;
        target.titleRightText = null;
        target.mListView = null;
        target.mNoDataView = null;
    }
}

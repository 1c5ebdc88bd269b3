/*
 * Connects the list screen's annotated view fields to the views in its layout, and later releases
 * them. bind looks up each view by its id through the given Finder, casts it to the field's type
 * and stores it on the target. unbind sets the same eight fields back to null, so bind must run
 * before the screen reads any of them.
 */
package com.callelia.beautycamp.ui.home.training;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class AerobicTrainingListActivity$$ViewBinder<T extends AerobicTrainingListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that quotes the field description when the id is
        // missing from source, so a layout without any one of these ids stops binding at that
        // field.
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
        target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
        target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
        view = finder.findRequiredView(source, R.id.sport_record_num_text, "field 'sportRecordNumText'");
        target.sportRecordNumText = finder.castView(view, R.id.sport_record_num_text, "field 'sportRecordNumText'");
        view = finder.findRequiredView(source, R.id.search_hint_text, "field 'searchHintText'");
        target.searchHintText = finder.castView(view, R.id.search_hint_text, "field 'searchHintText'");
        view = finder.findRequiredView(source, R.id.tips_layout, "field 'tipsLayout'");
        target.tipsLayout = finder.castView(view, R.id.tips_layout, "field 'tipsLayout'");
    }

    @Override
    public void unbind(T target) {
        // After this the target no longer holds references to its views; any code that reads these
        // fields after unbind finds null.
        target.titleLeft = null;
        target.titleText = null;
        target.searchEdit = null;
        target.recyclerView = null;
        target.titleRight = null;
        target.sportRecordNumText = null;
        target.searchHintText = null;
        target.tipsLayout = null;
    }
}

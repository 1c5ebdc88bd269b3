/*
 * Binds the five views of one training list row to the fields of its holder, and clears them
 * again. bind finds each view by id in source and casts it to the field's type, except bg_view,
 * which is stored as a plain View with no cast. unbind nulls all five fields.
 */
package com.callelia.beautycamp.ui.home.training;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class AerobicTrainingListActivity$AerobicTrainingHolder$$ViewBinder<T extends AerobicTrainingListActivity.AerobicTrainingHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required view must exist in the row layout, or binding stops with an error naming
        // the quoted field.
        view = finder.findRequiredView(source, R.id.sportname_text, "field 'sportnameText'");
        target.sportnameText = finder.castView(view, R.id.sportname_text, "field 'sportnameText'");
        view = finder.findRequiredView(source, R.id.calories_text, "field 'caloriesText'");
        target.caloriesText = finder.castView(view, R.id.calories_text, "field 'caloriesText'");
        view = finder.findRequiredView(source, R.id.type_text, "field 'typeText'");
        target.typeText = finder.castView(view, R.id.type_text, "field 'typeText'");
        view = finder.findRequiredView(source, R.id.play_video_btn, "field 'playVideoBtn'");
        target.playVideoBtn = finder.castView(view, R.id.play_video_btn, "field 'playVideoBtn'");
        view = finder.findRequiredView(source, R.id.bg_view, "field 'bgView'");
        target.bgView = view;
    }

    @Override
    public void unbind(T target) {
        // The holder's initData writes to these fields, so it must only run while the holder is
        // bound.
        target.sportnameText = null;
        target.caloriesText = null;
        target.typeText = null;
        target.playVideoBtn = null;
        target.bgView = null;
    }
}

/*
 * Binds the instructor row's views into its view holder. bind looks up the name and avatar views
 * by id in the source and casts them into the holder's nameText and profileImageView fields,
 * failing if either is absent. unbind sets both fields back to null.
 */
package com.callelia.beautycamp.chat.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;

public class InstructorListActivity$InstructorViewHolder$$ViewBinder<T extends InstructorListActivity.InstructorViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.name, "field 'nameText'");
        target.nameText = (TextView) finder.castView(view, R.id.name, "field 'nameText'");
        view = (View) finder.findRequiredView(source, R.id.avatar, "field 'profileImageView'");
        target.profileImageView = (ProfileImageView) finder.castView(view, R.id.avatar, "field 'profileImageView'");
    }

    @Override
    public void unbind(T target) {
        target.nameText = null;
        target.profileImageView = null;
    }
}

/*
 * Binds this activity's title, submit button and two photo views by resource id and casts each to
 * its field's type. It sends clicks on the submit button, both photo views and the back control to
 * the activity's single onClick method. unbind clears the four view fields again.
 */
package com.callelia.beautycamp.ui.pay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class D28PoCampPhotoActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.pay.D28PoCampPhotoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
        target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
        // findRequiredView throws with the quoted description if the layout lacks this id. The
        // debouncing listener drops rapid repeat clicks, so a double tap on submit does not upload
        // twice.
        view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitButton' and method 'onClick'");
        target.mSubmitButton = finder.castView(view, R.id.submit, "field 'mSubmitButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.front_user_image, "field 'frontImageView' and method 'onClick'");
        target.frontImageView = finder.castView(view, R.id.front_user_image, "field 'frontImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.side_user_image, "field 'sideImageView' and method 'onClick'");
        target.sideImageView = finder.castView(view, R.id.side_user_image, "field 'sideImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // The back control has no field, only a click handler.
        view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are cleared. The click listeners stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.titlePageName = null;
        target.mSubmitButton = null;
        target.frontImageView = null;
        target.sideImageView = null;
    }
}

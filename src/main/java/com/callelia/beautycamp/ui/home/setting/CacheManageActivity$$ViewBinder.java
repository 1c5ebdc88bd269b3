/*
 * Connects the cache screen's layout to its fields and click handler. bind finds each required
 * view by id through the Finder, casts it to the field's type and stores it on the target, then
 * attaches click listeners to the back icon and the two cache rows. unbind clears the same seven
 * fields so the activity no longer holds those views. bind must run after the layout exists in
 * source, and unbind mirrors it field for field.
 */
package com.callelia.beautycamp.ui.home.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class CacheManageActivity$$ViewBinder<T extends CacheManageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent, so a layout
        // change that drops one of these ids breaks binding instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // All three listeners forward to the same onClick, which tells the views apart by id; the
        // debouncing base collapses rapid repeated taps into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cache_video_clear_size, "field 'videoSizeText'");
        target.videoSizeText = finder.castView(view, R.id.cache_video_clear_size, "field 'videoSizeText'");
        view = finder.findRequiredView(source, R.id.cache_image_clear_size, "field 'imageSizeText'");
        target.imageSizeText = finder.castView(view, R.id.cache_image_clear_size, "field 'imageSizeText'");
        view = finder.findRequiredView(source, R.id.cache_image_progressbar, "field 'imageProgressbar'");
        target.imageProgressbar = finder.castView(view, R.id.cache_image_progressbar, "field 'imageProgressbar'");
        view = finder.findRequiredView(source, R.id.cache_video_progressbar, "field 'videoProgressbar'");
        target.videoProgressbar = finder.castView(view, R.id.cache_video_progressbar, "field 'videoProgressbar'");
        view = finder.findRequiredView(source, R.id.cache_image_clear_linearlayout, "field 'imageLinearLayout' and method 'onClick'");
        target.imageLinearLayout = finder.castView(view, R.id.cache_image_clear_linearlayout, "field 'imageLinearLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cache_video_clear_linearlayout, "field 'videoLinearLayout' and method 'onClick'");
        target.videoLinearLayout = finder.castView(view, R.id.cache_video_clear_linearlayout, "field 'videoLinearLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is reset here, so a newly bound field needs a matching line.
        target.titleLeft = null;
        target.videoSizeText = null;
        target.imageSizeText = null;
        target.imageProgressbar = null;
        target.videoProgressbar = null;
        target.imageLinearLayout = null;
        target.videoLinearLayout = null;
    }
}

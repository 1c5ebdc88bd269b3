/*
 * Wires VideoVolumeDialog's three view fields to views found by id in the inflated layout, and
 * nulls them again on unbind. ButterKnife.bind and ButterKnife.unbind reach these two methods.
 */
package com.callelia.beautycamp.view.dialog;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class VideoVolumeDialog$$ViewBinder<T extends VideoVolumeDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is absent from the layout, so
    // every view here is mandatory.
    view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack'");
    target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
    view = finder.findRequiredView(source, R.id.count_volume_seekbar, "field 'countVolumeSeekbar'");
    target.countVolumeSeekbar = finder.castView(view, R.id.count_volume_seekbar, "field 'countVolumeSeekbar'");
    view = finder.findRequiredView(source, R.id.background_volume_seekbar, "field 'backgroundVolumeSeekbar'");
    target.backgroundVolumeSeekbar = finder.castView(view, R.id.background_volume_seekbar, "field 'backgroundVolumeSeekbar'");
  }

  @Override public void unbind(T target) {
    target.titleBack = null;
    target.countVolumeSeekbar = null;
    target.backgroundVolumeSeekbar = null;
  }
}

/*
 * Fills SplashActivity's three @Bind view fields from the views whose ids match, then sets them
 * back to null on unbind. findRequiredView fails with an error naming the field if an id is
 * missing from the layout, so the splash layout must contain all three ids.
 */
package com.callelia.beautycamp.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class SplashActivity$$ViewBinder<T extends com.callelia.beautycamp.main.SplashActivity>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each field is looked up by id and then cast to its declared type; the description string is
    // used only in error messages.
    view = finder.findRequiredView(source, R.id.startup_bg_imageView, "field 'startupBgImageView'");
    target.startupBgImageView = finder.castView(view, R.id.startup_bg_imageView, "field 'startupBgImageView'");
    view = finder.findRequiredView(source, R.id.jump_button, "field 'jumpButton'");
    target.jumpButton = finder.castView(view, R.id.jump_button, "field 'jumpButton'");
    view = finder.findRequiredView(source, R.id.startup_family_imageView, "field 'startupFamilyImageView'");
    target.startupFamilyImageView = finder.castView(view, R.id.startup_family_imageView, "field 'startupFamilyImageView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the views be released after unbinding.
    target.startupBgImageView = null;
    target.jumpButton = null;
    target.startupFamilyImageView = null;
  }
}

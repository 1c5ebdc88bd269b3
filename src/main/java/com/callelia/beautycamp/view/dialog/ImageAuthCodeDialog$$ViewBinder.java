/*
 * Connects ImageAuthCodeDialog to its views for ButterKnife. bind looks up the input field and the
 * code image by id, stores them in the target and routes clicks on the refresh text to
 * target.onClick. unbind clears the two fields.
 */
package com.callelia.beautycamp.view.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class ImageAuthCodeDialog$$ViewBinder<T extends ImageAuthCodeDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent and uses the quoted description in its error
    // message.
    view = finder.findRequiredView(source, R.id.image_auth_code_edittext, "field 'mAuthCodeEditText'");
    target.mAuthCodeEditText = finder.castView(view, R.id.image_auth_code_edittext, "field 'mAuthCodeEditText'");
    view = finder.findRequiredView(source, R.id.image_auth_code_image, "field 'mAuthCodeImage'");
    target.mAuthCodeImage = finder.castView(view, R.id.image_auth_code_image, "field 'mAuthCodeImage'");
    view = finder.findRequiredView(source, R.id.image_auth_code_text, "method 'onClick'");
    // The debouncing listener drops a click that follows another too quickly, so rapid taps do not
    // reload the image again and again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The click listener set in bind stays on the view.
    target.mAuthCodeEditText = null;
    target.mAuthCodeImage = null;
  }
}

/*
 * Looks up three views in the member row layout and stores them in the holder's fields: avatar,
 * name and role label. Unbind sets all three to null so the holder no longer holds the views.
 */
package com.callelia.beautycamp.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;

public class GroupMembersHolder$$ViewBinder<T extends GroupMembersHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails if its id is missing. The message names the field, which shows
    // which of the three views was not found.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.iv_avatar, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.tv_name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.user_type_name, "field 'typeNameText'");
    target.typeNameText = finder.castView(view, R.id.user_type_name, "field 'typeNameText'");
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.nameTextView = null;
    target.typeNameText = null;
  }
}

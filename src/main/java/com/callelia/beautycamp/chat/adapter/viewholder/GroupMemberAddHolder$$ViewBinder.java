/*
 * Copies the view with id add from the row layout into the holder's addImage field on bind, and
 * clears that field on unbind.
 */
package com.callelia.beautycamp.chat.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class GroupMemberAddHolder$$ViewBinder<T extends GroupMemberAddHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming field 'addImage' when the layout has no view
    // with this id, so the layout must contain it.
    view = finder.findRequiredView(source, R.id.add, "field 'addImage'");
    target.addImage = finder.castView(view, R.id.add, "field 'addImage'");
  }

  @Override
  public void unbind(T target) {
    target.addImage = null;
  }
}

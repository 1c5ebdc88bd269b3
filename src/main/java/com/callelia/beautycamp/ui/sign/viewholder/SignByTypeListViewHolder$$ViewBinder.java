/*
 * Binds the row views of SignByTypeListViewHolder to the holder's fields through ButterKnife's
 * ViewBinder contract. bind looks up each resource id in the given source, casts the view it finds
 * to the field's declared type and stores it on the target. unbind clears the same fields. Both
 * methods cover the same 19 fields, so bind must run before the holder touches any of them, and
 * after unbind every one of them is null again.
 */
package com.callelia.beautycamp.ui.sign.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

/**
 * The type parameter lets one binder serve SignByTypeListViewHolder and any subclass of it, since
 * it writes only fields declared on that class; those fields have no access modifier in the
 * holder, so this same-package class can assign them directly.
 */
public class SignByTypeListViewHolder$$ViewBinder<T extends SignByTypeListViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first asks the finder for a required view by id and then casts it to the
   * field type. The quoted string names the field, so if a view is missing or has the wrong type,
   * ButterKnife's error says which field failed, and binding stops at that field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; it only carries the found view from
    // findRequiredView to castView.
    View view;
    view = finder.findRequiredView(source, R.id.profile_image, "field 'mProfileImageView'");
    target.mProfileImageView = finder.castView(view, R.id.profile_image, "field 'mProfileImageView'");
    view = finder.findRequiredView(source, R.id.item_name_textview, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.item_name_textview, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.item_time_textview, "field 'mTimeTextView'");
    target.mTimeTextView = finder.castView(view, R.id.item_time_textview, "field 'mTimeTextView'");
    view = finder.findRequiredView(source, R.id.item_private_layout, "field 'mPrivateView'");
    target.mPrivateView = finder.castView(view, R.id.item_private_layout, "field 'mPrivateView'");
    view = finder.findRequiredView(source, R.id.sing_type_imageview, "field 'mSingTypeImageview'");
    target.mSingTypeImageview = finder.castView(view, R.id.sing_type_imageview, "field 'mSingTypeImageview'");
    view = finder.findRequiredView(source, R.id.camp_stage_textview, "field 'mCampStageTextView'");
    target.mCampStageTextView = finder.castView(view, R.id.camp_stage_textview, "field 'mCampStageTextView'");
    view = finder.findRequiredView(source, R.id.normal_sign_content_layout, "field 'mNormalSignContentLayout'");
    target.mNormalSignContentLayout = finder.castView(view, R.id.normal_sign_content_layout, "field 'mNormalSignContentLayout'");
    view = finder.findRequiredView(source, R.id.normal_sign_photo_imageview, "field 'mNormalSingContentImageview'");
    target.mNormalSingContentImageview = finder.castView(view, R.id.normal_sign_photo_imageview, "field 'mNormalSingContentImageview'");
    view = finder.findRequiredView(source, R.id.week_sign_content_layout, "field 'mWeekSignContentLayout'");
    target.mWeekSignContentLayout = finder.castView(view, R.id.week_sign_content_layout, "field 'mWeekSignContentLayout'");
    view = finder.findRequiredView(source, R.id.week_sign_po_photo_imageview, "field 'mWeekSingImageview'");
    target.mWeekSingImageview = finder.castView(view, R.id.week_sign_po_photo_imageview, "field 'mWeekSingImageview'");
    view = finder.findRequiredView(source, R.id.week_sign_content_title_textview, "field 'mWeekSignContentTitleTextView'");
    target.mWeekSignContentTitleTextView = finder.castView(view, R.id.week_sign_content_title_textview, "field 'mWeekSignContentTitleTextView'");
    view = finder.findRequiredView(source, R.id.week_sign_content_body_textview, "field 'mWeekSignContentBodyTextView'");
    target.mWeekSignContentBodyTextView = finder.castView(view, R.id.week_sign_content_body_textview, "field 'mWeekSignContentBodyTextView'");
    view = finder.findRequiredView(source, R.id.comment_listview, "field 'mCommentListView'");
    target.mCommentListView = finder.castView(view, R.id.comment_listview, "field 'mCommentListView'");
    // The comment_view id is stored in a TextView field, so the view behind that id in the layout
    // must be a TextView or the cast fails.
    view = finder.findRequiredView(source, R.id.comment_view, "field 'mCommentTextView'");
    target.mCommentTextView = finder.castView(view, R.id.comment_view, "field 'mCommentTextView'");
    view = finder.findRequiredView(source, R.id.item_title_time_layout, "field 'mItemTitleTimeLayout'");
    target.mItemTitleTimeLayout = finder.castView(view, R.id.item_title_time_layout, "field 'mItemTitleTimeLayout'");
    view = finder.findRequiredView(source, R.id.item_title_time_textview, "field 'mItemTitleTimeTextView'");
    target.mItemTitleTimeTextView = finder.castView(view, R.id.item_title_time_textview, "field 'mItemTitleTimeTextView'");
    view = finder.findRequiredView(source, R.id.item_title_calorie_textview, "field 'mItemTitleCalorieTextView'");
    target.mItemTitleCalorieTextView = finder.castView(view, R.id.item_title_calorie_textview, "field 'mItemTitleCalorieTextView'");
    view = finder.findRequiredView(source, R.id.camp_note_plan_btn, "field 'mCampNotePlanBtn'");
    target.mCampNotePlanBtn = finder.castView(view, R.id.camp_note_plan_btn, "field 'mCampNotePlanBtn'");
    view = finder.findRequiredView(source, R.id.leave_content_textview, "field 'mLeaveContentTextView'");
    target.mLeaveContentTextView = finder.castView(view, R.id.leave_content_textview, "field 'mLeaveContentTextView'");
  }

  /**
   * Nulls every reference that bind set, so the target no longer holds the row views; the holder
   * must not use these fields after this call until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.mProfileImageView = null;
    target.mNameTextView = null;
    target.mTimeTextView = null;
    target.mPrivateView = null;
    target.mSingTypeImageview = null;
    target.mCampStageTextView = null;
    target.mNormalSignContentLayout = null;
    target.mNormalSingContentImageview = null;
    target.mWeekSignContentLayout = null;
    target.mWeekSingImageview = null;
    target.mWeekSignContentTitleTextView = null;
    target.mWeekSignContentBodyTextView = null;
    target.mCommentListView = null;
    target.mCommentTextView = null;
    target.mItemTitleTimeLayout = null;
    target.mItemTitleTimeTextView = null;
    target.mItemTitleCalorieTextView = null;
    target.mCampNotePlanBtn = null;
    target.mLeaveContentTextView = null;
  }
}

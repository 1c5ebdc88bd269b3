/*
 * Connects every view field of SignListByTypeFragment.HeaderHolder to its view in the header
 * layout, looking each one up by resource id in the given source. unbind clears the same fields
 * again. bind has to finish before the holder reads any of these fields, because the holder's
 * setup code uses them directly. unbind sets all twenty-eight back to null, so the holder no
 * longer holds references to the views.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

/**
 * The type bound T lets this one binder fill HeaderHolder or any subclass of it. ButterKnife calls
 * bind and unbind on it for the target holder.
 */
public class SignListByTypeFragment$HeaderHolder$$ViewBinder<T extends SignListByTypeFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup. Each found view is only needed until it
    // has been cast and stored in its field.
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is not found in
    // source. A layout that lacks any of these ids therefore stops binding at that point instead
    // of leaving a null field.
    view = finder.findRequiredView(source, R.id.sign_type_top_bg_imageview, "field 'topBgImageView'");
    // castView converts the found view to the declared field type, here ImageView. A view of
    // another class fails at this step, and the error carries the same field description.
    target.topBgImageView = finder.castView(view, R.id.sign_type_top_bg_imageview, "field 'topBgImageView'");
    view = finder.findRequiredView(source, R.id.header_food_layout, "field 'headerFoodLayout'");
    target.headerFoodLayout = finder.castView(view, R.id.header_food_layout, "field 'headerFoodLayout'");
    view = finder.findRequiredView(source, R.id.header_food_breakfast_layout, "field 'headerFoodBreakfastLayout'");
    target.headerFoodBreakfastLayout = finder.castView(view, R.id.header_food_breakfast_layout, "field 'headerFoodBreakfastLayout'");
    view = finder.findRequiredView(source, R.id.header_food_lunch_layout, "field 'headerFoodLunchLayout'");
    target.headerFoodLunchLayout = finder.castView(view, R.id.header_food_lunch_layout, "field 'headerFoodLunchLayout'");
    view = finder.findRequiredView(source, R.id.header_food_dinner_layout, "field 'headerFoodDinnerLayout'");
    target.headerFoodDinnerLayout = finder.castView(view, R.id.header_food_dinner_layout, "field 'headerFoodDinnerLayout'");
    view = finder.findRequiredView(source, R.id.header_food_breakfast_textview, "field 'headerFoodBreakfastTextView'");
    target.headerFoodBreakfastTextView = finder.castView(view, R.id.header_food_breakfast_textview, "field 'headerFoodBreakfastTextView'");
    view = finder.findRequiredView(source, R.id.header_food_lunch_textview, "field 'headerFoodLunchTextView'");
    target.headerFoodLunchTextView = finder.castView(view, R.id.header_food_lunch_textview, "field 'headerFoodLunchTextView'");
    view = finder.findRequiredView(source, R.id.header_food_dinner_textview, "field 'headerFoodDinnerTextView'");
    target.headerFoodDinnerTextView = finder.castView(view, R.id.header_food_dinner_textview, "field 'headerFoodDinnerTextView'");
    view = finder.findRequiredView(source, R.id.header_food_breakfast_view, "field 'headerFoodBreakfastLineView'");
    // The breakfast, lunch and dinner underline views are declared as plain View, so they are
    // stored without a cast.
    target.headerFoodBreakfastLineView = view;
    view = finder.findRequiredView(source, R.id.header_food_lunch_view, "field 'headerFoodLunchLineView'");
    target.headerFoodLunchLineView = view;
    view = finder.findRequiredView(source, R.id.header_food_dinner_view, "field 'headerFoodDinnerLineView'");
    target.headerFoodDinnerLineView = view;
    // The week tab group follows the same order as the food group: the container, four clickable
    // tabs, their labels, then their underline views.
    view = finder.findRequiredView(source, R.id.header_week_layout, "field 'headerWeekLayout'");
    target.headerWeekLayout = finder.castView(view, R.id.header_week_layout, "field 'headerWeekLayout'");
    view = finder.findRequiredView(source, R.id.header_week_first_layout, "field 'headerWeekFirstLayout'");
    target.headerWeekFirstLayout = finder.castView(view, R.id.header_week_first_layout, "field 'headerWeekFirstLayout'");
    view = finder.findRequiredView(source, R.id.header_week_second_layout, "field 'headerWeekSecondLayout'");
    target.headerWeekSecondLayout = finder.castView(view, R.id.header_week_second_layout, "field 'headerWeekSecondLayout'");
    view = finder.findRequiredView(source, R.id.header_week_third_layout, "field 'headerWeekThirdLayout'");
    target.headerWeekThirdLayout = finder.castView(view, R.id.header_week_third_layout, "field 'headerWeekThirdLayout'");
    view = finder.findRequiredView(source, R.id.header_week_fourth_layout, "field 'headerWeekFourthLayout'");
    target.headerWeekFourthLayout = finder.castView(view, R.id.header_week_fourth_layout, "field 'headerWeekFourthLayout'");
    view = finder.findRequiredView(source, R.id.header_week_first_textview, "field 'headerWeekFirstTextView'");
    target.headerWeekFirstTextView = finder.castView(view, R.id.header_week_first_textview, "field 'headerWeekFirstTextView'");
    view = finder.findRequiredView(source, R.id.header_week_second_textview, "field 'headerWeekSecondTextView'");
    target.headerWeekSecondTextView = finder.castView(view, R.id.header_week_second_textview, "field 'headerWeekSecondTextView'");
    view = finder.findRequiredView(source, R.id.header_week_third_textview, "field 'headerWeekThirdTextView'");
    target.headerWeekThirdTextView = finder.castView(view, R.id.header_week_third_textview, "field 'headerWeekThirdTextView'");
    view = finder.findRequiredView(source, R.id.header_week_fourth_textview, "field 'headerWeekFourthTextView'");
    target.headerWeekFourthTextView = finder.castView(view, R.id.header_week_fourth_textview, "field 'headerWeekFourthTextView'");
    view = finder.findRequiredView(source, R.id.header_week_first_view, "field 'headerWeekFirstLineView'");
    target.headerWeekFirstLineView = view;
    view = finder.findRequiredView(source, R.id.header_week_second_view, "field 'headerWeekSecondLineView'");
    target.headerWeekSecondLineView = view;
    view = finder.findRequiredView(source, R.id.header_week_third_view, "field 'headerWeekThirdLineView'");
    target.headerWeekThirdLineView = view;
    view = finder.findRequiredView(source, R.id.header_week_fourth_view, "field 'headerWeekFourthLineView'");
    target.headerWeekFourthLineView = view;
    // The last four lookups cover the no-clock avatar section, its all-clocked message, the avatar
    // row and the empty-list text. The holder shows and hides these at runtime.
    view = finder.findRequiredView(source, R.id.no_clock_total_layout, "field 'noClockTotalLayout'");
    target.noClockTotalLayout = finder.castView(view, R.id.no_clock_total_layout, "field 'noClockTotalLayout'");
    view = finder.findRequiredView(source, R.id.all_clock_textview, "field 'allClockDataView'");
    target.allClockDataView = finder.castView(view, R.id.all_clock_textview, "field 'allClockDataView'");
    view = finder.findRequiredView(source, R.id.no_clock_layout, "field 'noClockLayout'");
    target.noClockLayout = finder.castView(view, R.id.no_clock_layout, "field 'noClockLayout'");
    view = finder.findRequiredView(source, R.id.view_no_data_text, "field 'noDataView'");
    target.noDataView = finder.castView(view, R.id.view_no_data_text, "field 'noDataView'");
  }

  /**
   * Nulls the same twenty-eight fields that bind filled. Any use of a header field after this call
   * dereferences null.
   */
  @Override
  public void unbind(T target) {
    target.topBgImageView = null;
    target.headerFoodLayout = null;
    target.headerFoodBreakfastLayout = null;
    target.headerFoodLunchLayout = null;
    target.headerFoodDinnerLayout = null;
    target.headerFoodBreakfastTextView = null;
    target.headerFoodLunchTextView = null;
    target.headerFoodDinnerTextView = null;
    target.headerFoodBreakfastLineView = null;
    target.headerFoodLunchLineView = null;
    target.headerFoodDinnerLineView = null;
    target.headerWeekLayout = null;
    target.headerWeekFirstLayout = null;
    target.headerWeekSecondLayout = null;
    target.headerWeekThirdLayout = null;
    target.headerWeekFourthLayout = null;
    target.headerWeekFirstTextView = null;
    target.headerWeekSecondTextView = null;
    target.headerWeekThirdTextView = null;
    target.headerWeekFourthTextView = null;
    target.headerWeekFirstLineView = null;
    target.headerWeekSecondLineView = null;
    target.headerWeekThirdLineView = null;
    target.headerWeekFourthLineView = null;
    target.noClockTotalLayout = null;
    target.allClockDataView = null;
    target.noClockLayout = null;
    target.noDataView = null;
  }
}

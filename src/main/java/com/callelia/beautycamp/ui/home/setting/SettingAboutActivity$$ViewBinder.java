/*
 * Binds SettingAboutActivity's fields to views found in its layout and routes clicks on four of
 * those views to the activity's `onClick`; `unbind` clears the fields again. `bind` must run
 * before any of these fields is used, and it fails as soon as a required id is missing from the
 * layout.
 */
package com.callelia.beautycamp.ui.home.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class SettingAboutActivity$$ViewBinder<T extends SettingAboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup. Each `castView` assigns the view found just before it.
    View view;
    // The description string is only used in the error raised when the view is missing from
    // `source`.
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
    target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
    view = finder.findRequiredView(source, R.id.setting_about_website_textView, "field 'setting_about_website_textView' and method 'onClick'");
    target.setting_about_website_textView = finder.castView(view, R.id.setting_about_website_textView, "field 'setting_about_website_textView'");
    // The debouncing listener only drops clicks that arrive before the next main-thread frame. A
    // second logo tap a few hundred milliseconds later still reaches `onClick`, which the
    // double-tap check depends on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_about_weibo_textView, "field 'setting_about_weibo_textView' and method 'onClick'");
    target.setting_about_weibo_textView = finder.castView(view, R.id.setting_about_weibo_textView, "field 'setting_about_weibo_textView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_about_version_textView, "field 'setting_about_version_textView'");
    target.setting_about_version_textView = finder.castView(view, R.id.setting_about_version_textView, "field 'setting_about_version_textView'");
    view = finder.findRequiredView(source, R.id.setting_about_channel_textView, "field 'setting_about_channel_textView'");
    target.setting_about_channel_textView = finder.castView(view, R.id.setting_about_channel_textView, "field 'setting_about_channel_textView'");
    view = finder.findRequiredView(source, R.id.setting_about_copyright_textView, "field 'setting_about_copyright_textView'");
    target.setting_about_copyright_textView = finder.castView(view, R.id.setting_about_copyright_textView, "field 'setting_about_copyright_textView'");
    view = finder.findRequiredView(source, R.id.activity_setting_about_logo_imageview, "field 'activity_setting_about_logo_imageview' and method 'onClick'");
    target.activity_setting_about_logo_imageview = finder.castView(view, R.id.activity_setting_about_logo_imageview, "field 'activity_setting_about_logo_imageview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // `title_left` gets a listener but no field, so `unbind` has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled. Listeners set in `bind` stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.titlePageName = null;
    target.setting_about_website_textView = null;
    target.setting_about_weibo_textView = null;
    target.setting_about_version_textView = null;
    target.setting_about_channel_textView = null;
    target.setting_about_copyright_textView = null;
    target.activity_setting_about_logo_imageview = null;
  }
}

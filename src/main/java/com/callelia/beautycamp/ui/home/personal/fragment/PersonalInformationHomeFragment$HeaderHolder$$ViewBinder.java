/*
 * Binds the header views of the personal page to the fields of a
 * PersonalInformationHomeFragment.HeaderHolder, and clears those fields again. bind looks up each
 * view in the source by its resource id and casts it to the field's type before storing it. unbind
 * sets the same eighteen fields to null. The ids and fields used here must stay in step with the
 * @Bind annotations on HeaderHolder, because the holder's constructor uses several of these fields
 * right after they are bound.
 */
package com.callelia.beautycamp.ui.home.personal.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;

/**
 * The type parameter lets one binder serve HeaderHolder and any subclass of it, since both methods
 * only touch fields declared on HeaderHolder.
 */
public class PersonalInformationHomeFragment$HeaderHolder$$ViewBinder<T extends PersonalInformationHomeFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup; each pair of statements finds one view and
        // then stores it into the matching field.
        View view;
        // findRequiredView fails with an exception that names the quoted field when the id is
        // absent from the source, so a layout without any of these ids cannot be bound.
        view = finder.findRequiredView(source, R.id.header_bottom_layout, "field 'headerBottomLayout'");
        // castView converts the found view to the field's declared type, such as LinearLayout
        // here, and reports the quoted field if the view has a different class.
        target.headerBottomLayout = finder.castView(view, R.id.header_bottom_layout, "field 'headerBottomLayout'");
        view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImageView'");
        target.profileImageView = finder.castView(view, R.id.profile_image, "field 'profileImageView'");
        view = finder.findRequiredView(source, R.id.user_type_name, "field 'userTypeTextView'");
        target.userTypeTextView = finder.castView(view, R.id.user_type_name, "field 'userTypeTextView'");
        view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
        target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
        view = finder.findRequiredView(source, R.id.id_text, "field 'idTextView'");
        target.idTextView = finder.castView(view, R.id.id_text, "field 'idTextView'");
        view = finder.findRequiredView(source, R.id.sex_imageview, "field 'sexImageView'");
        target.sexImageView = finder.castView(view, R.id.sex_imageview, "field 'sexImageView'");
        view = finder.findRequiredView(source, R.id.back_button, "field 'backBtn'");
        target.backBtn = finder.castView(view, R.id.back_button, "field 'backBtn'");
        view = finder.findRequiredView(source, R.id.exercise_day_text, "field 'mExerciseDayTextView'");
        target.mExerciseDayTextView = finder.castView(view, R.id.exercise_day_text, "field 'mExerciseDayTextView'");
        view = finder.findRequiredView(source, R.id.attendance_text, "field 'mAttendanceTextView'");
        target.mAttendanceTextView = finder.castView(view, R.id.attendance_text, "field 'mAttendanceTextView'");
        view = finder.findRequiredView(source, R.id.clock_times_text, "field 'mClockTimesTextView'");
        target.mClockTimesTextView = finder.castView(view, R.id.clock_times_text, "field 'mClockTimesTextView'");
        view = finder.findRequiredView(source, R.id.attendance_wenhao_text, "field 'mAttendanceWenhaoTextView'");
        target.mAttendanceWenhaoTextView = finder.castView(view, R.id.attendance_wenhao_text, "field 'mAttendanceWenhaoTextView'");
        view = finder.findRequiredView(source, R.id.edit_btn, "field 'editBtn'");
        target.editBtn = finder.castView(view, R.id.edit_btn, "field 'editBtn'");
        view = finder.findRequiredView(source, R.id.send_msg_btn, "field 'sendMsgBtn'");
        target.sendMsgBtn = finder.castView(view, R.id.send_msg_btn, "field 'sendMsgBtn'");
        view = finder.findRequiredView(source, R.id.view_no_data_text, "field 'noDataView'");
        target.noDataView = finder.castView(view, R.id.view_no_data_text, "field 'noDataView'");
        view = finder.findRequiredView(source, R.id.personal_camp_data_layout, "field 'mPersonalCampDataLayout'");
        target.mPersonalCampDataLayout = finder.castView(view, R.id.personal_camp_data_layout, "field 'mPersonalCampDataLayout'");
        view = finder.findRequiredView(source, R.id.remark_textview, "field 'remarkTextView'");
        target.remarkTextView = finder.castView(view, R.id.remark_textview, "field 'remarkTextView'");
        // mBodyLineView is declared as a plain View, so it is assigned without a cast.
        view = finder.findRequiredView(source, R.id.camp_bodydata_line_view, "field 'mBodyLineView'");
        target.mBodyLineView = view;
        view = finder.findRequiredView(source, R.id.camp_bodydata_layout, "field 'mBodyLayout'");
        target.mBodyLayout = finder.castView(view, R.id.camp_bodydata_layout, "field 'mBodyLayout'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field drops the holder's references to the header views, so they are
        // no longer reachable through the holder once the view is torn down; each field set in
        // bind is cleared here.
        target.headerBottomLayout = null;
        target.profileImageView = null;
        target.userTypeTextView = null;
        target.nameTextView = null;
        target.idTextView = null;
        target.sexImageView = null;
        target.backBtn = null;
        target.mExerciseDayTextView = null;
        target.mAttendanceTextView = null;
        target.mClockTimesTextView = null;
        target.mAttendanceWenhaoTextView = null;
        target.editBtn = null;
        target.sendMsgBtn = null;
        target.noDataView = null;
        target.mPersonalCampDataLayout = null;
        target.remarkTextView = null;
        target.mBodyLineView = null;
        target.mBodyLayout = null;
    }
}

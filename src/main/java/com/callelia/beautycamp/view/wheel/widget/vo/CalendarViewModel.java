/*
 * Holds the three views of one calendar item (a container layout, a date label and a weight label)
 * through plain getters and setters with no logic; each field stays null until its setter is
 * called.
 */
package com.callelia.beautycamp.view.wheel.widget.vo;

import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarViewModel {

    private LinearLayout mCalendarItemLayout;

    private TextView mCalendarDateText;

    private TextView mWeightText;

    public LinearLayout getmCalendarItemLayout() {
        return mCalendarItemLayout;
    }

    public void setmCalendarItemLayout(LinearLayout mCalendarItemLayout) {
        this.mCalendarItemLayout = mCalendarItemLayout;
    }

    public TextView getmCalendarDateText() {
        return mCalendarDateText;
    }

    public void setmCalendarDateText(TextView mCalendarDateText) {
        this.mCalendarDateText = mCalendarDateText;
    }

    public TextView getmWeightText() {
        return mWeightText;
    }

    public void setmWeightText(TextView mWeightText) {
        this.mWeightText = mWeightText;
    }
}

package com.callelia.beautycamp.chat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.dto.ClockInfoDto;
import com.callelia.beautycamp.ui.sign.fragment.SignListByTypeFragment;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.Contants.ClockTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Clock-in counts of a camp group for staff, on two pages: page 0 counts today's daily clock-ins
 * (meals, exercise, weight, leave) and page 1 counts the week summaries, one cell per week of the
 * camp. Each cell shows how many members clocked in for that type; a type missing from the data
 * counts 0. GroupDetailsActivity draws one indicator dot per page, so the page count stays 2.
 * A cell opens that type's clock-ins (SignListByTypeFragment) over the group details.
 */
public class ClockViewPageAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 2;

    private Context context;
    private String groupId;
    private String campId;
    private int totalWeek;
    private int campType;

    /**
     * The current camp week, 1-based. Its cell on the week page reads "本周".
     */
    private int week;
    private List<ClockInfoDto> clockInfoDtos = new ArrayList<>();

    /**
     * groupId and campId name the camp the counts belong to; the counts themselves come in
     * through setView. A cell's list is of that camp.
     */
    public ClockViewPageAdapter(Context context, String groupId, String campId, int totalWeek, int campType) {
        this.context = context;
        this.groupId = groupId;
        this.campId = campId;
        this.totalWeek = totalWeek;
        this.campType = campType;
    }

    /**
     * Replaces the counts and redraws both pages. A null list shows every count as 0.
     */
    public void setView(List<ClockInfoDto> clockInfoDtos, int week) {
        this.clockInfoDtos.clear();
        if (clockInfoDtos != null) {
            this.clockInfoDtos.addAll(clockInfoDtos);
        }
        this.week = week;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are cheap, so every refresh rebuilds them rather than updating them in place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.em_clock_page, container, false);
        TextView titleText = (TextView) pageView.findViewById(R.id.clock_page_title);
        LinearLayout cellLayout = (LinearLayout) pageView.findViewById(R.id.clock_cell_layout);

        List<Integer> types = position == 0 ? getDailyTypes() : getWeekTypes();
        titleText.setText(position == 0 ? "今日打卡" : "周小结");
        for (Integer type : types) {
            View cell = LayoutInflater.from(context).inflate(R.layout.em_clock_cell, cellLayout, false);
            ((TextView) cell.findViewById(R.id.clock_num_text)).setText(getClockNum(type) + "人");
            ((TextView) cell.findViewById(R.id.clock_name_text)).setText(getTypeName(type));
            cell.setOnClickListener(v -> showClockList(type));
            // Cells share the row width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            cellLayout.addView(cell, params);
        }
        container.addView(pageView);
        return pageView;
    }

    /** Shows the camp's clock-ins of that type over the group details; back returns to them. */
    private void showClockList(int clockType) {
        Bundle args = new Bundle();
        args.putString("campid", campId);
        args.putString("groupId", groupId);
        args.putInt("clocktype", clockType);
        args.putInt("totalWeek", totalWeek);
        SignListByTypeFragment fragment = SignListByTypeFragment.newInstance();
        fragment.setArguments(args);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Breakfast, lunch, dinner and exercise always; weight for D5 camps or when counted; leave
     * when counted.
     */
    private List<Integer> getDailyTypes() {
        List<Integer> types = new ArrayList<>();
        types.add(ClockTypeEnum.DIET_BREAKFAST_TYPE);
        types.add(ClockTypeEnum.DIET_LUNCH_TYPE);
        types.add(ClockTypeEnum.DIET_DINNER_TYPE);
        types.add(ClockTypeEnum.EXERCISE_TYPE);
        if (campType == Contants.CampTypeEnum.D5_CAMP_TYPE || hasType(ClockTypeEnum.WEIGHT_TYPE)) {
            types.add(ClockTypeEnum.WEIGHT_TYPE);
        }
        if (hasType(ClockTypeEnum.LEAVE_TYPE)) {
            types.add(ClockTypeEnum.LEAVE_TYPE);
        }
        return types;
    }

    /**
     * One week type per camp week, from WEEK_FIRST_TYPE on. The four week types bound the count;
     * an unknown total shows one week, or as many as the data counts.
     */
    private List<Integer> getWeekTypes() {
        int weeks = Math.max(totalWeek, 1);
        for (ClockInfoDto dto : clockInfoDtos) {
            if (ClockTypeEnum.isWeek(dto.getClockType())) {
                weeks = Math.max(weeks, dto.getClockType() - ClockTypeEnum.WEEK_FIRST_TYPE + 1);
            }
        }
        weeks = Math.min(weeks, ClockTypeEnum.WEEK_FORUTH_TYPE - ClockTypeEnum.WEEK_FIRST_TYPE + 1);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < weeks; i++) {
            types.add(ClockTypeEnum.WEEK_FIRST_TYPE + i);
        }
        return types;
    }

    private boolean hasType(int clockType) {
        for (ClockInfoDto dto : clockInfoDtos) {
            if (dto.getClockType() == clockType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The count of the first entry with this clock type, or 0.
     */
    private int getClockNum(int clockType) {
        for (ClockInfoDto dto : clockInfoDtos) {
            if (dto.getClockType() == clockType) {
                return dto.getClockNum();
            }
        }
        return 0;
    }

    private String getTypeName(int clockType) {
        if (clockType == ClockTypeEnum.DIET_BREAKFAST_TYPE) {
            return "早餐";
        } else if (clockType == ClockTypeEnum.DIET_LUNCH_TYPE) {
            return "午餐";
        } else if (clockType == ClockTypeEnum.DIET_DINNER_TYPE) {
            return "晚餐";
        } else if (clockType == ClockTypeEnum.EXERCISE_TYPE) {
            return "运动";
        } else if (clockType == ClockTypeEnum.WEIGHT_TYPE) {
            return "体重";
        } else if (clockType == ClockTypeEnum.LEAVE_TYPE) {
            return "请假";
        } else if (ClockTypeEnum.isWeek(clockType)) {
            int weekNo = clockType - ClockTypeEnum.WEEK_FIRST_TYPE + 1;
            return weekNo == week ? "本周" : "第" + weekNo + "周";
        }
        return "";
    }
}

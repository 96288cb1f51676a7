/*
 * Shows a month calendar with markers on seven even days of the current month, plus a date text
 * that opens a year-month picker. Picking a date stores it in selectedCalendar, writes it to the
 * text as year and month, and scrolls the calendar to day 1 of that month. The picker reopens on
 * the stored date, so selectedCalendar carries state from one pick to the next.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;


import app.mvp.base.BaseMvpActivity;
import app.common.DateUtils;

import com.haibin.calendarview.CalendarView;
import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TestActivity extends BaseMvpActivity {

    @BindView(R.id.tv_select_date)
    public TextView mTvSelectDate;
    @BindView(R.id.cal_view)
    public CalendarView mCalView;

    /**
     * Starts as the current time and is overwritten by each pick; showDatePicker passes it to the
     * picker as the initial date.
     */
    public Calendar selectedCalendar = Calendar.getInstance();

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_rent_history;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Each value marks one day of the month the view treats as current: days 2, 4, 6, 8, 10,
        // 12 and 14.
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        map.put("all", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 2));
        map.put("completed", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 4));
        map.put("completed_checked_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 6));
        map.put("completed_not_check_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 8));
        map.put("checked_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 10));
        map.put("checked_in_not_check_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 12));
        map.put("not_check_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 14));
        mCalView.setSchemeDate(map);
        mCalView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            // Only even days can be selected
            @Override
            public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
                // For example, day 7 gives 7 % 2 = 1, so the method returns true and the tap is
                // intercepted; day 8 gives 0 and stays selectable.
                return calendar.getDay() % 2 != 0;
            }

            // Intercepted taps are ignored, with no feedback to the user.
            @Override
            public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {

            }
        });
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    /**
     * Builds a new Calendar on each call, so no two map entries share an object.
     */
    public final com.haibin.calendarview.Calendar createScheme(int year, int month, int day) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * A fresh Calendar is captured on each call and handed to onDateSelected, which uses it as
     * scratch space to split the picked date into year and month.
     */
    public final void showDatePicker() {
        final Calendar now = Calendar.getInstance();
        // The type array turns on only the first two wheels, year and month. The picker opens on
        // selectedCalendar.
        new com.bigkoo.pickerview.builder.TimePickerBuilder(this, (date, v) -> onDateSelected(now, date, v))
                .setCancelColor(-8355712)
                .setCancelText("取消")
                .setContentTextSize(20)
                .setTextColorCenter(-16777216)
                .setContentFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .setLabelFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setTextColorOut(-3223858)
                .setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setSubmitText("确定")
                .setSubmitFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .setCancelFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setDividerColor(0)
                .setSubCalSize(16)
                .setTitleBgColor(-1)
                .setBgColor(-1)
                .setDate(selectedCalendar)
                .setType(new boolean[]{true, true, false, false, false, false})
                .build()
                .show();
    }

    @OnClick(R.id.tv_select_date)
    public void onClick(View v) {
        // Only tv_select_date is bound to this handler, so the switch has a single case.
        switch (v.getId()) {
            case R.id.tv_select_date: {
                showDatePicker();
            }
            break;
        }
    }


    private void onDateSelected(Calendar now, Date date, View v) {
        // The stored date must be updated here so the next showDatePicker opens on it.
        selectedCalendar.setTime(date);
        mTvSelectDate.setText(DateUtils.formatTime(date.getTime(), "yyyy年M月"));

        now.setTime(date);
        // Calendar.MONTH counts from zero while the calendar view takes 1 to 12, hence the +1. For
        // example, March is 2 in Calendar, so the view scrolls to month 3, day 1.
        mCalView.scrollToCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1);
    }
}

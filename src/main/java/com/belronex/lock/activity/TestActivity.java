package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import c.j.a.b_2;

import app.mvp.base.BaseMvpActivity;
import app.common.DateUtils;

import com.haibin.calendarview.CalendarView;
import com.belronex.lock.R;

import h.a.a.e.c_2;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TestActivity extends BaseMvpActivity {

    @BindView(R.id.tv_select_date)
    public TextView mTvSelectDate;
    @BindView(R.id.cal_view)
    public CalendarView mCalView;

    public Calendar selectedCalendar = Calendar.getInstance();

    @Override
    public int j(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_rent_history;
    }

    @Override
    public void f(@Nullable Bundle savedInstanceState) {
        // Every scheme uses the calendar's current year and month, with the even days 2 to 14 as
        // the day argument. Each key gets its own instance.
        Map<String, b_2> map = new HashMap<>();
        map.put("all", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 2));
        map.put("completed", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 4));
        map.put("completed_checked_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 6));
        map.put("completed_not_check_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 8));
        map.put("checked_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 10));
        map.put("checked_in_not_check_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 12));
        map.put("not_check_in", createScheme(mCalView.getCurYear(), mCalView.getCurMonth(), 14));
        mCalView.setSchemeDate(map);
        mCalView.setOnCalendarInterceptListener(new CalendarView.f_2() {
            // Only even days can be selected
            @Override
            public boolean b(b_2 calendar) {
                return calendar.d() % 2 == 0;
            }

            @Override
            public void a(b_2 calendar, boolean isClick) {

            }
        });
    }

    @Nullable
    @Override
    public c_2 a() {
        return null;
    }

    /**
     * Builds a new b_2 on each call, so no two map entries share an object.
     */
    public final b_2 createScheme(int year, int month, int day) {
        b_2 calendar = new b_2();
        calendar.I(year);
        calendar.A(month);
        calendar.u(day);
        return calendar;
    }

    public final void showDatePicker() {
        final Calendar now = Calendar.getInstance();
        // The callback captures now and reuses it to split the picked date into year and month.
        new c.c.a.g.b_2(this, (date, v) -> onDateSelected(now, date, v))
                .c(-8355712)
                .e("取消")
                .g(20)
                .p(-16777216)
                .f(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .j(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .q(-3223858)
                .m(getResources().getColor(R.color.colorAccent))
                .o("确定")
                .n(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .d(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .i(0)
                .l(16)
                .s(-1)
                .b(-1)
                .h(selectedCalendar)
                .t(new boolean[]{true, true, false, false, false, false})
                .a()
                .u();
    }

    @OnClick(R.id.tv_select_date)
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_select_date is the only id bound to onClick, so this single case handles every
            // click.
            case R.id.tv_select_date: {
                showDatePicker();
            }
            break;
        }
    }


    private void onDateSelected(Calendar now, Date date, View v) {
        // selectedCalendar keeps the last picked date, and showDatePicker passes it into the
        // builder.
        selectedCalendar.setTime(date);
        // Month is shown without a leading zero, because the pattern uses "M", not "MM".
        mTvSelectDate.setText(DateUtils.format(date.getTime(), "yyyy年M月"));

        now.setTime(date);
        // Calendar.MONTH is zero-based, so 1 is added: March reads as 2 and is passed as 3. The
        // day is always 1.
        mCalView.j(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1);
    }
}

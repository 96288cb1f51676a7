/* Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview / com.contrarywind), not served by any registry: only the members this app calls. */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wheels for year, month, day, hour, minute and second (those the type flags show), kept inside the range
 * dates; submit reports the time shown, and each settled wheel reports it to the change listener.
 */
public class TimePickerView extends BasePickerView {

    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar start;
    private final Calendar end;
    /** Current value and smallest value of each of the six fields (month 1-based). */
    private final int[] values = new int[6];
    private final int[] mins = new int[6];
    private final WheelView[] wheels = new WheelView[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : newCalendar(1900, 1, 1);
        end = options.endDate != null ? options.endDate : newCalendar(2100, 12, 31);
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (date.before(start)) {
            date = (Calendar) start.clone();
        } else if (date.after(end)) {
            date = (Calendar) end.clone();
        }
        for (int i = 0; i < 6; i++) {
            values[i] = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            if (options.type.length > i && options.type[i]) {
                final int field = i;
                wheels[i] = addWheel(LABELS[i]);
                wheels[i].setOnItemSelectedListener(index -> onWheelSelected(field, index));
            }
        }
        updateWheels();
    }

    private static Calendar newCalendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    private void onWheelSelected(int field, int index) {
        values[field] = mins[field] + index;
        updateWheels();
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    /** Recomputes each field's range from the fields above it, clamps the values and refills the wheels. */
    private void updateWheels() {
        for (int i = 0; i < 6; i++) {
            int min;
            int max;
            boolean atStart = true;
            boolean atEnd = true;
            for (int j = 0; j < i && j < 2; j++) {
                atStart &= values[j] == start.get(FIELDS[j]) + (j == 1 ? 1 : 0);
                atEnd &= values[j] == end.get(FIELDS[j]) + (j == 1 ? 1 : 0);
            }
            if (i == 0) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            } else if (i == 1) {
                min = atStart ? start.get(Calendar.MONTH) + 1 : 1;
                max = atEnd ? end.get(Calendar.MONTH) + 1 : 12;
            } else if (i == 2) {
                int monthDays = newCalendar(values[0], values[1], 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                min = atStart ? start.get(Calendar.DAY_OF_MONTH) : 1;
                max = atEnd ? Math.min(end.get(Calendar.DAY_OF_MONTH), monthDays) : monthDays;
            } else {
                min = 0;
                max = i == 3 ? 23 : 59;
            }
            mins[i] = min;
            values[i] = Math.max(min, Math.min(values[i], max));
            if (wheels[i] != null) {
                List<String> items = new ArrayList<>();
                for (int v = min; v <= max; v++) {
                    items.add(String.valueOf(v));
                }
                wheels[i].setItems(items);
                wheels[i].setCurrentItem(values[i] - min);
            }
        }
    }

    public Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        return c.getTime();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), null);
        }
    }
}

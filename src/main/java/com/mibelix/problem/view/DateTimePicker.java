/*
 * A FrameLayout of five NumberPicker wheels for year, month, day, hour and minute, which start at
 * the current time. Each wheel's change listener copies its value into the matching field and
 * reports all five fields to a single OnDateChangedListener. The year and month wheels also
 * recompute the day wheel's maximum with getDaysInMonth. setDate moves the wheels from code and
 * applies the same day-range rule.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.mibelix.problem.R;

import java.util.Calendar;

/***
 * 日期选择器
 */
public final class DateTimePicker extends FrameLayout {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    private OnDateChangedListener listener;
    private boolean skipInit = false;
    /**
     * Holds the current time at construction; only the five int fields are read afterwards.
     */
    private Calendar calendar;
    private int year;
    /**
     * Month runs from 1 to 12, converted from Calendar's 0-based MONTH in the constructor.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;

    public DateTimePicker(Context context) {
        super(context);
        if (!skipInit) {
            calendar = Calendar.getInstance();
            this.year = calendar.get(Calendar.YEAR);// 获取年
            this.month = calendar.get(Calendar.MONTH) + 1;// 获取月
            this.hour = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
            minute = calendar.get(Calendar.MINUTE);//获取分
            this.day = calendar.get(Calendar.DAY_OF_MONTH);// 获取日
        }
        skipInit = false;
        // Inflation must come before the findViewById calls below. The listener fields are already
        // assigned here, because field initializers run before this constructor body.
        inflate(context, R.layout.date_dialog, this);
        setPadding(0, 0, 0, 0);
        //初始化年
        yearPicker = (NumberPicker) findViewById(R.id.np_year);
        // The year wheel covers 1900 to 2100.
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(year);
        yearPicker.setOnValueChangedListener(yearListener);
        //初始化月
        monthPicker = (NumberPicker) findViewById(R.id.np_mouth);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);
        monthPicker.setOnValueChangedListener(monthListener);
        //初始化日
        dayPicker = (NumberPicker) findViewById(R.id.np_date);
        // 根据当前月获得最大日
        dayPicker.setMinValue(1);
        // Day range is set here and updated whenever the year or month changes.
        dayPicker.setMaxValue(getDaysInMonth(year, month));
        dayPicker.setValue(day);
        dayPicker.setOnValueChangedListener(dayListener);
        //初始化小时
        hourPicker = (NumberPicker) findViewById(R.id.np_hour);
        // Hours run from 0 to 23, as returned by HOUR_OF_DAY.
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(hour);
        hourPicker.setOnValueChangedListener(hourListener);
        //初始化 分钟
        minutePicker = (NumberPicker) findViewById(R.id.np_minute);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(minute);
        minutePicker.setOnValueChangedListener(minuteListener);
    }

    // 设置时间
    public void setDate(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        if (yearPicker == null || monthPicker == null || dayPicker == null|| hourPicker == null || minutePicker == null) {
            skipInit = true;
            return;
        }
        // 设置为传入的时间
        this.yearPicker.setValue(year);
        this.monthPicker.setValue(month);
        // The day maximum is set before the day value. Otherwise a day such as 29 in month 2 of a
        // year that isLeapYear accepts would not fit the old range.
        this.dayPicker.setMaxValue(getDaysInMonth(year, month));
        this.dayPicker.setValue(day);
        this.hourPicker.setValue(hour);
        this.minutePicker.setValue(minute);

    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 判断平年闰年 根据年判断哪一年2月份是29天还是28天
     */
    private static boolean isLeapYear(final int year) {
        // Returns true for years divisible by 4 but not by 100, so 1904 gives true and 1900 gives
        // false.
        return (year % 4 == 0 && year % 100 != 0);
    }

    /**
     * 根据传入的年和月返回月的天数 闰年二月有29天
     */
    private static int getDaysInMonth(int year, final int month) {
        // Starts at 30, which is what any month outside 1..12 returns. Otherwise the switch picks
        // 28 or 29 for month 2 according to isLeapYear, 31 for the long months and 30 for the
        // rest. For example, (1904, 2) gives 29 and (1903, 2) gives 28.
        int maxDay = 30;
        boolean bLeapYear = isLeapYear(year);
        for (int i = 1; i <= 12; i++) {
            switch (month) {
                case 2:
                    if (bLeapYear) {
                        maxDay = 29;

                    } else {
                        maxDay = 28;
                    }
                    break;

                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    maxDay = 31;
                    break;

                case 4:
                case 6:
                case 9:
                case 11:
                    maxDay = 30;
                    break;
            }
        }
        return maxDay;
    }

    /**
     * 日期滚动监听器
     */
    private NumberPicker.OnValueChangeListener yearListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // After the new maximum is set, day is read back from dayPicker rather than kept. That
            // way a day the new range no longer allows is reported as the wheel now shows it.
            year = yearPicker.getValue();// 获取当前年的值
            dayPicker.setMaxValue(getDaysInMonth(year, month));
            day = dayPicker.getValue();
            if (listener != null) {
                listener.onDateChanged(year, month, day,hour,minute);
            }
        }
    };
    private NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Works like the year listener. Moving from month 1 with day 31 to month 4 lowers the
            // maximum to 30, and day is then reread from the wheel.
            month = monthPicker.getValue();
            dayPicker.setMaxValue(getDaysInMonth(year, month));
            day = dayPicker.getValue();
            if (listener != null) {
                listener.onDateChanged(year, month, day,hour,minute);
            }
        }
    };
    private NumberPicker.OnValueChangeListener dayListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The day, hour and minute listeners update only their own field, but each reports all
            // five values.
            day = dayPicker.getValue();
            if (listener != null) {
                listener.onDateChanged(year, month, day,hour,minute);
            }
        }
    };
    private NumberPicker.OnValueChangeListener hourListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            hour = hourPicker.getValue();// 获取当前小时的值
            if (listener != null) {
                listener.onDateChanged(year,month,day,hour,minute);
            }
        }
    };
    private NumberPicker.OnValueChangeListener minuteListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            minute = minutePicker.getValue();
            if (listener != null) {
                listener.onDateChanged(year,month,day,hour,minute);
            }
        }
    };

    /**
     * Receives all five values after any wheel change, with the month 1-based.
     */
    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int day,int hour ,int minute);
    }
}

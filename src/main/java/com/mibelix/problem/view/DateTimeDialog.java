/*
 * Shows a date-and-time picker in a dialog and passes the chosen moment to a listener as five
 * strings, but only if it is not earlier than the current minute. setDateTime stores a preset and
 * raises a pending flag. Whichever of show and onCreate runs once the picker exists pushes that
 * preset into the DateTimePicker. The picker's change events keep the five int fields current, and
 * the confirm button checks them against Calendar.getInstance before calling back.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mibelix.problem.R;

import java.util.Calendar;

public final class DateTimeDialog extends BaseDialog {

    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    /**
     * Month is 1-based (January is 1), matching DateTimePicker and the Calendar.MONTH + 1
     * conversions below.
     */
    int year;
    int month;
    int day;
    int hour;
    int minute;
    /**
     * Kept for the validation toasts and for building the picker in onCreate.
     */
    Context context2;
    private RelativeLayout dateLayout;
    private DateTimePicker datePicker;
    DateTimeDialog.OnDateSelectedListener listener;
    /**
     * True while values from setDateTime have not yet reached datePicker; cleared once setDate has
     * been called with them.
     */
    private boolean pendingUpdate = false;

    public DateTimeDialog(Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datetime);
        dismissOnContentClick();
        cancelLayout = (RelativeLayout) findViewById(R.id.mrl_dialog_cancel);
        confirmLayout = (RelativeLayout) findViewById(R.id.mrl_dialog_confirm);
        datePicker = (DateTimePicker) findViewById(R.id.datePicker);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_date);
        // A picker is built in code and added to the rl_date container at full width, so
        // datePicker refers to this added instance.
        datePicker = new DateTimePicker(context2);
        // 对控件位置进行调整
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateLayout.addView(datePicker,params);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm just dismisses and the time check is skipped.
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    int cYear = calendar.get(Calendar.YEAR);
                    int cMoth = calendar.get(Calendar.MONTH) + 1;
                    int cDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int cHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int cMinute = calendar.get(Calendar.MINUTE);
                    Log.e("aa", year + "" + month + "" + day + "" + hour + "" + minute);
                    // Compares field by field from year down to minute and stops at the first
                    // field that differs. An earlier value shows a toast and returns without
                    // dismissing, so the user can correct it. For example, with the same date and
                    // hour 14 on both sides, minute 29 against a current 30 is rejected, while an
                    // equal minute passes.
                    if (year < cYear) {
                        Toast.makeText(context2, "开始时间不能小于当前时间,请重新设置", Toast.LENGTH_LONG).show();
                        return;
                    } else if (year == cYear) {
                        if (month < cMoth) {
                            Toast.makeText(context2, "开始时间不能小于当前时间,请重新设置", Toast.LENGTH_LONG).show();
                            return;
                        } else if(month == cMoth){
                            if (day < cDay) {
                                Toast.makeText(context2, "开始时间不能小于当前时间,请重新设置", Toast.LENGTH_LONG).show();
                                return;
                            } else if(day == cDay){
                                if(hour < cHour){
                                    Toast.makeText(context2, "开始时间不能小于当前时间,请重新设置", Toast.LENGTH_LONG).show();
                                    return;
                                }else if (hour == cHour){
                                    if (minute < cMinute) {
                                        Toast.makeText(context2, "开始时间不能小于当前时间,请重新设置", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Values are sent as plain decimal strings with no zero padding, so month 5
                    // becomes "5" and minute 7 becomes "7".
                    listener.onDateSelected(year+"", month+"", day+"",hour+"",minute+"");
                }
                dismiss();
            }
        });
        // onCreate runs during the first show(), while datePicker was still null, so a preset from
        // setDateTime is applied here. Otherwise the fields are seeded with the current time,
        // which matches the new picker's own default.
        if (pendingUpdate) {
            datePicker.setDate(year, month, day, hour, minute);
            pendingUpdate = false;
        } else {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH) + 1;
            day = now.get(Calendar.DAY_OF_MONTH);
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
        }
        // Without a change event the fields keep the last set values, which are the current time
        // if setDateTime was never called.
        datePicker.setOnDateChangedListener(new DateTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(int year, int month, int day, int hour, int minute) {
                DateTimeDialog.this.year = year;
                DateTimeDialog.this.month = month;
                DateTimeDialog.this.day = day;
                DateTimeDialog.this.hour = hour;
                DateTimeDialog.this.minute = minute;
            }
        });
    }

    /**
     * 可以设置默认选择的时间
     */
    public void setDateTime(int initYear,int initMonth,int initDay,int initHour,int initMinute) {
        // Only stores the values. They reach the picker in show() if the dialog was already
        // created, or in onCreate on the first show. The arguments are not range-checked here.
        pendingUpdate = true;
        this.year = initYear;
        this.month = initMonth;
        this.day = initDay;
        this.hour = initHour;
        this.minute = initMinute;
    }

    /**
     * 提交事件
     */
    public void setCallback(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {
        /**
         * Called on confirm with the selected time, after it has passed the not-in-the-past check.
         */
        void onDateSelected(String year, String month, String day,String hour,String minute);
    }

    @Override
    public void show() {
        // On a later show the picker already exists, so the preset is pushed now.
        // NumberPicker.setValue does not fire change listeners, but the fields already hold the
        // same values from setDateTime.
        if (pendingUpdate && datePicker != null) {
            datePicker.setDate(year, month, day,hour,minute);
            pendingUpdate = false;
        }
        super.show();
    }
}

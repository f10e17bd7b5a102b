/*
 * Three wheels hold a year range, months 1 to 12, and the days of the picked month. Whenever the
 * year or month wheel settles, the day wheel is rebuilt for that month's length and the day index
 * is clamped into it, so leap years and short months are followed. Wheel indices map straight onto
 * Calendar fields: month index 0 is January, as in Calendar.MONTH, and the day index is the day
 * minus 1. The constructor sets the range 1900 to 2100 and then today's date.
 */
package com.milenor.fashionfenke.ui.view.widget.picker;

import android.content.Context;

import com.milenor.fashionfenke.ui.view.OnItemSelectedListener;
import com.milenor.fashionfenke.ui.view.WheelView;
import com.milenor.fashionfenke.ui.view.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器: year, month and day wheels in a bottom sheet. The day wheel follows the month's
 * length; confirming reports that day at 00:00 local time.
 */
public class TimePickerView extends BasePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private int startYear = 1900;
    private int endYear = 2100;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        yearWheel = addWheel();
        yearWheel.setLabel("年");
        monthWheel = addWheel();
        monthWheel.setLabel("月");
        monthWheel.setAdapter(new ArrayWheelAdapter<>(context, range(1, 12)));
        dayWheel = addWheel();
        dayWheel.setLabel("日");
        OnItemSelectedListener refreshDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays(dayWheel.getCurrentItem());
            }
        };
        yearWheel.setOnItemSelectedListener(refreshDays);
        monthWheel.setOnItemSelectedListener(refreshDays);
        // Runs while the year wheel is still empty, so selectedYear falls back to the current
        // year.
        setYearRange(startYear, endYear);
        setDate(new Date());
    }

    /** Years offered, both ends included; the picked date is kept when it lies inside. */
    public void setYearRange(int startYear, int endYear) {
        int year = selectedYear();
        this.startYear = startYear;
        // An end year before the start is raised to the start: setYearRange(2000, 1990) offers
        // only 2000.
        this.endYear = Math.max(startYear, endYear);
        yearWheel.setAdapter(new ArrayWheelAdapter<>(context, range(this.startYear, this.endYear)));
        // Keeps the previous year if it is in range, and otherwise clamps to the nearest end: with
        // 1985 picked, narrowing to 2000 to 2010 selects 2000, index 0.
        yearWheel.setCurrentItem(Math.max(0, Math.min(this.endYear - this.startYear, year - this.startYear)));
        updateDays(dayWheel.getCurrentItem());
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        yearWheel.setCurrentItem(Math.max(0, Math.min(endYear - startYear, year - startYear)));
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        // The month is set before updateDays because updateDays reads it to size the day wheel. A
        // null date means now.
        updateDays(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private int selectedYear() {
        return yearWheel.getItemsCount() == 0 ? Calendar.getInstance().get(Calendar.YEAR) : startYear + yearWheel.getCurrentItem();
    }

    private int daysInSelectedMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the time fields, so only year and month count: month index 1 gives 29 days
        // in 2024 and 28 in 2023.
        calendar.set(selectedYear(), monthWheel.getCurrentItem(), 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void updateDays(int dayIndex) {
        int days = daysInSelectedMonth();
        if (dayWheel.getItemsCount() != days) {
            dayWheel.setAdapter(new ArrayWheelAdapter<>(context, range(1, days)));
        }
        // Clamps into the month: the 31st (index 30), carried into February 2024, becomes the 29th
        // (index 28).
        dayWheel.setCurrentItem(Math.max(0, Math.min(days - 1, dayIndex)));
    }

    private static Integer[] range(int from, int to) {
        Integer[] values = new Integer[to - from + 1];
        for (int i = 0; i < values.length; i++) values[i] = from + i;
        return values;
    }

    @Override
    protected void onConfirm() {
        if (listener == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Caps the day at the selected month's length before building the date.
        int day = Math.min(dayWheel.getCurrentItem() + 1, daysInSelectedMonth());
        calendar.set(selectedYear(), monthWheel.getCurrentItem(), day);
        listener.onTimeSelect(calendar.getTime());
    }
}

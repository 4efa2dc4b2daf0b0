/*
 * Presents a date as three NumberPickers for day, month and year, all backed by one Calendar. Each
 * picker change first updates the calendar. Then updatePickers copies the calendar back into all
 * three pickers, trimming the day range to the current month, and only after that is the
 * OnDateChangedListener told. Month values are Calendar's 0-based constants, shown through the
 * psui_month string array.
 */
package com.qihoo360.mobilesafe.passwdsdkui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.qihoo360.mobilesafe.passwdsdkui.R;

import java.util.Calendar;

public class DatePicker extends FrameLayout {

    private NumberPicker dayPicker;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    /**
     * Source for the getters and listener callbacks; setCalendar replaces it.
     */
    private Calendar calendar = Calendar.getInstance();

    protected DatePicker.OnDateChangedListener listener;

    public DatePicker(Context context) {

        this(context, null);

    }


    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts on January 1 of the current year; the day value 20 set below is overwritten when
        // updatePickers runs at the end of the constructor.
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        //inflate layout

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.psui_date_picker, this, true);

        dayPicker = findViewById(R.id.date_day);
        monthPicker = findViewById(R.id.date_month);
        yearPicker = findViewById(R.id.date_year);

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(20);
        dayPicker.setFormatter(NumberPicker.sTwoDigitFormatter);

        // Month values run 0 to 11, so getMonth and the listener's monthOfYear are 0-based too.
        monthPicker.setMinValue(Calendar.JANUARY);
        monthPicker.setMaxValue(Calendar.DECEMBER);
        monthPicker.setValue(calendar.get(Calendar.MONTH));
        String[] months = context.getResources().getStringArray(R.array.psui_month);
        if (months != null)
            monthPicker.setDisplayedValues(months);

        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(calendar.get(Calendar.YEAR));

        //register listeners
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Adding keeps the day within the new month: Jan 31, then February in 2023, gives
                // February 28, where setting the month would roll over to March 3.
                calendar.add(Calendar.MONTH, newVal - calendar.get(Calendar.MONTH));
                updatePickers();
                if (listener != null)
                    listener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDay());
            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal comes from a picker whose range updatePickers set to the current month's
                // days, so setting it directly does not roll into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, newVal);
                updatePickers();
                if (listener != null)
                    listener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDay());
            }
        });
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Adding keeps February 29 in February when a year without it is picked.
                calendar.add(Calendar.YEAR, newVal - calendar.get(Calendar.YEAR));
                updatePickers();
                if (listener != null)
                    listener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDay());
            }
        });

        // Syncs the pickers with the calendar before any callback can fire, replacing the 1 to 31
        // day range set above.
        updatePickers();

    }

    /**
     * The day range is set first, so after moving to February 2024 it is 1 to 29 before the day
     * value is applied.
     */
    private void updatePickers() {
        dayPicker.setMinValue(calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        monthPicker.setValue(calendar.get(Calendar.MONTH));
        yearPicker.setValue(calendar.get(Calendar.YEAR));
    }

    /**
     * Reads the pickers rather than the calendar, adding 1 to the 0-based month with no zero
     * padding: March 5, 2024 gives "2024-3-5".
     */
    public String getDate() {
        return yearPicker.getValue() + "-" + (monthPicker.getValue() + 1) + "-" + dayPicker.getValue();
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Keeps the caller's Calendar object itself, so later changes made through either reference
     * are shared; the listener is not notified.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        updatePickers();
    }

    public void setOnDateChangedListener(DatePicker.OnDateChangedListener listener) {
        this.listener = listener;
    }

    public DatePicker.OnDateChangedListener getOnDateChangedListener() {
        return listener;
    }

    public interface OnDateChangedListener {
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

}

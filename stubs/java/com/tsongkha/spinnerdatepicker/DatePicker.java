// A small stand-in for the SpinnerDatePicker library, written for this app's calls.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Day (optional), month and year spinners side by side, kept between the min and max dates.
 * Without the day spinner the day is the default day, cut to the month's length.
 */
public class DatePicker extends LinearLayout {

    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final String[] monthNames = new DateFormatSymbols().getShortMonths();
    private final Calendar minDate;
    private final Calendar maxDate;
    private final int defaultDay;
    private Calendar date;

    /** Run after every change made with the spinners. */
    Runnable onDateChanged;

    DatePicker(Context context, boolean showDaySpinner, Calendar defaultDate,
               Calendar minDate, Calendar maxDate) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.minDate = minDate;
        this.maxDate = maxDate;
        defaultDay = defaultDate.get(Calendar.DAY_OF_MONTH);

        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> onPickerChanged();
        dayPicker = showDaySpinner ? addPicker(listener) : null;
        monthPicker = addPicker(listener);
        yearPicker = addPicker(listener);

        setDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDay);
    }

    Calendar getDate() {
        return date;
    }

    private void onPickerChanged() {
        int day = dayPicker != null ? dayPicker.getValue() : defaultDay;
        setDate(yearPicker.getValue(), monthPicker.getValue(), day);
        if (onDateChanged != null) {
            onDateChanged.run();
        }
    }

    private NumberPicker addPicker(NumberPicker.OnValueChangeListener listener) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setOnValueChangedListener(listener);
        addView(picker);
        return picker;
    }

    private void setDate(int year, int month, int day) {
        Calendar newDate = new GregorianCalendar(year, month, 1);
        newDate.set(Calendar.DAY_OF_MONTH,
                Math.min(day, newDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (newDate.before(minDate)) {
            newDate = (Calendar) minDate.clone();
        } else if (newDate.after(maxDate)) {
            newDate = (Calendar) maxDate.clone();
        }
        date = newDate;
        updatePickers();
    }

    /** Sets each spinner's range for the current date and shows the current date. */
    private void updatePickers() {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        boolean minYear = year == minDate.get(Calendar.YEAR);
        boolean maxYear = year == maxDate.get(Calendar.YEAR);

        setRange(yearPicker, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), year);

        int firstMonth = minYear ? minDate.get(Calendar.MONTH) : 0;
        int lastMonth = maxYear ? maxDate.get(Calendar.MONTH) : 11;
        // Displayed values must match the range, so they are dropped while the range changes.
        monthPicker.setDisplayedValues(null);
        setRange(monthPicker, firstMonth, lastMonth, month);
        monthPicker.setDisplayedValues(Arrays.copyOfRange(monthNames, firstMonth, lastMonth + 1));

        if (dayPicker != null) {
            int firstDay = minYear && month == minDate.get(Calendar.MONTH)
                    ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
            int lastDay = maxYear && month == maxDate.get(Calendar.MONTH)
                    ? maxDate.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH);
            setRange(dayPicker, firstDay, lastDay, date.get(Calendar.DAY_OF_MONTH));
        }
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        // Lowering the minimum first keeps min <= max at every step.
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
    }
}

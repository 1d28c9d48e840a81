// A small stand-in for the SpinnerDatePicker library, written for this app's calls.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;

import java.util.Calendar;

/**
 * An alert dialog holding a spinner DatePicker. OK reports the picked date, Cancel cancels.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        /**
         * monthOfYear is 0-based.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener callback;
    private final boolean showDaySpinner;

    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener callback,
                     boolean showTitle, boolean showDaySpinner,
                     Calendar defaultDate, Calendar minDate, Calendar maxDate) {
        super(context);
        this.callback = callback;
        this.showDaySpinner = showDaySpinner;

        datePicker = new DatePicker(new ContextThemeWrapper(context, spinnerTheme),
                showDaySpinner, defaultDate, minDate, maxDate);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);

        if (showTitle) {
            datePicker.onDateChanged = this::updateTitle;
            updateTitle();
        }
    }

    private void updateTitle() {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        if (!showDaySpinner) {
            flags |= DateUtils.FORMAT_NO_MONTH_DAY;
        }
        setTitle(DateUtils.formatDateTime(getContext(), datePicker.getDate().getTimeInMillis(), flags));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            if (callback != null) {
                Calendar date = datePicker.getDate();
                callback.onDateSet(datePicker, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                        date.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            cancel();
        }
    }
}

// A small stand-in for material-calendarview 2.x, written for this app's calls.
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

/**
 * Called when a day cell is tapped.
 */
public interface OnDateSelectedListener {

    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}

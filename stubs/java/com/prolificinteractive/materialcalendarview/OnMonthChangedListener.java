// A small stand-in for material-calendarview 2.x, written for this app's calls.
package com.prolificinteractive.materialcalendarview;

/**
 * Called when the shown month changes; date is the first day of the new month.
 */
public interface OnMonthChangedListener {

    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}

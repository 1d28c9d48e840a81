// A small stand-in for material-calendarview 2.x, written for this app's calls.
package com.prolificinteractive.materialcalendarview;

/**
 * Decides which days to decorate and decorates them through a DayViewFacade.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}

/*
 * Gives one calendar day a background drawable, today's date by default. The day can be moved with
 * setDate, and the calendar has to re-run its decorators before the change shows.
 */
package com.valrario.ukcalendar.decorators;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.LocalDate;

/**
 * Highlight a day with the given background drawable.
 */
public class OneDayDecorator implements DayViewDecorator {

    private final Drawable drawable;
    /**
     * Set to today when constructed and not refreshed as real time passes; only setDate changes
     * it.
     */
    private CalendarDay date;

    public OneDayDecorator(Drawable drawable) {
        this.drawable = drawable;
        date = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returns false while date is null; otherwise a day matches only when it equals date.
        return date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }

    /**
     * We're changing the internals, so make sure to call {@code MaterialCalendarView#invalidateDecorators()}
     */
    public void setDate(LocalDate date) {
        this.date = CalendarDay.from(date);
    }
}

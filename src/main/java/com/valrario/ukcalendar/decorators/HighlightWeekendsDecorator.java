/*
 * Applies one foreground colour to the day number of Sundays only; Saturdays are not matched.
 */
package com.valrario.ukcalendar.decorators;

import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.DayOfWeek;

/**
 * Colours the text of every Sunday
 */
public class HighlightWeekendsDecorator implements DayViewDecorator {

    private int color;

    public HighlightWeekendsDecorator(int color) {
        this.color = color;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Compares only the weekday, so it matches Sundays in every month and year shown, with no
        // date list to keep.
        return day.getDate().getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
    }
}

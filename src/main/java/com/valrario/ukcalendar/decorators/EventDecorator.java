/*
 * Colours the day number of each given date in one fixed colour, skipping any of those dates that
 * fall on a Sunday.
 */
package com.valrario.ukcalendar.decorators;

import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

import org.threeten.bp.DayOfWeek;

public class EventDecorator implements DayViewDecorator {

    private int color;
    /**
     * Copied into a hash set, so each shouldDecorate call is a quick lookup and later changes to
     * the caller's collection do not reach it.
     */
    private HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        DayOfWeek dayOfWeek = day.getDate().getDayOfWeek();
        // A listed date falling on a Sunday returns false here, so this colour is never applied to
        // it.
        return dates.contains(day) && dayOfWeek != DayOfWeek.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
    }
}

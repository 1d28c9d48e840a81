/*
 * Puts a coloured dot under each calendar day found in a given collection of dates, on any weekday
 * including Sunday.
 */
package com.valrario.ukcalendar.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class NoteDecorator implements DayViewDecorator {

    private int color;
    /**
     * A private copy of the dates passed in, fixed once the constructor returns.
     */
    private HashSet<CalendarDay> dates;

    public NoteDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Dot of radius 7 in the given colour; it adds a mark under the day instead of recolouring
        // the number.
        view.addSpan(new DotSpan(7, color));
    }
}

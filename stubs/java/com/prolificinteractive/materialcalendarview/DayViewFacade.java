// A small stand-in for material-calendarview 2.x, written for this app's calls.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what decorators ask for on one day cell; MaterialCalendarView applies it.
 */
public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();
    Drawable background;

    DayViewFacade() {
    }

    /** Spans the whole day number text. */
    public void addSpan(Object span) {
        spans.add(span);
    }

    /** Sets the cell background; a later call replaces an earlier one. */
    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }
}

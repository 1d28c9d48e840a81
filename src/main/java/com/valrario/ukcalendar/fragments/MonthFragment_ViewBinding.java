/*
 * Wires a MonthFragment to its inflated layout. The constructor looks up six views by id, checks
 * that each is the expected widget type, stores them in the fragment's fields, and routes clicks
 * on the fab view to fabClickHandler. unbind reverses this exactly once: it nulls the fields and
 * detaches the click listener, so the views and the fragment stop referencing each other.
 */
package com.valrario.ukcalendar.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrario.ukcalendar.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class MonthFragment_ViewBinding implements Unbinder {
  private MonthFragment target;

  /**
   * Kept only so unbind can remove the click listener, because the anonymous listener holds the
   * fragment.
   */
  private View view7f0a0099;

  public MonthFragment_ViewBinding(final MonthFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has a different type, so a layout mismatch shows up at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
    target.llHolidayView = Utils.findRequiredViewAsType(source, R.id.llHolidayView, "field 'llHolidayView'", LinearLayout.class);
    target.holidayList = Utils.findRequiredViewAsType(source, R.id.holidayList, "field 'holidayList'", RecyclerView.class);
    target.llNoteView = Utils.findRequiredViewAsType(source, R.id.llNoteView, "field 'llNoteView'", LinearLayout.class);
    target.eventList = Utils.findRequiredViewAsType(source, R.id.eventList, "field 'eventList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'fabClickHandler'");
    view7f0a0099 = view;
    // The debouncing listener filters rapid repeat taps before it calls fabClickHandler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fabClickHandler();
      }
    });
  }

  @Override
  public void unbind() {
    MonthFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.calendarView = null;
    target.llHolidayView = null;
    target.holidayList = null;
    target.llNoteView = null;
    target.eventList = null;

    // Clearing the listener releases the captured fragment from the view.
    view7f0a0099.setOnClickListener(null);
    view7f0a0099 = null;
  }
}

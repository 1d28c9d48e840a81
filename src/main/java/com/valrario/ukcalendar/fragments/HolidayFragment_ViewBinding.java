/*
 * Binds HolidayFragment's toolbar and recyclerView fields to views found by id in the given root
 * view, and sets them back to null on unbind; a second unbind throws.
 */
package com.valrario.ukcalendar.fragments;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrario.ukcalendar.R;

public class HolidayFragment_ViewBinding implements Unbinder {
  private HolidayFragment target;

  public HolidayFragment_ViewBinding(HolidayFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing or the view is of another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HolidayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so any later unbind call fails the check above.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}

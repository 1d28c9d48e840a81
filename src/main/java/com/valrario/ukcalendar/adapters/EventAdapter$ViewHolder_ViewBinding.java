/*
 * Wires the four view fields of an EventAdapter.ViewHolder to the views of an inflated item row,
 * and clears them on unbind. The constructor does every lookup, and unbind may run only once.
 */
package com.valrario.ukcalendar.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrario.ukcalendar.R;

public class EventAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventAdapter.ViewHolder target;

  /**
   * Each lookup needs the id to exist in source, and for the TextView fields to be a TextView.
   * Otherwise Butter Knife's Utils throws, naming the field in its message.
   */
  public EventAdapter$ViewHolder_ViewBinding(EventAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textHolidayDay = Utils.findRequiredViewAsType(source, R.id.textHolidayDay, "field 'textHolidayDay'", TextView.class);
    target.textHolidayText = Utils.findRequiredViewAsType(source, R.id.textHolidayText, "field 'textHolidayText'", TextView.class);
    target.viewStyle = Utils.findRequiredView(source, R.id.viewStyle, "field 'viewStyle'");
    target.textHint = Utils.findRequiredViewAsType(source, R.id.textHint, "field 'textHint'", TextView.class);
  }

  @Override
  public void unbind() {
    EventAdapter.ViewHolder target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textHolidayDay = null;
    target.textHolidayText = null;
    target.viewStyle = null;
    target.textHint = null;
  }
}

/*
 * Connects the note row's view fields to the views in its inflated layout, and disconnects them
 * later. The constructor looks up each view by id in the source view and stores it on the target
 * holder. unbind clears the holder reference first and then every field, so the holder can no
 * longer reach the views.
 */
package com.valrario.ukcalendar.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrario.ukcalendar.R;

public class NotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private com.valrario.ukcalendar.adapters.NotesAdapter.ViewHolder target;

  public NotesAdapter$ViewHolder_ViewBinding(
      com.valrario.ukcalendar.adapters.NotesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field when the id is missing from the
    // layout, rather than leaving the field null.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", RelativeLayout.class);
    target.viewHeader = Utils.findRequiredView(source, R.id.viewHeader, "field 'viewHeader'");
    target.textNoteTitle = Utils.findRequiredViewAsType(source, R.id.textNoteTitle, "field 'textNoteTitle'", TextView.class);
    target.imgReminder = Utils.findRequiredViewAsType(source, R.id.imgReminder, "field 'imgReminder'", ImageView.class);
    target.textNoteHint = Utils.findRequiredViewAsType(source, R.id.textNoteHint, "field 'textNoteHint'", TextView.class);
  }

  @Override
  public void unbind() {
    com.valrario.ukcalendar.adapters.NotesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.viewHeader = null;
    target.textNoteTitle = null;
    target.imgReminder = null;
    target.textNoteHint = null;
  }
}

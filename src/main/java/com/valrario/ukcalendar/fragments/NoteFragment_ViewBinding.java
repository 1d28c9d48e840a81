/*
 * Connects a NoteFragment to its layout. The recycler and toolbar views are looked up by id with
 * type checks and stored in the fragment, and clicks on the fab view call fabClickHandler through
 * a debouncing listener. unbind may run only once: it clears both fields and the listener, and a
 * second call throws IllegalStateException.
 */
package com.valrario.ukcalendar.fragments;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrario.ukcalendar.R;

public class NoteFragment_ViewBinding implements Unbinder {
  private NoteFragment target;

  /**
   * Held only so unbind can detach the listener from the same view.
   */
  private View view7f0a0099;

  public NoteFragment_ViewBinding(final NoteFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'fabClickHandler'");
    view7f0a0099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fabClickHandler();
      }
    });
  }

  @Override
  public void unbind() {
    NoteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.toolbar = null;

    view7f0a0099.setOnClickListener(null);
    view7f0a0099 = null;
  }
}

/*
 * Binds an EditorActivity's note content, reminder text, main layout and bottom sheet, and routes
 * the reminder view's click and long-click to the activity's handlers. The reminder view is kept
 * in a field so that unbind can detach both listeners later. Unbind clears the fields, then the
 * listeners, and throws if it is called twice. The one-argument constructor looks up views in the
 * window's decor view.
 */
package com.valrario.ukcalendar.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrario.ukcalendar.R;

public class EditorActivity_ViewBinding implements Unbinder {
    private EditorActivity target;

    private View view7f0a0171;

    public EditorActivity_ViewBinding(EditorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditorActivity_ViewBinding(final EditorActivity target, View source) {
        this.target = target;

        View view;
        target.mNoteContent = Utils.findRequiredViewAsType(source, R.id.editNoteContent, "field 'mNoteContent'", TextView.class);
        // One lookup serves the field and both listeners. The description names every binding, so
        // a missing view reports all three at once.
        view = Utils.findRequiredView(source, R.id.textReminder, "field 'mNoteReminder', method 'reminderClickHandler', and method 'removeReminderClickHandler'");
        target.mNoteReminder = Utils.castView(view, R.id.textReminder, "field 'mNoteReminder'", TextView.class);
        view7f0a0171 = view;
        // The debouncing listener drops a repeat click that arrives before it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reminderClickHandler();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The handler's return value decides whether the long press counts as consumed. If
                // it returns false, a click may also follow.
                return target.removeReminderClickHandler();
            }
        });
        target.mMainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mMainView'", CoordinatorLayout.class);
        target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        EditorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNoteContent = null;
        target.mNoteReminder = null;
        target.mMainView = null;
        target.mBottomSheet = null;

        view7f0a0171.setOnClickListener(null);
        view7f0a0171.setOnLongClickListener(null);
        view7f0a0171 = null;
    }
}

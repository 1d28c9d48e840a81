/*
 * Binds three views from the activity's layout onto fields of a BackupActivity and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, so it must run
 * after the layout is set. Each lookup throws if its view is missing or has the wrong type.
 */
package com.valrario.ukcalendar.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrario.ukcalendar.R;

public class BackupActivity_ViewBinding implements Unbinder {
    private BackupActivity target;

    public BackupActivity_ViewBinding(BackupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BackupActivity_ViewBinding(BackupActivity target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.btnBackup = Utils.findRequiredViewAsType(source, R.id.btnBackup, "field 'btnBackup'", Button.class);
        target.btnLoadNote = Utils.findRequiredViewAsType(source, R.id.btnLoadNote, "field 'btnLoadNote'", Button.class);
    }

    @Override
    public void unbind() {
        BackupActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.btnBackup = null;
        target.btnLoadNote = null;
    }
}

/*
 * Static helpers that build and show two alert dialogs: a tutorial whose body is an inflated
 * layout, and a no-internet notice with a single OK button.
 */
package com.valrario.ukcalendar.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valrario.ukcalendar.R;

public class DialogHelper {

    public static void showTutorialDialog(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.dg_tutorial_title));
        // Null root since the dialog has no parent view at inflation time, so the layout root's
        // own layout params are not applied.
        alertDialogBuilder.setView(View.inflate(context, R.layout.dg_tutorial, null));
        alertDialogBuilder.show();
    }

    public static void showNoInternetDialog(Context context) {
        // The cast requires an Activity context; when that activity is finishing, nothing is
        // shown.
        if (!((Activity) context).isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            // Back presses and outside taps do not close it, so the OK button is the only way to
            // dismiss it.
            dialog.setCancelable(false);
            dialog.setTitle(context.getString(R.string.dg_no_internet_title));
            dialog.setMessage(context.getString(R.string.dg_no_internet_msg));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                    (dialogInterface, i) -> dialogInterface.dismiss());
            dialog.show();
        }
    }
}

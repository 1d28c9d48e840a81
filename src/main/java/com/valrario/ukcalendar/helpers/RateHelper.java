/*
 * Keeps a call count, a due count and a done flag in private SharedPreferences, and shows a rating
 * dialog whenever the count reaches the due value. Once done is set, by either "rate now" or
 * "never", the method returns at once and stops counting. "Rate now" also opens the app_link
 * string with ACTION_VIEW.
 */
package com.valrario.ukcalendar.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.valrario.ukcalendar.R;

/**
 * Asks for a rating on the 5th call, then every 5 calls more, until "rate now" or "never" is
 * chosen.
 */
public class RateHelper {
    private static final String PREFERENCE_NAME = "RateHelper";
    private static final String KEY_COUNT = "launch_count";
    private static final String KEY_DUE_AT = "due_at";
    private static final String KEY_DONE = "done";
    /**
     * Gap between showings, and also the first due value while none is stored.
     */
    private static final int INTERVAL = 5;

    public static void showRateDialogIfNecessary(final Activity activity) {
        final SharedPreferences pref = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (pref.getBoolean(KEY_DONE, false)) {
            return;
        }

        // Worked example: calls 1 to 4 only store counts 1 to 4. Call 5 finds 5 not less than 5,
        // stores due 10 and shows the dialog. After "later", the next showing is call 10.
        int count = pref.getInt(KEY_COUNT, 0) + 1;
        int dueAt = pref.getInt(KEY_DUE_AT, INTERVAL);
        SharedPreferences.Editor editor = pref.edit().putInt(KEY_COUNT, count);
        // apply writes asynchronously, but later reads in the same process already see the new
        // count.
        if (count < dueAt) {
            editor.apply();
            return;
        }
        // Moved on as soon as it shows, so "later" or a dismissed dialog waits another 5 calls.
        editor.putInt(KEY_DUE_AT, count + INTERVAL).apply();

        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The flag is stored before the link opens, so the dialog stays gone even if
                    // leaving the app ends the process.
                    pref.edit().putBoolean(KEY_DONE, true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_link))));
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, (dialog, which) -> pref.edit().putBoolean(KEY_DONE, true).apply())
                .show();
    }
}

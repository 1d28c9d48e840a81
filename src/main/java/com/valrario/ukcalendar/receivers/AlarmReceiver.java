/*
 * Posts a reminder notification for a note when a broadcast arrives, building it from the note id,
 * note content and request code carried as intent extras. Tapping the notification opens the note
 * screen through an intent from NavigationUtils and removes the notification.
 */
package com.valrario.ukcalendar.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.utils.NavigationUtils;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String NOTIFICATION_CHANNEL_ID = "reminder_channel_1";
    private static final String NOTIFICATION_CHANNEL_NAME = "reminder_notification_channel";

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The same code serves as the PendingIntent request code and the notification id, so a
        // later alarm with the same code replaces both the earlier pending extras and the shown
        // notification.
        int requestCode = intent.getIntExtra(Constant.REQUEST_CODE_KEY, 0);

        // Only the id and content are filled in; an absent id becomes 0 and an absent content
        // leaves the notification title null.
        NoteEntity note = new NoteEntity();
        note.setId(intent.getIntExtra(Constant.NOTE_ID_KEY, 0));
        note.setContent(intent.getStringExtra(Constant.NOTE_CONTENT_KEY));

        Intent navigationIntent = NavigationUtils.createNavigationViewNoteIntent(context, note);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, navigationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //notification build
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; re-creating a channel with an id that is already
        // registered leaves it in place, so this runs on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder= new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(note.getContent());
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        notificationManager.notify(requestCode,builder.build());
    }

}

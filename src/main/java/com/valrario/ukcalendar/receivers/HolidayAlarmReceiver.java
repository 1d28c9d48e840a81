/*
 * Posts a holiday notification titled with the holiday name from the broadcast's extras, on its
 * own channel separate from note reminders. Tapping it opens MainActivity and dismisses the
 * notification.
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
import com.valrario.ukcalendar.activities.MainActivity;

public class HolidayAlarmReceiver extends BroadcastReceiver {

    private static final String NOTIFICATION_CHANNEL_ID = "reminder_channel_2";
    private static final String NOTIFICATION_CHANNEL_NAME = "holiday_notification_channel";

    public HolidayAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing request code falls back to 0; it is used both as the PendingIntent request
        // code and the notification id, so alarms sharing a code overwrite each other's
        // notification.
        int requestCode = intent.getIntExtra(Constant.REQUEST_CODE_KEY, 0);

        String holidayName = intent.getStringExtra(Constant.HOLIDAY_NAME_KEY);

        Intent navigationIntent = new Intent(context, MainActivity.class);

        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras
        // instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, navigationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //notification build
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Before Android O there is no channel to create, and NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder= new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(holidayName);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        notificationManager.notify(requestCode,builder.build());
    }

}

/*
 * Schedules and cancels AlarmManager alarms for two kinds of reminder: a note's reminder, sent to
 * AlarmReceiver, and up to three per holiday, sent to HolidayAlarmReceiver. A holiday gets one
 * alarm at 08:00 on the day, one at 20:00 the day before and one at 20:00 five days before, and
 * each is added only while its day still lies ahead. Every request code comes from a date counted
 * in whole seconds, with the two earlier holiday alarms offset by -1 and -5. Cancelling rebuilds a
 * PendingIntent with the same receiver class and request code, so it matches the scheduled one and
 * the alarm can be removed. clearOldHolidayNotification reads the saved holiday list from
 * Preferences and runs this cancel step for each alarm still pending.
 */
package com.valrario.ukcalendar.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.models.HolidayDataModel;
import com.valrario.ukcalendar.preferences.Preferences;
import com.valrario.ukcalendar.receivers.AlarmReceiver;
import com.valrario.ukcalendar.receivers.HolidayAlarmReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helper functions to add/remove alarms from the AlarmManager.
 */
public class AlarmUtils {

    /**
     * A note with no put date gets no alarm. The request code comes from the creation date, so
     * scheduling the same note again replaces its alarm instead of adding a second one.
     */
    public static void addReminder(Context context, NoteEntity noteEntity) {
        if (noteEntity.getPutDate() == null) {
            return;
        }
        int requestCode = getReminderId(noteEntity.getCreateDate());
        Intent reminderIntent = new Intent(context, AlarmReceiver.class);
        reminderIntent.putExtra(Constant.NOTE_ID_KEY, noteEntity.getId());
        reminderIntent.putExtra(Constant.NOTE_CONTENT_KEY, noteEntity.getContent());
        reminderIntent.putExtra(Constant.REQUEST_CODE_KEY, requestCode);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT puts the new extras into any matching PendingIntent, so the receiver
        // gets the latest content.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, requestCode, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, noteEntity.getPutDate().getTime(), pendingIntent);
    }

    /**
     * Takes the note's creation date, not the note, because that date alone gives the request code
     * used by addReminder.
     */
    public static void removeReminder(Context context, Date createDate) {
        int requestCode = getReminderId(createDate);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent reminderIntent = new Intent(context, AlarmReceiver.class);
        // The intent carries no extras, but extras play no part when PendingIntents are matched,
        // so this still finds the one built in addReminder.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, requestCode, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent as well as the alarm also stops any other holder from
        // firing it.
        pendingIntent.cancel();
    }

    /**
     * A null list is skipped, and so is any entry whose date string fails to parse.
     */
    public static void addHolidayReminder(Context context, List<HolidayDataModel> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HolidayDataModel holidayDataModel = list.get(i);
            Date date = Utils.convertStringToDate(holidayDataModel.getDate());
            if (date == null) {
                continue;
            }

            // The parsed date is midnight at the start of the holiday, so the same-day alarm is
            // set only when the holiday is still ahead of today.
            if (date.getTime() > System.currentTimeMillis()) {
                Intent reminderIntent = new Intent(context, HolidayAlarmReceiver.class);
                reminderIntent.putExtra(Constant.HOLIDAY_NAME_KEY, context.getString(R.string.today)
                        + ": " + holidayDataModel.getName());

                int requestCode = getReminderId(date);
                reminderIntent.putExtra(Constant.REQUEST_CODE_KEY, requestCode);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                // The alarm time keeps the holiday's date and moves the clock to 08:00:00; its
                // milliseconds are already zero because of the date-only parse.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, requestCode, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

            Calendar minusOneDay = plusCalendarDate(date, -1);
            // This compares midnight of the day before, so the alarm is added only if that day has
            // not yet begun; it then fires at 20:00 on that day.
            if (minusOneDay.getTimeInMillis() > System.currentTimeMillis()) {
                Intent reminderIntent = new Intent(context, HolidayAlarmReceiver.class);
                reminderIntent.putExtra(Constant.HOLIDAY_NAME_KEY, context.getString(R.string.tomorrow)
                        + ": " + holidayDataModel.getName());

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.add(Calendar.DATE, -1);

                // The offset keeps this code apart from the same-day one; a holiday at 86,400
                // seconds after the epoch gives 86,400, 86,399 and 86,395 for its three alarms.
                int requestCode = getReminderId(date) - 1;
                reminderIntent.putExtra(Constant.REQUEST_CODE_KEY, requestCode);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, requestCode, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

            Calendar minusFiveDay = plusCalendarDate(date, -5);
            if (minusFiveDay.getTimeInMillis() > System.currentTimeMillis()) {
                Intent reminderIntent = new Intent(context, HolidayAlarmReceiver.class);
                reminderIntent.putExtra(Constant.HOLIDAY_NAME_KEY, context.getString(R.string.coming_soon)
                        + ": " + holidayDataModel.getName());

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.add(Calendar.DATE, -5);

                int requestCode = getReminderId(date) - 5;
                reminderIntent.putExtra(Constant.REQUEST_CODE_KEY, requestCode);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, requestCode, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }
    }

    /**
     * Cancelling needs the same list that was scheduled from, so it is read from the stored
     * current-holiday preference; it does nothing if no list is saved.
     */
    public static void clearOldHolidayNotification(Context context) {
        Preferences preferences = Preferences.getInstance();
        List<HolidayDataModel> list = preferences.getHoliday(context, Constant.CURRENT_HOLIDAY_LIST_KEY);
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            Date date = Utils.convertStringToDate(list.get(i).getDate());

            if (date == null) {
                continue;
            }

            // Checks each alarm's own time (08:00 on the day, 20:00 the day before and five days
            // before), so every alarm that is still pending is cancelled.
            Calendar holidayDay = plusCalendarDate(date, 0);
            holidayDay.set(Calendar.HOUR_OF_DAY, 8);
            if (holidayDay.getTimeInMillis() > System.currentTimeMillis()) {
                removeHolidayReminder(context, date, 0);
            }

            Calendar minusOneDay = plusCalendarDate(date, -1);
            minusOneDay.set(Calendar.HOUR_OF_DAY, 20);
            if (minusOneDay.getTimeInMillis() > System.currentTimeMillis()) {
                removeHolidayReminder(context, date, -1);
            }

            Calendar minusFiveDay = plusCalendarDate(date, -5);
            minusFiveDay.set(Calendar.HOUR_OF_DAY, 20);
            if (minusFiveDay.getTimeInMillis() > System.currentTimeMillis()) {
                removeHolidayReminder(context, date, -5);
            }
        }
    }

    private static void removeHolidayReminder(Context context, Date date, int minusDay) {
        // minusDay is 0, -1 or -5, the same offsets addHolidayReminder subtracts, so this rebuilds
        // that alarm's request code.
        int requestCode = getReminderId(date) + minusDay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent reminderIntent = new Intent(context, HolidayAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, requestCode, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Milliseconds become whole seconds cast to int, which holds only while the seconds stay at or
     * below 2,147,483,647.
     */
    private static int getReminderId(Date createDate) {
        long curTime = createDate.getTime();
        return (int) (curTime / 1000L);
    }

    /**
     * Moves the date by whole calendar days and keeps its time of day; Calendar handles rollover,
     * so January 1 minus one day gives December 31.
     */
    private static Calendar plusCalendarDate(Date date, int dateValue) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.add(Calendar.DATE, dateValue);
        return calendar;
    }

}

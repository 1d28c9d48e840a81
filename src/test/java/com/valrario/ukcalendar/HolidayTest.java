/*
 * Drives MainActivity end to end against the local holiday API server set up in AppTest: choosing
 * a country, the Holidays tab and year switch, the no-connection dialog, and delivery of reminder
 * alarms. Expected values are rebuilt from what Preferences stored, so most assertions compare the
 * screen and AlarmManager with the stored lists rather than with fixed names; only GB's Boxing Day
 * and Christmas Day are named. Helpers bind RecyclerView rows directly and turn dialogs, requests
 * and alarms into comparable strings.
 */
package com.valrario.ukcalendar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrario.ukcalendar.activities.MainActivity;
import com.valrario.ukcalendar.models.HolidayDataModel;
import com.valrario.ukcalendar.preferences.Preferences;
import com.valrario.ukcalendar.receivers.HolidayAlarmReceiver;
import com.valrario.ukcalendar.utils.AlarmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import holidayapi.HolidayApiServer;

public class HolidayTest extends AppTest {
    /**
     * Read once when the class loads; expected request years, titles and list keys are all
     * relative to it.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    // Country list sorted; choosing GB fetches, stores, shows and schedules GB holidays.
    @Test
    public void choosingCountryFetchesStoresShowsAndRemindsItsHolidays() throws Exception {
        MainActivity a = launch();
        // Requests made during launch are skipped, so only those caused by the country change are
        // checked.
        int before = api.requests().size();
        shadowOf(a).clickMenuItem(R.id.menu_change_country);
        settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(asList("France", "Germany", "United Kingdom", "United States"), items(countries));
        // Position 2 of the sorted list is United Kingdom.
        countries.performItemClick(null, 2, 2);
        settleUntil(() -> Preferences.getInstance().getLastDownloadedHolidayDate(app) > 0);
        List<String> asked = new ArrayList<>();
        // Each request is reduced to "path country year"; the countries call has no query, so it
        // reads "/v1/countries null null".
        for (String r : api.requests().subList(before, api.requests().size())) {
            Uri u = Uri.parse(r);
            asked.add(u.getPath() + " " + u.getQueryParameter("country") + " " + u.getQueryParameter("year"));
        }
        // For a current year Y, the expected order is the countries call, then GB Y, Y+1 and Y-1.
        assertEquals(asList("/v1/countries null null", "/v1/holidays GB " + YEAR,
                "/v1/holidays GB " + (YEAR + 1), "/v1/holidays GB " + (YEAR - 1)), asked);
        assertGb("current_holiday_list", YEAR);
        assertGb("next_holiday_list", YEAR + 1);
        assertGb("previous_holiday_list", YEAR - 1);
        settle();
        screenshot(a, "holiday_month_gb");
        assertEquals("Calendar (GB)", a.getTitle().toString());
        List<String> month = new ArrayList<>();
        for (HolidayDataModel h : stored("current_holiday_list")) {
            // Calendar.MONTH counts from 0, so +1 matches LocalDate's 1-based month. The expected
            // rows keep the stored order.
            if (LocalDate.parse(h.date).getMonthValue() == Calendar.getInstance().get(Calendar.MONTH) + 1) {
                month.add(h.name);
            }
        }
        assertEquals(month, rows(a.findViewById(R.id.holidayList), R.id.textHolidayText));
        List<String> expected = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (HolidayDataModel h : stored("current_holiday_list")) {
            LocalDate d = LocalDate.parse(h.date);
            // Each holiday expects three reminders: 08:00 on the day, and 20:00 on the day before
            // and five days before, each kept only if alarm() accepts its day.
            alarm(expected, now, d, 8, "Today: " + h.name);
            alarm(expected, now, d.minusDays(1), 20, "Tomorrow: " + h.name);
            alarm(expected, now, d.minusDays(5), 20, "Coming soon: " + h.name);
        }
        List<String> actual = new ArrayList<>();
        // Every scheduled alarm must target HolidayAlarmReceiver and is reduced to "trigger time
        // text" for comparison.
        for (ScheduledAlarm s : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            android.content.Intent i = shadowOf(s.operation).getSavedIntent();
            assertEquals(HolidayAlarmReceiver.class.getName(), i.getComponent().getClassName());
            actual.add(s.triggerAtTime + " " + i.getStringExtra("holiday_name_key"));
        }
        // Both lists are sorted, so only the set of alarms is checked, not the order they were
        // scheduled in.
        Collections.sort(expected);
        Collections.sort(actual);
        assertEquals(expected, actual);
        a.findViewById(R.id.menu_holiday).performClick();
        settle();
        assertEquals("GB Holidays (" + YEAR + ")", a.getTitle().toString());
    }

    // With the API down, asking for countries shows the no-internet dialog.
    @Test
    public void countryRequestWithApiDownShowsNoInternetDialog() throws Exception {
        // Unlike launch(), this test does not wait for a download; it writes the timestamp
        // directly.
        Preferences.getInstance().setLastDownloadedHolidayDate(app, System.currentTimeMillis());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The port is saved so the server can return on the same address, which AppTest wrote into
        // the system property only once.
        int port = Uri.parse(api.baseUrl()).getPort();
        api.stop();
        try {
            shadowOf(a).clickMenuItem(R.id.menu_change_country);
            settleUntil(() -> ShadowDialog.getLatestDialog() != null);
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
            assertEquals(app.getString(R.string.dg_no_internet_title), title.getText().toString());
        } finally {
            // Restarted in finally so that later tests still reach the API when an assertion above
            // fails.
            api = HolidayApiServer.start(port);
        }
    }

    // Holidays tab: month sections and title for this year, year menu switches to last year.
    @Test
    public void holidaysTabShowsMonthSectionsAndSwitchesYear() throws Exception {
        MainActivity a = launch();
        a.findViewById(R.id.menu_holiday).performClick();
        settle();
        screenshot(a, "holiday_tab_us");
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals("US Holidays (" + YEAR + ")", a.getTitle().toString());
        // The tab's headers and rows must match the current-year list exactly, as rebuilt by
        // sections().
        assertEquals(sections("current_holiday_list"), rows(list, 0));
        shadowOf(a).clickMenuItem(R.id.menu_change_date);
        ListView years = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The year dialog lists previous, current and next year; position 0 picks the previous
        // year.
        assertEquals(asList("" + (YEAR - 1), "" + YEAR, "" + (YEAR + 1)), items(years));
        years.performItemClick(null, 0, 0);
        settle();
        assertEquals("US Holidays (" + (YEAR - 1) + ")", a.getTitle().toString());
        assertEquals(sections("previous_holiday_list"), rows(list, 0));
        // Confirms that the previous-year list really holds that year's dates, so the comparison
        // above checks the right data.
        assertTrue(stored("previous_holiday_list").get(0).date.startsWith((YEAR - 1) + "-"));
    }

    // Each fired holiday alarm posts a notification titled with its text that opens MainActivity.
    @Test
    public void firedHolidayAlarmPostsNotificationOpeningMain() throws Exception {
        HolidayDataModel h = new HolidayDataModel();
        h.name = "Test Day";
        // Thirty days ahead puts all three reminder days in the future, the earliest at day 25, so
        // all three alarms are scheduled.
        h.date = LocalDate.now().plusDays(30).toString();
        AlarmUtils.addHolidayReminder(app, asList(h));
        for (ScheduledAlarm s : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Each saved intent is handed straight to the receiver instead of waiting for the
            // trigger times.
            new HolidayAlarmReceiver().onReceive(app, shadowOf(s.operation).getSavedIntent());
        }
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertTrue(shadowOf(n.contentIntent).isActivityIntent());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        Collections.sort(titles);
        assertEquals(asList("Coming soon: Test Day", "Today: Test Day", "Tomorrow: Test Day"), titles);
    }

    private MainActivity launch() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only after the first holiday download has been recorded and the UI has had time
        // to redraw.
        settleUntil(() -> Preferences.getInstance().getLastDownloadedHolidayDate(app) > 0);
        settle();
        return a;
    }

    private List<HolidayDataModel> stored(String key) {
        return Preferences.getInstance().getHoliday(app, key);
    }

    private void assertGb(String key, int year) {
        List<String> names = new ArrayList<>();
        for (HolidayDataModel h : stored(key)) {
            assertTrue(h.date.startsWith(year + "-"));
            names.add(h.name);
        }
        assertTrue(names.contains("Boxing Day") && names.contains("Christmas Day"));
    }

    private static void alarm(List<String> out, long now, LocalDate day, int hour, String text) {
        ZoneId zone = ZoneId.systemDefault();
        // The check uses the start of the reminder day, not its trigger hour. Example: if now is 3
        // days before a holiday at noon, the day-5 reminder is dropped because that day began
        // earlier, while the day-1 reminder is kept. Reminders for today are dropped even if their
        // hour is still ahead.
        if (day.atStartOfDay(zone).toInstant().toEpochMilli() > now) {
            out.add(day.atTime(hour, 0).atZone(zone).toInstant().toEpochMilli() + " " + text);
        }
    }

    // Month headers then "EEE dd name" rows, as the Holidays tab should show the stored list.
    private List<String> sections(String key) {
        List<String> out = new ArrayList<>();
        // Starting at 0 forces a header before the first holiday. Example: two January holidays
        // then one in February give January, two rows, February, one row.
        int month = 0;
        for (HolidayDataModel h : stored(key)) {
            LocalDate d = LocalDate.parse(h.date);
            if (d.getMonthValue() != month) {
                month = d.getMonthValue();
                out.add(d.getMonth().getDisplayName(TextStyle.FULL, Locale.US));
            }
            out.add(d.format(DateTimeFormatter.ofPattern("EEE dd", Locale.US)) + " " + h.name);
        }
        return out;
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        // Uses each adapter item's toString, which is the text shown in the dialog row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i).toString());
        return out;
    }

    // Binds every row of the list; id 0 reads Holidays-tab headers and rows, else that TextView.
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position instead of reading on-screen
            // children, so rows that RecyclerView has not laid out are counted too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View v = holder.itemView;
            if (id != 0) out.add(text(v, id));
            else if (v.findViewById(R.id.textHolidaySection) != null) out.add(text(v, R.id.textHolidaySection));
            else out.add(text(v, R.id.dateHoliday) + " " + text(v, R.id.textHoliday));
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests for the main screen. Each test writes preferences through the shared
 * Preferences singleton P and builds MainActivity with launch, which backdates the last holiday
 * download first. It then drives menu items, the bottom navigation and the calendar's header
 * buttons. The assertions cover theme, selected fragment, banner visibility, holiday requests
 * recorded by api, toasts and started intents. Preferences are written before launch because the
 * assertions expect the activity to pick them up during setup. MonthFragmentTest reuses the static
 * helpers launch, calendar, next, DAY and P.
 */
package com.valrario.ukcalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.valrario.ukcalendar.activities.BackupActivity;
import com.valrario.ukcalendar.activities.EditorActivity;
import com.valrario.ukcalendar.activities.MainActivity;
import com.valrario.ukcalendar.fragments.HolidayFragment;
import com.valrario.ukcalendar.fragments.NoteFragment;
import com.valrario.ukcalendar.preferences.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivityTest extends AppTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to say how long ago the last holiday
     * download happened.
     */
    static final long DAY = 86_400_000L;
    /**
     * Same singleton the app uses, so values written here are the ones the activity reads for the
     * same context.
     */
    static final Preferences P = Preferences.getInstance();

    /**
     * Stores the last download time as now minus lastDownloadAgo, then creates, starts and resumes
     * MainActivity through setup(). For example, 14 * DAY + 60_000 puts the last download one
     * minute more than two weeks back. The time must be stored before setup so the launch sees it.
     */
    static ActivityController<MainActivity> launch(Context app, long lastDownloadAgo) throws Exception {
        P.setLastDownloadedHolidayDate(app, System.currentTimeMillis() - lastDownloadAgo);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return c;
    }

    static MaterialCalendarView calendar(Activity a) {
        return a.findViewById(R.id.calendarView);
    }

    /**
     * Clicks child 2 of the calendar's first child, the forward-month arrow. checkHolidayColour
     * uses child 0 of the same row to page back.
     */
    static void next(Activity a) {
        ((ViewGroup) calendar(a).getChildAt(0)).getChildAt(2).performClick();
    }

    /**
     * Theme resource id the activity last applied, read through its Robolectric shadow.
     */
    static int theme(Activity a) {
        return shadowOf(a).callGetThemeResId();
    }

    /**
     * True when the bottom navigation item at that position is selected. These tests use 1 for the
     * notes tab and 2 for the holiday tab.
     */
    static boolean checked(Activity a, int item) {
        return ((BottomNavigationView) a.findViewById(R.id.navigation)).getMenu().getItem(item).isChecked();
    }

    @Test // Saved theme and tab, banner hidden by the flag, billing resets it, old holidays refetched in order
    public void launchRestoresThemeTabAndRefreshesHolidays() throws Exception {
        // Dark theme, notes tab and the ads-removed flag are all stored before launch so the
        // activity starts with them.
        P.setDarkTheme(app, true);
        P.setLastOpenScreen(app, Preferences.NOTE_INDEX);
        P.setRemoveAds(app, true);
        // Requests already recorded by api, so only the ones this launch sends are compared.
        int before = api.requests().size();
        // One minute past 14 days since the last download, which is expected to start a holiday
        // refresh.
        MainActivity a = launch(app, 14 * DAY + 60_000).get();
        assertEquals(R.style.AppThemeDark, theme(a));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof NoteFragment);
        assertTrue(checked(a, 1));
        // The banner container is hidden because the ads-removed flag was true when the screen was
        // built.
        assertEquals(View.GONE, a.findViewById(R.id.ad_view_container).getVisibility());
        // Waits until the stored download time falls within the last day, meaning the refresh has
        // finished and saved its time.
        settleUntil(() -> P.getLastDownloadedHolidayDate(app) > System.currentTimeMillis() - DAY);
        // After startup the flag reads false although it was set before launch; the banner check
        // above ran while it was still true.
        assertFalse(P.isAdRemoved(app));
        List<String> sent = api.requests().subList(before, api.requests().size());
        int y = Calendar.getInstance().get(Calendar.YEAR);
        // Exactly three requests, all for country=US, in the order current year, next year,
        // previous year. For a current year y, the year parameters are y, y+1 and y-1.
        assertEquals(3, sent.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(sent.get(i), sent.get(i).startsWith("/v1/holidays?") && sent.get(i).contains("country=US")
                    && sent.get(i).contains("year=" + (y + new int[]{0, 1, -1}[i])));
        }
    }

    @Test // Holiday tab, banner shown, no refresh within 14 days
    public void launchWithinTwoWeeksSendsNothingAndShowsBanner() throws Exception {
        P.setLastOpenScreen(app, Preferences.HOLIDAY_INDEX);
        int before = api.requests().size();
        // One minute short of 14 days, inside the window where no refresh is expected.
        MainActivity a = launch(app, 14 * DAY - 60_000).get();
        // Sleeps and settles so that any request the launch started would have reached api before
        // the count is compared.
        Thread.sleep(300);
        settle();
        assertEquals(before, api.requests().size());
        // No theme was stored, so the light theme is expected.
        assertEquals(R.style.AppThemeLight, theme(a));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HolidayFragment);
        assertTrue(checked(a, 2));
        ViewGroup ads = a.findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // With ads not removed, the container's first child is an AdView.
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test // The menu purchase stays unpaid; a reported purchase sets the flag and the recreated screen has no banner
    public void purchaseRemovesBanner() throws Exception {
        // A download one day ago keeps a holiday refresh out of this test.
        ActivityController<MainActivity> c = launch(app, DAY);
        MainActivity a = c.get();
        // Clicking the menu item alone leaves the flag unset, because no purchase completes here.
        shadowOf(a).clickMenuItem(R.id.menu_remove_ad);
        settle();
        assertFalse(P.isAdRemoved(app));
        // Invokes the purchase callback directly with the remove-ad product id and null details,
        // as if billing had reported the purchase.
        a.onProductPurchased(a.getString(R.string.remove_ad_id), null);
        assertTrue(P.isAdRemoved(app));
        settle();
        // The controller now holds a different activity instance, so the screen was recreated.
        assertNotSame(a, c.get());
        assertEquals(View.GONE, c.get().findViewById(R.id.ad_view_container).getVisibility());
    }

    @Test // Theme item flips the preference and recreates in the other theme
    public void themeItemSwitchesTheme() throws Exception {
        ActivityController<MainActivity> c = launch(app, DAY);
        // Each click flips the stored flag and recreates the activity; c.get() then returns the
        // new instance.
        shadowOf(c.get()).clickMenuItem(R.id.menu_theme);
        settle();
        assertTrue(P.isDarkTheme(app));
        assertEquals(R.style.AppThemeDark, theme(c.get()));
        screenshot(c.get(), "main-dark");
        shadowOf(c.get()).clickMenuItem(R.id.menu_theme);
        settle();
        assertFalse(P.isDarkTheme(app));
        assertEquals(R.style.AppThemeLight, theme(c.get()));
    }

    @Test // Date picker, start day and today move or re-lay the calendar; every tenth today tap toasts
    public void datePickerStartDayAndTodayMoveCalendar() throws Exception {
        MainActivity a = launch(app, DAY).get();
        // First day of the current month; confirming the date picker and tapping today must both
        // bring the calendar back here.
        CalendarDay month = CalendarDay.from(LocalDate.now().withDayOfMonth(1));
        // Moves two months forward so that a return to the current month can be observed.
        next(a);
        next(a);
        shadowOf(a).clickMenuItem(R.id.menu_date_picker);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker is confirmed without a change and still starts on today, so the calendar
        // returns to the current month.
        settle();
        assertEquals(month, calendar(a).getCurrentDate());

        // Expected label of the first weekday column after choosing list item 0 and list item 1.
        String[] labels = {"Mon", "Sun"};
        for (int item = 0; item < 2; item++) {
            shadowOf(a).clickMenuItem(R.id.menu_start_day);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
            settle();
            // Child 1 of the calendar is the weekday header row and child 2 is the first week row.
            LinearLayout row = (LinearLayout) calendar(a).getChildAt(1);
            assertEquals(labels[item], ((TextView) row.getChildAt(0)).getText().toString());
            // Column of day 1 in the first week. getValue runs from 1 for Monday to 7 for Sunday.
            // If the month starts on a Wednesday, Monday first gives (3-1+0)%7 = 2 and Sunday
            // first gives (3-1+1)%7 = 3.
            int column = (month.getDate().getDayOfWeek().getValue() - 1 + item) % 7;
            assertEquals("1", ((TextView) ((ViewGroup) calendar(a).getChildAt(2)).getChildAt(column)).getText().toString());
        }

        // Last download time, which the tenth today tap is expected to show as a toast.
        long last = P.getLastDownloadedHolidayDate(app);
        int toasts = ShadowToast.shownToastCount();
        // Ten rounds of moving forward and tapping today. Every round must land on the current
        // month, and only the tenth tap adds a toast.
        for (int i = 1; i <= 10; i++) {
            next(a);
            shadowOf(a).clickMenuItem(R.id.menu_today);
            assertEquals(month, calendar(a).getCurrentDate());
            assertEquals(i < 10 ? toasts : toasts + 1, ShadowToast.shownToastCount());
        }
        // The toast shows the last download time in the default locale's long date and medium time
        // format.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(new Date(last)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test // Add note, tutorial, share, backup and rate open their screens
    public void menuItemsOpenTheirScreens() throws Exception {
        MainActivity a = launch(app, DAY).get();
        ShadowActivity s = shadowOf(a);
        // The add note item starts EditorActivity flagged as a new note.
        s.clickMenuItem(R.id.menu_add_note);
        Intent i = s.getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("new_note_key", false));

        // Remembers the latest dialog so the tutorial can be shown to be a new, showing one.
        Dialog old = ShadowDialog.getLatestDialog();
        s.clickMenuItem(R.id.menu_tutorial);
        assertNotSame(old, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The share text and the rate action both use this link.
        String link = a.getString(R.string.app_link);
        s.clickMenuItem(R.id.menu_share);
        i = s.getNextStartedActivity();
        // Share goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        s.clickMenuItem(R.id.nav_backup);
        assertEquals(BackupActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());

        // Rate opens the same link with ACTION_VIEW.
        s.clickMenuItem(R.id.menu_rate);
        i = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(link, i.getDataString());
    }
}

/*
 * Robolectric tests of notes: the notes tab sections and navigation, then the editor's create,
 * edit, unchanged, empty, reminder-removal and delete flows. A last test covers the reminder
 * broadcast that posts a notification. Notes are seeded and read back through the Room DAO on a
 * background executor via bg. Reminders are checked through the shadow AlarmManager's scheduled
 * alarms. The editor saves on onBackPressed, so each flow ends with a back press before the
 * database is read. Dialog buttons are pressed with click, which idles the main looper so their
 * effects run before the next assertion.
 */
package com.valrario.ukcalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valrario.ukcalendar.activities.EditorActivity;
import com.valrario.ukcalendar.activities.MainActivity;
import com.valrario.ukcalendar.activities.SearchActivity;
import com.valrario.ukcalendar.database.AppDatabase;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.preferences.Preferences;
import com.valrario.ukcalendar.receivers.AlarmReceiver;
import com.valrario.ukcalendar.utils.AlarmUtils;
import com.valrario.ukcalendar.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class NoteTest extends AppTest {

    // Sections Upcoming, No alert, Past; fab, row and search item open their screens.
    @Test
    public void notesTabShowsSectionsAndOpensScreens() throws Exception {
        // Reminders yesterday at 9, none, and tomorrow at 9, with colours 1, 3 and 5.
        NoteEntity past = insert("Past dentist", at(-1, 9), 1);
        insert("Shopping list", null, 3);
        insert("Future trip", at(1, 9), 5);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_notes);
        // Switches to the notes tab, then waits for six rows: three section headers and three
        // notes.
        settleUntil(() -> a.findViewById(R.id.recycler_view) != null && ((ViewGroup) a.findViewById(R.id.recycler_view)).getChildCount() == 6);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Upcoming holds the future reminder, No alert the note without a reminder, and Past the
        // expired one.
        assertEquals(Arrays.asList("Upcoming", "Future trip", "No alert", "Shopping list", "Past", "Past dentist"), texts(rv));
        screenshot(a, "notes_tab");
        click(a.findViewById(R.id.fab));
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("new_note_key", false));
        // Row 5 is the past note, so its id must reach the editor.
        click(rv.getChildAt(5));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(past.getId(), open.getIntExtra("note_id_key", -1));
        shadowOf(a).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Text, refused past time, future reminder, colour 5, back saves and schedules.
    @Test
    public void newNoteSavesTextReminderAndColour() throws Exception {
        EditorActivity e = newEditor(null);
        TextView content = e.findViewById(R.id.editNoteContent), reminder = e.findViewById(R.id.textReminder);
        content.setText("Buy milk");
        // A reminder for yesterday is refused with a toast, and the label keeps the add reminder
        // text.
        pickReminder(e, at(-1, 10));
        assertEquals(e.getString(R.string.can_not_set_old_date), ShadowToast.getTextOfLatestToast());
        assertEquals(e.getString(R.string.add_reminder), reminder.getText().toString());
        Calendar when = at(1, 10);
        pickReminder(e, when);
        assertEquals(Utils.getFormattedDate(e, when.getTimeInMillis()), reminder.getText().toString());
        // The colour sheet marks the chosen swatch: after swatch 1 the fifth tick is hidden, and
        // after swatch 5 it shows.
        shadowOf(e).clickMenuItem(R.id.action_color);
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.color1));
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.imgColor5).getVisibility());
        click(sheet.findViewById(R.id.color5));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.imgColor5).getVisibility());
        // Swatch 5 maps to index 4 of R.array.colors. That index is the stored colour id and gives
        // the editor background.
        assertEquals(colour(4), ((ColorDrawable) e.findViewById(R.id.mainView).getBackground()).getColor());
        screenshot(e, "editor_colour");
        // Back saves the note and schedules its alarm before finishing.
        e.onBackPressed();
        assertTrue(e.isFinishing());
        NoteEntity n = only();
        assertEquals("Buy milk", n.getContent());
        assertEquals(4, n.getColorId());
        // Times are compared in whole minutes (ms / 60000), so stray seconds in the stored or
        // scheduled time do not fail the check.
        assertEquals(when.getTimeInMillis() / 60000, n.getPutDate().getTime() / 60000);
        assertEquals(when.getTimeInMillis() / 60000, alarm().triggerAtTime / 60000);
    }

    // Loads text, colour, checked state, reminder; edits saved to the same note.
    @Test
    public void existingNoteEditsAreSavedToSameNote() throws Exception {
        Calendar old = at(1, 9);
        // Existing note with colour 1 and a reminder tomorrow at 9.
        NoteEntity n = insert("Call Anna", old, 1);
        EditorActivity e = open(n.getId());
        TextView content = e.findViewById(R.id.editNoteContent);
        assertEquals("Call Anna", content.getText().toString());
        assertEquals(colour(1), ((ColorDrawable) e.findViewById(R.id.mainView).getBackground()).getColor());
        assertEquals(Utils.getFormattedDate(e, old.getTimeInMillis()), ((TextView) e.findViewById(R.id.textReminder)).getText().toString());
        content.setText("Call Anna at noon");
        // Toggles checked, picks swatch 8 (stored as 7) and moves the reminder to two days ahead
        // at noon.
        shadowOf(e).clickMenuItem(R.id.action_checked);
        shadowOf(e).clickMenuItem(R.id.action_color);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.color8));
        Calendar when = at(2, 12);
        pickReminder(e, when);
        e.onBackPressed();
        NoteEntity s = only();
        // Same id and still a single row, so the edit updated the note instead of adding one.
        assertEquals(n.getId(), s.getId());
        assertEquals("Call Anna at noon", s.getContent());
        assertTrue(s.getChecked());
        assertEquals(7, s.getColorId());
        // An edit sets the modified date; the unchanged-note test expects it to stay null.
        assertNotNull(s.getModifiedDate());
        assertEquals(when.getTimeInMillis() / 60000, s.getPutDate().getTime() / 60000);
        assertEquals(when.getTimeInMillis() / 60000, alarm().triggerAtTime / 60000);
        // Reopened, the checked note is struck through and the menu item offers to uncheck.
        e = open(n.getId());
        assertTrue((((TextView) e.findViewById(R.id.editNoteContent)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(e.getString(R.string.menu_uncheck), ((Toolbar) e.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_checked).getTitle().toString());
        assertEquals(colour(7), ((ColorDrawable) e.findViewById(R.id.mainView).getBackground()).getColor());
    }

    // Empty new note and unchanged note save nothing; banner shown unless ads removed.
    @Test
    public void savesOnlyWhenChangedAndBannerFollowsAdsFlag() throws Exception {
        EditorActivity e = newEditor(null);
        ((TextView) e.findViewById(R.id.editNoteContent)).setText("   ");
        // Whitespace-only content counts as empty, so back finishes without inserting anything.
        e.onBackPressed();
        assertTrue(e.isFinishing());
        assertTrue(notes().isEmpty());
        NoteEntity n = insert("Unchanged", at(1, 8), 2);
        // Opening a note and backing out without edits leaves its modified date null.
        e = open(n.getId());
        assertEquals(View.VISIBLE, e.findViewById(R.id.ad_view_container).getVisibility());
        e.onBackPressed();
        assertNull(only().getModifiedDate());
        // With ads removed, a newly opened editor hides its banner.
        Preferences.getInstance().setRemoveAds(app, true);
        assertEquals(View.GONE, open(n.getId()).findViewById(R.id.ad_view_container).getVisibility());
    }

    // Reminder removed by long click and by the date picker's neutral button; it sticks and its alarm goes.
    @Test
    public void reminderRemovalSticks() throws Exception {
        // A note with an alarm scheduled for tomorrow at 9.
        NoteEntity n = scheduled("Long click", at(1, 9));
        EditorActivity e = open(n.getId());
        // Long click asks whether to remove the reminder, and the positive button confirms.
        e.findViewById(R.id.textReminder).performLongClick();
        button(DialogInterface.BUTTON_POSITIVE);
        e.onBackPressed();
        assertNull(only().getPutDate());
        assertTrue(alarms().isEmpty());
        assertEquals(app.getString(R.string.add_reminder), ((TextView) open(n.getId()).findViewById(R.id.textReminder)).getText().toString());
        // Gives the same note a new reminder and writes it back through insertNote with its
        // existing id, to test the second removal path.
        n.setPutDate(at(2, 9).getTime());
        bg(() -> AppDatabase.getInstance(app).noteDao().insertNote(n));
        e = open(n.getId());
        click(e.findViewById(R.id.textReminder));
        // The date picker's neutral button asks to remove the reminder, and the alert's positive
        // button confirms.
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        button(DialogInterface.BUTTON_POSITIVE);
        e.onBackPressed();
        assertNull(only().getPutDate());
    }

    // Delete asks first; cancel keeps the note, yes deletes it and cancels its reminder.
    @Test
    public void deleteAsksFirstAndCancelsReminder() throws Exception {
        NoteEntity n = scheduled("Delete me", at(1, 9));
        EditorActivity e = open(n.getId());
        shadowOf(e).clickMenuItem(R.id.action_delete);
        // Negative keeps the editor open and the note in the database.
        button(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertFalse(e.isFinishing());
        assertEquals(n.getId(), only().getId());
        shadowOf(e).clickMenuItem(R.id.action_delete);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(e.isFinishing());
        // Deletion finishes after the activity does, so the test waits for the table to empty.
        settleUntil(() -> notes().isEmpty());
        assertTrue(alarms().isEmpty());
        // Opened once more (say from a notification still shown), it has nothing to load: back only closes it.
        EditorActivity gone = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("note_id_key", n.getId())).setup().get();
        settle();
        gone.onBackPressed();
        assertTrue(gone.isFinishing());
    }

    // The scheduled reminder's broadcast posts a notification that opens the note.
    @Test
    public void reminderNotificationOpensNote() throws Exception {
        // New note for tomorrow's date as yyyy-MM-dd (%tF), so saving schedules a reminder on that
        // day.
        EditorActivity e = newEditor(String.format("%tF", at(1, 0)));
        ((TextView) e.findViewById(R.id.editNoteContent)).setText("Water plants");
        e.onBackPressed();
        int id = only().getId();
        // Passes the intent held by the scheduled alarm's PendingIntent straight to the receiver.
        new AlarmReceiver().onReceive(app, shadowOf(alarm().operation).getSavedIntent());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Water plants", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification's content intent carries the saved note's id.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(id, open.getIntExtra("note_id_key", -1));
        EditorActivity shown = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        // An editor built from that intent loads the note's text.
        settleUntil(() -> "Water plants".equals(((TextView) shown.findViewById(R.id.editNoteContent)).getText().toString()));
    }

    /**
     * Today plus days, at hour:00:00.000 local time. Negative days go into the past, so at(-1, 10)
     * is yesterday at 10:00.
     */
    private static Calendar at(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Colour at index i of R.array.colors, or 0 if the entry has no colour; stored colour ids are
     * these indexes.
     */
    private int colour(int i) {
        return app.getResources().obtainTypedArray(R.array.colors).getColor(i, 0);
    }

    /**
     * Runs work on a new single-thread executor and blocks for its result, keeping database calls
     * off the main thread. Any failure is rethrown as an AssertionError carrying the cause.
     */
    private static <T> T bg(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception x) {
            throw new AssertionError(x);
        }
    }

    /**
     * Each insert gets a creation time one minute earlier for every note already stored, so later
     * inserts look older. The DAO's returned row id is narrowed to int and set back on the entity.
     */
    private NoteEntity insert(String content, Calendar put, int colour) throws Exception {
        NoteEntity n = new NoteEntity();
        n.setContent(content);
        n.setCreateDate(new Date(System.currentTimeMillis() - 60000L * notes().size()));
        n.setPutDate(put == null ? null : put.getTime());
        n.setColorId(colour);
        n.setId((int) (long) bg(() -> AppDatabase.getInstance(app).noteDao().insertNote(n)));
        return n;
    }

    /**
     * Inserts with colour 0, registers its alarm, and asserts that exactly one alarm exists, so
     * callers start with a single scheduled reminder.
     */
    private NoteEntity scheduled(String content, Calendar put) throws Exception {
        NoteEntity n = insert(content, put, 0);
        AlarmUtils.addReminder(app, n);
        assertEquals(1, alarms().size());
        return n;
    }

    private List<NoteEntity> notes() {
        return bg(() -> AppDatabase.getInstance(app).noteDao().getAllNotesInDb());
    }

    /**
     * Fails unless the table holds exactly one note, then returns it.
     */
    private NoteEntity only() throws Exception {
        List<NoteEntity> all = notes();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Fails unless exactly one alarm is scheduled, then returns it.
     */
    private ScheduledAlarm alarm() {
        assertEquals(1, alarms().size());
        return alarms().get(0);
    }

    /**
     * Builds the editor for a new note; putDate may be null or a yyyy-MM-dd string.
     */
    private static EditorActivity newEditor(String putDate) {
        Intent i = new Intent().putExtra("new_note_key", true).putExtra("put_date_key", putDate);
        return Robolectric.buildActivity(EditorActivity.class, i).setup().get();
    }

    /**
     * Waits until the note's content shows in the editor, so it only returns for notes with
     * non-empty text.
     */
    private static EditorActivity open(int id) throws Exception {
        Intent i = new Intent().putExtra("new_note_key", false).putExtra("note_id_key", id);
        EditorActivity e = Robolectric.buildActivity(EditorActivity.class, i).setup().get();
        settleUntil(() -> ((TextView) e.findViewById(R.id.editNoteContent)).length() > 0);
        return e;
    }

    /**
     * Runs the reminder flow: click the label, set the date picker and confirm, then set the time
     * picker that follows and confirm. Seconds are never entered, which is why the checks compare
     * minutes.
     */
    private static void pickReminder(EditorActivity e, Calendar c) {
        click(e.findViewById(R.id.textReminder));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        click(t.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Presses a button of the latest AppCompat alert dialog.
     */
    private static void button(int which) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /**
     * Idles the main looper after the click, so posted work such as a dialog shown next runs
     * before the caller continues.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects each row's section title, or its note text when the row has no section view, in
     * on-screen order.
     */
    private static List<String> texts(ViewGroup root) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            TextView t = v.findViewById(R.id.textHolidaySection);
            if (t == null) t = v.findViewById(R.id.textHolidayText);
            out.add(t.getText().toString());
        }
        return out;
    }
}

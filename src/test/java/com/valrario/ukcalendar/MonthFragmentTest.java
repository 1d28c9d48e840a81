/*
 * Robolectric tests of the month view in MainActivity and of the per-day note dialog. Notes are
 * written straight into the Room database on a worker thread before the activity is launched.
 * Calendar day cells are then found by their visible number and checked for colour spans,
 * background and dot spans. Holiday expectations are read back from the lists stored in
 * Preferences under current, next or previous keys, so the expected counts follow whatever data
 * was saved. The second test carries the day dialog across an activity recreation and into the
 * editor it opens.
 */
package com.valrario.ukcalendar;

import static com.valrario.ukcalendar.MainActivityTest.DAY;
import static com.valrario.ukcalendar.MainActivityTest.P;
import static com.valrario.ukcalendar.MainActivityTest.calendar;
import static com.valrario.ukcalendar.MainActivityTest.launch;
import static com.valrario.ukcalendar.MainActivityTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.valrario.ukcalendar.activities.EditorActivity;
import com.valrario.ukcalendar.activities.MainActivity;
import com.valrario.ukcalendar.database.AppDatabase;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.models.HolidayDataModel;
import com.valrario.ukcalendar.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

public class MonthFragmentTest extends AppTest {

    /**
     * Inserts a note created now. With a day, it gets a 10:00 local reminder on that date; without
     * one, its put date stays unset. The insert runs on a separate thread that is joined, so it
     * stays off the main thread and the row exists when the method returns.
     */
    void addNote(String text, LocalDate day) throws Exception {
        NoteEntity n = new NoteEntity();
        n.setContent(text);
        n.setCreateDate(new Date());
        if (day != null) n.setPutDate(Date.from(day.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant()));
        Thread t = new Thread(() -> AppDatabase.getInstance(app).noteDao().insertNote(n));
        t.start();
        t.join();
    }

    /**
     * Scans the week rows, which start at child 2 after the header and weekday rows. Returns the
     * first cell, in row order, whose text equals the day number, and fails the test when none
     * matches.
     */
    static TextView cell(MaterialCalendarView cal, int day) {
        for (int r = 2; r < cal.getChildCount(); r++)
            for (int c = 0; c < 7; c++) {
                TextView t = (TextView) ((ViewGroup) cal.getChildAt(r)).getChildAt(c);
                if (t.getText().toString().equals(String.valueOf(day))) return t;
            }
        throw new AssertionError("no cell " + day);
    }

    /**
     * All spans of the given type across the cell's whole text; the text must be Spanned or the
     * cast fails.
     */
    static <T> T[] spans(TextView t, Class<T> type) {
        return ((Spanned) t.getText()).getSpans(0, t.length(), type);
    }

    /**
     * Colour of the cell's single foreground span, or 0 when it has none or several.
     */
    int colour(TextView t) {
        ForegroundColorSpan[] s = spans(t, ForegroundColorSpan.class);
        return s.length == 1 ? s[0].getForegroundColor() : 0;
    }

    /**
     * Item count of the RecyclerView with that id under root, or -1 while it has no adapter. This
     * keeps a wait for 0 or 1 from passing before the list is bound.
     */
    static int count(View root, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(list)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    static int count(MainActivity a, int list) {
        return count(a.getWindow().getDecorView(), list);
    }

    /**
     * Month the calendar is showing, as a java.time YearMonth built from the CalendarDay's year
     * and month.
     */
    static YearMonth shown(MainActivity a) {
        return YearMonth.of(calendar(a).getCurrentDate().getYear(), calendar(a).getCurrentDate().getMonth());
    }

    /**
     * Picks the stored list by comparing year with the current year: equal uses current, later
     * uses next, earlier uses previous. Any later year maps to next and any earlier year to
     * previous.
     */
    List<HolidayDataModel> holidays(int year) {
        int now = LocalDate.now().getYear();
        return P.getHoliday(app, year == now ? "current_holiday_list" : year > now ? "next_holiday_list" : "previous_holiday_list");
    }

    /**
     * YearMonth.toString gives yyyy-MM, so a prefix match on the holiday's date string keeps only
     * that month's entries.
     */
    long inMonth(YearMonth m) {
        return holidays(m.getYear()).stream().filter(h -> h.date.startsWith(m.toString())).count();
    }

    /**
     * Takes the first holiday of the requested kind from this, last or next year, skipping
     * Sundays, which the first test expects in colorHoliday already. Pages the calendar back with
     * child 0 or forward with child 2 until that month shows. Then it waits for the day to get the
     * expected colour and compares the holiday list size with the stored entries for that month.
     */
    void checkHolidayColour(MainActivity a, boolean isPublic, int colour) throws Exception {
        int y = LocalDate.now().getYear();
        LocalDate d = Stream.of(y, y - 1, y + 1).flatMap(k -> holidays(k).stream()).filter(h -> h.isPublic == isPublic)
                .map(h -> LocalDate.parse(h.date)).filter(x -> x.getDayOfWeek() != DayOfWeek.SUNDAY).findFirst().get();
        for (YearMonth m; !(m = shown(a)).equals(YearMonth.from(d)); )
            ((ViewGroup) calendar(a).getChildAt(0)).getChildAt(m.isAfter(YearMonth.from(d)) ? 0 : 2).performClick();
        int want = a.getResources().getColor(colour);
        settleUntil(() -> colour(cell(calendar(a), d.getDayOfMonth())) == want);
        assertEquals(inMonth(YearMonth.from(d)), count(a, R.id.holidayList));
    }

    @Test // Sundays, today, note dots (none for a note without reminder), holiday colours, month lists refreshed on month change
    public void monthGridMarksDaysAndListsMonth() throws Exception {
        LocalDate today = LocalDate.now();
        // A day of this month other than today: the 15th, or the 16th when today is the 15th. This
        // puts today's background and the note dot on different cells.
        LocalDate noted = today.withDayOfMonth(today.getDayOfMonth() == 15 ? 16 : 15);
        addNote("Dentist", noted);
        // A note without a reminder date must not add a dot to any cell.
        addNote("No reminder", null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for a recorded holiday download and for the month's note list to hold exactly the
        // one dated note.
        settleUntil(() -> P.getLastDownloadedHolidayDate(app) > 0 && count(a, R.id.eventList) == 1);
        MaterialCalendarView cal = calendar(a);
        int red = a.getResources().getColor(R.color.colorHoliday);
        // First Sunday of the month, expected in the holiday colour.
        LocalDate sunday = today.withDayOfMonth(1).with(java.time.temporal.TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        assertEquals(red, colour(cell(cal, sunday.getDayOfMonth())));
        // Today's cell has a background and the noted day's cell does not.
        assertNotNull(cell(cal, today.getDayOfMonth()).getBackground());
        assertNull(cell(cal, noted.getDayOfMonth()).getBackground());
        settleUntil(() -> spans(cell(cal, noted.getDayOfMonth()), DotSpan.class).length == 1);
        // Exactly one dot in the whole month, on the noted day only.
        for (int d = 1; d <= today.lengthOfMonth(); d++)
            assertEquals(d == noted.getDayOfMonth() ? 1 : 0, spans(cell(cal, d), DotSpan.class).length);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llNoteView).getVisibility());
        YearMonth m = YearMonth.from(today);
        // The holiday list matches this month's stored holidays, and its section is hidden when
        // there are none.
        assertEquals(inMonth(m), count(a, R.id.holidayList));
        assertEquals(inMonth(m) > 0 ? View.VISIBLE : View.GONE, a.findViewById(R.id.llHolidayView).getVisibility());
        screenshot(a, "month");

        // After moving to the next month, the note list is empty and hidden, and the holiday list
        // is rebuilt for the new month.
        next(a);
        assertEquals(0, count(a, R.id.eventList));
        assertEquals(View.GONE, a.findViewById(R.id.llNoteView).getVisibility());
        assertEquals(inMonth(m.plusMonths(1)), count(a, R.id.holidayList));

        // Public holidays use colorHoliday and non-public ones use colorImportantDay.
        checkHolidayColour(a, true, R.color.colorHoliday);
        checkHolidayColour(a, false, R.color.colorImportantDay);
    }

    @Test // A day's dialog lists its notes or the empty view; add opens the editor for that day at the next hour
    public void dayDialogListsNotesAndAddsForThatDay() throws Exception {
        LocalDate today = LocalDate.now();
        // Days 15 and 20 of the current month, which every month has.
        LocalDate noted = today.withDayOfMonth(15), empty = today.withDayOfMonth(20);
        addNote("Dentist", noted);
        ActivityController<MainActivity> c = launch(app, DAY);
        settleUntil(() -> count(c.get(), R.id.eventList) == 1);
        // Opens the note dialog for day 15.
        cell(calendar(c.get()), 15).performClick();
        settle();
        // The dialog keeps its day when the activity is recreated (a rotation, say).
        MainActivity a = c.recreate().get();
        settle();
        // The restored dialog fragment is found again by its tag in the recreated activity.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("NoteDialog");
        // The dialog header shows the noted day in the default medium date format.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(Utils.convertStringToDate(noted.toString())),
                ((TextView) d.getDialog().findViewById(R.id.textDate)).getText().toString());
        // The dialog's list holds the one note, so the empty view is gone.
        settleUntil(() -> count(d.getDialog().getWindow().getDecorView(), R.id.recycler_view) == 1);
        assertEquals(View.GONE, d.getDialog().findViewById(R.id.viewEmpty).getVisibility());
        View v = d.getDialog().getWindow().getDecorView();
        // Draws the dialog window into a bitmap and writes it as a PNG under target. The window
        // must already be laid out, because createBitmap throws on a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/day-dialog.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        d.dismiss();
        settle();

        // A day without notes opens a new dialog instance that shows the empty view.
        cell(calendar(a), 20).performClick();
        settle();
        DialogFragment e = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("NoteDialog");
        assertNotSame(d, e);
        settleUntil(() -> e.getDialog().findViewById(R.id.viewEmpty).getVisibility() == View.VISIBLE);
        // Adding from the empty day starts the editor as a new note, with that day's ISO date as
        // the put date.
        e.getDialog().findViewById(R.id.btnAddNote).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue(i.getBooleanExtra("new_note_key", false));
        assertEquals(empty.toString(), i.getStringExtra("put_date_key"));
        // The expected text is computed both before and after the editor is built, so crossing an
        // hour boundary in between still passes.
        String before = nextHour(empty);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, i).setup().get();
        String shown = ((TextView) editor.findViewById(R.id.textReminder)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(nextHour(empty)));
    }

    /**
     * Takes the given day at the current hour with minutes set to 0, adds one hour, and formats it
     * the way the editor shows reminders. At 14:37 it gives 15:00 on that day; during hour 23,
     * Calendar rolls over to 00:00 of the next day.
     */
    String nextHour(LocalDate day) {
        Calendar at = Calendar.getInstance();
        at.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), at.get(Calendar.HOUR_OF_DAY), 0);
        at.add(Calendar.HOUR_OF_DAY, 1);
        return Utils.getFormattedDate(app, at.getTimeInMillis());
    }
}

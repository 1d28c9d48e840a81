/*
 * Robolectric tests that drive the app's search, note editor, backup and main screens through
 * their views. Notes are stored and read through NoteDao. Each DAO call goes through bg, which
 * runs it on a new single-thread executor and blocks until it finishes, so the DAO is never called
 * on the test thread. Results are checked through row counts, highlight spans, started intents,
 * toasts, progress-bar visibility and shown dialogs. The rate tests count pause/resume cycles with
 * resumesUntilDialog and press dialog buttons with rateButton.
 */
package com.valrario.ukcalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valrario.ukcalendar.activities.BackupActivity;
import com.valrario.ukcalendar.activities.EditorActivity;
import com.valrario.ukcalendar.activities.MainActivity;
import com.valrario.ukcalendar.activities.SearchActivity;
import com.valrario.ukcalendar.database.AppDatabase;
import com.valrario.ukcalendar.database.NoteDao;
import com.valrario.ukcalendar.database.NoteEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class SearchBackupTest extends AppTest {

    // A word in two of three notes lists those two highlighted; a row opens the note highlighted.
    @Test
    public void searchListsMatchesAndOpensNoteHighlighted() throws Exception {
        // Two of the three notes contain "bob" in some letter case, and the first contains it
        // twice. The dentist note must not match.
        insert("Call Bob about Bob's car");
        insert("Dentist at nine");
        insert("bob's birthday cake");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // An empty query must list no rows.
        search.setQuery("", false);
        settle();
        assertEquals(0, rv.getChildCount());
        // The query is upper case and the notes are mixed case, so the search has to ignore case.
        search.setQuery("BOB", false);
        settleUntil(() -> rv.getChildCount() == 2);
        screenshot(a, "search");
        TextView first = null;
        // Row order is not assumed. "bob's birthday cake" matches at index 0 and "Call Bob…"
        // matches at index 5, so the row with at > 0 is the right one in either order. highlight
        // also requires a single span, so only the first "Bob" may be marked.
        for (int i = 0; i < 2; i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.textNoteTitle);
            int at = title.getText().toString().toLowerCase().indexOf("bob");
            assertEquals(at, highlight(title.getText()));
            if (at > 0) first = title;
        }
        assertEquals("Call Bob about Bob's car", first.getText().toString());
        ((View) first.getParent()).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // The query is passed on exactly as typed, still upper case.
        assertEquals("BOB", open.getStringExtra("search_text_key"));
        // The editor is built from the captured intent, so it sees the same extras.
        EditorActivity e = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        TextView content = e.findViewById(R.id.editNoteContent);
        settleUntil(() -> content.length() > 0);
        assertEquals("Call Bob about Bob's car", content.getText().toString());
        // In "Call Bob…", "Bob" starts after "Call " at index 5.
        assertEquals(5, highlight(content.getText()));
        search.setQuery("", false);
        settleUntil(() -> rv.getChildCount() == 0);
        // Searching and opening a note leave all three notes in place.
        assertEquals(3, notes().size());
    }

    // Backup writes all notes; after a delete, Load notes restores three, twice still three.
    @Test
    public void backupThenLoadRestoresNotesWithoutDoubling() throws Exception {
        insert("One");
        insert("Two");
        NoteEntity three = insert("Three");
        // The permission is granted first so that Backup writes a file instead of asking for the
        // permission, as it does in backupWithoutFileOrPermission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
        View progress = a.findViewById(R.id.progressBar);
        a.findViewById(R.id.btnBackup).performClick();
        // The progress bar must show at once on click, before the work finishes.
        assertEquals(View.VISIBLE, progress.getVisibility());
        settleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.backup_saved, 3), ShadowToast.getTextOfLatestToast());
        // One note is deleted straight through the DAO so that Load has something to restore.
        bg(() -> { dao().deleteNote(three); return null; });
        assertEquals(2, notes().size());
        // The load runs twice. The second load of the same backup must still leave exactly one of
        // each note.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.btnLoadNote).performClick();
            assertEquals(View.VISIBLE, progress.getVisibility());
            settleUntil(() -> progress.getVisibility() == View.GONE);
            assertEquals(a.getString(R.string.backup_loaded, 3), ShadowToast.getTextOfLatestToast());
            // The contents are sorted so that database order does not matter: "One" < "Three" <
            // "Two".
            assertEquals("[One, Three, Two]", notes().stream().map(NoteEntity::getContent).sorted().collect(Collectors.toList()).toString());
        }
    }

    // Load with no file says so; Backup without the permission asks for it.
    @Test
    public void backupWithoutFileOrPermission() throws Exception {
        insert("One");
        // No write permission is granted here.
        BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
        a.findViewById(R.id.btnLoadNote).performClick();
        assertEquals(a.getString(R.string.backup_no_file), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        a.findViewById(R.id.btnBackup).performClick();
        // Without the permission, Backup requests it with the app's request code and does not show
        // progress.
        assertEquals(Constant.REQUEST_WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        settle();
        // After the request, Load still finds no file, so the unanswered request wrote nothing.
        a.findViewById(R.id.btnLoadNote).performClick();
        assertEquals(a.getString(R.string.backup_no_file), ShadowToast.getTextOfLatestToast());
    }

    // The rate dialog comes on the fifth resume, not on every resume; rate opens the app link.
    @Test
    public void rateDialogWhenDueOpensAppLink() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // 4 loop resumes plus the one from setup() makes the dialog appear on the fifth resume.
        assertEquals(4, resumesUntilDialog(c, 10));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rate_message), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        rateButton(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.app_link), view.getDataString());
        // 0 means no new dialog appeared within 12 more resumes after rating.
        assertEquals(0, resumesUntilDialog(c, 12));
    }

    // "Later" asks again five resumes on; "never" stops it for good.
    @Test
    public void rateLaterAsksAgainNeverStops() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(4, resumesUntilDialog(c, 10));
        rateButton(DialogInterface.BUTTON_NEUTRAL);
        // After "Later", the next dialog comes 5 resumes on.
        assertEquals(5, resumesUntilDialog(c, 10));
        rateButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, resumesUntilDialog(c, 12));
    }

    /**
     * Counts the dialogs already shown, then pauses and resumes up to max times, idling the main
     * looper after each so that posted work runs. Returns the 1-based resume after which the count
     * grew, or 0 if it did not grow within max. Dialogs shown before the call are ignored.
     */
    private static int resumesUntilDialog(ActivityController<MainActivity> c, int max) {
        int shown = ShadowDialog.getShownDialogs().size();
        for (int i = 1; i <= max; i++) {
            c.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getShownDialogs().size() > shown) return i;
        }
        return 0;
    }

    /**
     * Assumes the latest dialog is the rate dialog. Idling lets the click's posted work run before
     * the caller checks for a started intent.
     */
    private static void rateButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the text is Spanned with exactly one TextAppearanceSpan, three characters long
     * (the length of "bob"), and returns where that span starts.
     */
    private static int highlight(CharSequence text) {
        TextAppearanceSpan[] spans = ((Spanned) text).getSpans(0, text.length(), TextAppearanceSpan.class);
        assertEquals(1, spans.length);
        assertEquals(((Spanned) text).getSpanStart(spans[0]) + 3, ((Spanned) text).getSpanEnd(spans[0]));
        return ((Spanned) text).getSpanStart(spans[0]);
    }

    private NoteDao dao() {
        return AppDatabase.getInstance(app).noteDao();
    }

    /**
     * A failure inside work comes back from get() wrapped in an ExecutionException.
     */
    private static <T> T bg(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private List<NoteEntity> notes() throws Exception {
        return bg(() -> dao().getAllNotesInDb());
    }

    /**
     * The create date goes back one minute per note already stored. For example, with two notes
     * stored, the third gets now − 120000 ms. The long row id from insertNote is unboxed, narrowed
     * to int and stored back on the entity, so that the entity can later be passed to deleteNote.
     */
    private NoteEntity insert(String content) throws Exception {
        NoteEntity n = new NoteEntity();
        n.setContent(content);
        n.setCreateDate(new Date(System.currentTimeMillis() - 60000L * notes().size()));
        n.setId((int) (long) bg(() -> dao().insertNote(n)));
        return n;
    }
}

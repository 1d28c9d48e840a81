package com.valrario.ukcalendar.utils;

import android.content.Context;
import android.content.Intent;

import com.valrario.ukcalendar.activities.EditorActivity;
import com.valrario.ukcalendar.database.NoteEntity;

/**
 * Helper functions to open the note editor.
 */
public class NavigationUtils {

    /**
     * Opens the editor in create mode. putDate is passed on unchanged.
     */
    public static void navigationAddNote(Context context, String putDate) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("new_note_key", true);
        intent.putExtra("put_date_key", putDate);
        context.startActivity(intent);
    }

    public static void navigationViewNote(Context context, NoteEntity noteEntity) {
        Intent intent = createNavigationViewNoteIntent(context, noteEntity);
        context.startActivity(intent);
    }

    /**
     * View mode carries only the note id, not its content.
     */
    public static Intent createNavigationViewNoteIntent(Context context, NoteEntity noteEntity) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("new_note_key", false);
        intent.putExtra("note_id_key", noteEntity.getId());
        return intent;
    }

}

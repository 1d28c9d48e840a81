/*
 * Builds intents that open EditorActivity, either to create a note for a given date or to show an
 * existing note by its id.
 */
package com.valrario.ukcalendar.utils;

import android.content.Context;
import android.content.Intent;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.activities.EditorActivity;
import com.valrario.ukcalendar.database.NoteEntity;

/**
 * Helper functions to open the note editor.
 */
public class NavigationUtils {

    /**
     * The put date passes through unchanged as a string, together with a flag that marks the note
     * as new.
     */
    public static void navigationAddNote(Context context, String putDate) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra(Constant.NEW_NOTE_KEY, true);
        intent.putExtra(Constant.PUT_DATE_KEY, putDate);
        context.startActivity(intent);
    }

    public static void navigationViewNote(Context context, NoteEntity noteEntity) {
        Intent intent = createNavigationViewNoteIntent(context, noteEntity);
        context.startActivity(intent);
    }

    /**
     * Returns the intent instead of starting it, so a caller can hand it to something else.
     */
    public static Intent createNavigationViewNoteIntent(Context context, NoteEntity noteEntity) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra(Constant.NEW_NOTE_KEY, false);
        intent.putExtra(Constant.NOTE_ID_KEY, noteEntity.getId());
        return intent;
    }

}

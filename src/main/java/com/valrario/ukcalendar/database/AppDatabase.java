/*
 * Room database holding the notes table, with Date columns stored through DateConverter. One
 * process-wide instance is built lazily on first request and reused afterwards.
 */
package com.valrario.ukcalendar.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * Any column change in NoteEntity needs a higher version and a migration, or Room refuses to open
 * the existing file.
 */
@Database(entities = {NoteEntity.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "AppDatabase.db";
    private static AppDatabase instance;

    public abstract NoteDao noteDao();

    // synchronized so that the UI thread and an executor asking at the same moment cannot build
    // two databases. Only the application context is kept in the static field.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, DATABASE_NAME).build();
        }
        return instance;
    }
}

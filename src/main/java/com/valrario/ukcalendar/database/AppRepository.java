/*
 * Single shared access point to the notes database, created on the first getInstance call with the
 * supplied context. Queries that return LiveData or single rows go straight to the DAO. Bulk
 * inserts and deletes are queued on one background thread, so they run in submission order and
 * return at once, while insertNote blocks the caller until the row id is known.
 */
package com.valrario.ukcalendar.database;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.valrario.ukcalendar.SampleData;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AppRepository {
    private static AppRepository ourInstance;

    private Executor executor;
    private AppDatabase mDb;

    public static AppRepository getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AppRepository(context);
        }
        return ourInstance;
    }

    private AppRepository(Context context) {
        // With a single thread, queued writes never overlap and finish in the order they were
        // submitted.
        executor = Executors.newSingleThreadExecutor();
        mDb = AppDatabase.getInstance(context);
    }

    public LiveData<List<NoteEntity>> getAllNotes() {
        return mDb.noteDao().getAll();
    }

    public LiveData<List<NoteEntity>> getAllNotesSortByPutDate() {
        return mDb.noteDao().getAllNoteSortByPutDate();
    }

    public LiveData<List<NoteEntity>> getNotesFromDate(Date fromDate, Date toDate) {
        return mDb.noteDao().getNoteFromDate(fromDate, toDate);
    }

    /**
     * Runs the query on the calling thread and waits for it; unlike the LiveData methods, it
     * returns a plain value. getNoteListFromDate works the same way.
     */
    public NoteEntity getNoteById(int id) {
        return mDb.noteDao().getNoteById(id);
    }

    public List<NoteEntity> getNoteListFromDate(Date fromDate, Date toDate) {
        return mDb.noteDao().getNoteListFromDate(fromDate, toDate);
    }

    public LiveData<List<NoteEntity>> findNote(String q) {
        return mDb.noteDao().findNote(q);
    }

    public void addSampleData() {
        executor.execute(() -> {
            mDb.noteDao().insertAll(SampleData.getNotes());
        });
    }

    public void deleteAllNotes() {
        executor.execute(() -> {
            mDb.noteDao().deleteAll();
        });
    }

    public long insertNote(final NoteEntity note){
        try {
            Callable<Long> insertCallable = new Callable<Long>() {
                @Override
                public Long call() throws Exception {
                    return mDb.noteDao().insertNote(note);
                }
            };

            // Run the insert off the calling thread and wait for the row id (the same id for an edit)
            Future<Long> insertFutureId = Executors.newSingleThreadExecutor().submit(insertCallable);
            // get() blocks until the insert finishes and rethrows any failure as an
            // ExecutionException.
            return insertFutureId.get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only when the insert failed or the wait was interrupted, so callers get 0
        // instead of a row id.
        return 0;
    }

    public void deleteNote(NoteEntity note) {
        executor.execute(() -> {
            mDb.noteDao().deleteNote(note);
        });
    }
}

/*
 * Thin pass-through from the main screen to AppRepository, offering all notes in two orderings as
 * LiveData.
 */
package com.valrario.ukcalendar.view_models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.valrario.ukcalendar.database.AppRepository;
import com.valrario.ukcalendar.database.NoteEntity;

import java.util.List;

public class MainViewModel extends AndroidViewModel {
    private AppRepository mRepository;

    public MainViewModel(@NonNull Application application) {
        super(application);
        mRepository = AppRepository.getInstance(application);
    }

    /**
     * Each call asks the repository again; observe the returned LiveData rather than calling this
     * per update.
     */
    public LiveData<List<NoteEntity>> getAllNotes() {
        return mRepository.getAllNotes();
    }

    /**
     * Same notes as getAllNotes, in the repository's reminder-date order.
     */
    public LiveData<List<NoteEntity>> getAllNotesSortByPutDate() {
        return mRepository.getAllNotesSortByPutDate();
    }
}

package com.valrario.ukcalendar.view_models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.valrario.ukcalendar.database.AppRepository;
import com.valrario.ukcalendar.database.NoteEntity;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EditorViewModel extends AndroidViewModel {
    // Holds the note loaded by loadData; stays empty for a new note.
    public MutableLiveData<NoteEntity> mLiveNote = new MutableLiveData<>();

    private AppRepository mRepository;
    private Executor executor = Executors.newSingleThreadExecutor();

    public EditorViewModel(@NonNull Application application) {
        super(application);
        mRepository = AppRepository.getInstance(application);
    }

    public void loadData(final int id) {
        // getNoteById queries on the calling thread, so it runs on the executor.
        executor.execute(() -> mLiveNote.postValue(mRepository.getNoteById(id)));
    }

    /**
     * Saves a new note, or, when a note was loaded, replaces that note (same id) and stamps it
     * modified now. Returns the row id.
     */
    public long insertNote(Date createDate, Date putDate, String content, int colorId, boolean checked) {
        NoteEntity note = new NoteEntity();
        note.setCreateDate(createDate);
        note.setPutDate(putDate);
        note.setContent(content);
        note.setColorId(colorId);
        note.setChecked(checked);

        NoteEntity loaded = mLiveNote.getValue();
        if (loaded != null) {
            note.setId(loaded.getId());
            note.setModifiedDate(new Date());
        }
        return mRepository.insertNote(note);
    }

    public void deleteNote() {
        mRepository.deleteNote(mLiveNote.getValue());
    }
}

package com.valrario.ukcalendar.view_models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.valrario.ukcalendar.database.AppRepository;
import com.valrario.ukcalendar.database.NoteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the search text and the notes matching it. An empty text gives an empty list.
 */
public class SearchViewModel extends AndroidViewModel {
    public final MutableLiveData<String> mQuery = new MutableLiveData<>();
    public final LiveData<List<NoteEntity>> mNotes;

    public SearchViewModel(@NonNull Application application) {
        super(application);
        final AppRepository repository = AppRepository.getInstance(application);
        // Each new text swaps in a fresh query and stops observing the previous one.
        mNotes = Transformations.switchMap(mQuery, q -> {
            if (q == null || q.isEmpty()) {
                return new MutableLiveData<List<NoteEntity>>(new ArrayList<>());
            }
            return repository.findNote(q);
        });
    }

    public void setQuery(String query) {
        mQuery.setValue(query);
    }
}

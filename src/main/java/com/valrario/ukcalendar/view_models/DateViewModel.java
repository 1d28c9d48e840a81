/*
 * Computes the local-time bounds of the day containing the given date and exposes the repository's
 * LiveData of notes for that range. The bounds are fixed at construction, so showing another day
 * needs a new view model.
 */
package com.valrario.ukcalendar.view_models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.valrario.ukcalendar.database.AppRepository;
import com.valrario.ukcalendar.database.NoteEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Notes whose reminder falls on one day, from its midnight up to the next midnight.
 */
public class DateViewModel extends AndroidViewModel {
    public LiveData<List<NoteEntity>> mNotes;

    public DateViewModel(@NonNull Application application, Date date) {
        super(application);
        // Worked example: a date of 3 March at 14:35:20.500 gives 3 March 00:00:00.000 as the
        // start.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date startOfDay = calendar.getTime();
        // Adding one calendar day lands on the next local midnight, even on a day that daylight
        // saving makes 23 or 25 hours long.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date startOfNextDay = calendar.getTime();

        mNotes = AppRepository.getInstance(application).getNotesFromDate(startOfDay, startOfNextDay);
    }
}

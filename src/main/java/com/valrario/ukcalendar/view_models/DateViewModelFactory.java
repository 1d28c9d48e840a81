/*
 * Lets ViewModelProvider build a DateViewModel, whose constructor also needs a Date that the
 * default factory cannot supply.
 */
package com.valrario.ukcalendar.view_models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Date;

/**
 * Builds a DateViewModel for the given day.
 */
public class DateViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private Application mApplication;
    private Date mDate;

    public DateViewModelFactory(Application application, Date date) {
        mApplication = application;
        mDate = date;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Returns a DateViewModel whatever class is requested. The provider calls this only when
        // the owner has no stored model yet, so a later factory with another date gets the earlier
        // model.
        return (T) new DateViewModel(mApplication, mDate);
    }
}

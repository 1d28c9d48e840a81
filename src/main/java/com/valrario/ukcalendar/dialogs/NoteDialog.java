/*
 * Shows the notes saved for one date in a dialog. The date string given to createInstance travels
 * in the arguments and is parsed for both the heading and the view model. The view model's live
 * note list feeds a recycler view. Each update refills the shared list, creates the adapter on
 * first data or refreshes it afterwards, and toggles an empty-state view. The add button opens the
 * note editor for the same date and logs an analytics event.
 */
package com.valrario.ukcalendar.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.adapters.NotesAdapter;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.utils.NavigationUtils;
import com.valrario.ukcalendar.utils.Utils;
import com.valrario.ukcalendar.view_models.DateViewModel;
import com.valrario.ukcalendar.view_models.DateViewModelFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteDialog extends DialogFragment {

    /**
     * Read from the arguments in onCreateView, so the dialog must be built through createInstance.
     */
    private String dateValue = "";
    private RecyclerView mRecyclerView;
    private NotesAdapter mAdapter;
    /**
     * Shared with the adapter: the observer refills this same list in place, so the adapter sees
     * new data without being replaced.
     */
    private List<NoteEntity> notesData = new ArrayList<>();
    private View viewEmpty;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static NoteDialog createInstance(String date) {
        NoteDialog fragment = new NoteDialog();
        // Kept in the arguments, so a dialog restored after the activity is recreated keeps it.
        Bundle args = new Bundle();
        args.putString("date_key", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(getClass().getSimpleName(), "onCreateView");
        dateValue = getArguments().getString("date_key");
        View rootView = inflater.inflate(R.layout.dg_note, container, false);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        viewEmpty = rootView.findViewById(R.id.viewEmpty);
        Button btnAddNote = rootView.findViewById(R.id.btnAddNote);
        btnAddNote.setOnClickListener(view -> {
            NavigationUtils.navigationAddNote(getActivity(), dateValue);
            mFirebaseAnalytics.logEvent("add_note", null);
        });
        TextView textDate = rootView.findViewById(R.id.textDate);
        Date date = Utils.convertStringToDate(dateValue);
        // Medium style in the device locale, so the same date reads differently from one locale to
        // another.
        textDate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
        // The button listener reads this field only when clicked, so assigning it after the
        // listener is attached still works.
        if (getContext() != null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        }
        initRecyclerView(rootView);
        initViewModel();
        return rootView;
    }

    private void initRecyclerView(View view) {
        // Nested scrolling is turned off, so the list does not take part in nested scrolling with
        // a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void initViewModel() {
        Observer<List<NoteEntity>> observer = entryNotes -> {
            notesData.clear();
            notesData.addAll(entryNotes);
            // The first emission builds the adapter around notesData, and later ones only call
            // notifyDataSetChanged because the list object stays the same.
            if (mAdapter == null) {
                mAdapter = new NotesAdapter(notesData, getActivity(), Constant.NOTE_DIALOG);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // For example, an emission with zero notes shows viewEmpty, while one with three notes
            // hides it.
            if (notesData != null && notesData.size() > 0) {
                viewEmpty.setVisibility(View.GONE);
            } else {
                viewEmpty.setVisibility(View.VISIBLE);
            }
        };
        // The factory gets the parsed date, so the view model is built for that day.
        DateViewModelFactory factory = new DateViewModelFactory(getActivity().getApplication(), Utils.convertStringToDate(dateValue));
        // Scoped to this fragment, so the same view model instance comes back while the fragment
        // lives.
        DateViewModel dateViewModel = ViewModelProviders.of(this, factory).get(DateViewModel.class);
        // With the fragment as lifecycle owner, LiveData delivers updates only while it is at
        // least started and drops the observer when it is destroyed.
        dateViewModel.mNotes.observe(this, observer);
    }
}

/*
 * Shows the user's notes as a sectioned list, with a toolbar offering search and a button for
 * adding a note. onCreateView inflates and binds the layout and records this screen as the last
 * one opened. onActivityCreated then sets up the toolbar, the list and the notes observer, in that
 * order. Each time MainViewModel's notes LiveData emits, the notes are copied into notesData and
 * grouped by LoadEventsUseCase into titled lists, and each non-empty group becomes an EventSection
 * in sectionedAdapter. The adapter is a fragment field, so it outlives any single view.
 */
package com.valrario.ukcalendar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.activities.SearchActivity;
import com.valrario.ukcalendar.adapters.EventSection;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.models.LoadEventsUseCase;
import com.valrario.ukcalendar.preferences.Preferences;
import com.valrario.ukcalendar.utils.NavigationUtils;
import com.valrario.ukcalendar.view_models.MainViewModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoteFragment extends Fragment implements EventSection.ClickListener {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    private MainViewModel mViewModel;

    /**
     * Mirrors the latest emitted list; it is cleared and refilled on each emission rather than
     * replaced, so it stays the same list object.
     */
    private List<NoteEntity> notesData = new ArrayList<>();

    /**
     * Null until the first emission; after that it is created once, then emptied and refilled for
     * the fragment's lifetime.
     */
    private SectionedRecyclerViewAdapter sectionedAdapter;

    public static NoteFragment newInstance() {
        return new NoteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolBar with search
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note, container, false);

        // Fills the @BindView fields from this view; toolbar and mRecyclerView stay null until
        // this call, and the init methods use them afterwards.
        ButterKnife.bind(this, view);

        // Stores NOTE_INDEX through Preferences as the last screen opened.
        Preferences.getInstance().setLastOpenScreen(getContext(), Preferences.NOTE_INDEX);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views exist and getViewLifecycleOwner is
        // available; the recycler has its layout manager before the observer can attach an
        // adapter.
        initToolbar();
        initRecyclerView();
        initViewModel();
    }

    private void initToolbar(){
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.setTitle(getString(R.string.menu_notes));
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // A view made again (back from the back stack) gets the adapter this fragment kept.
        mRecyclerView.setAdapter(sectionedAdapter);
    }

    private void initViewModel() {
        // Rebuilds every section from scratch on each emission; no per-item diffing is done.
        final Observer<List<NoteEntity>> observer = noteEntities -> {
            notesData.clear();
            notesData.addAll(noteEntities);
            // First emission on a fresh fragment: initRecyclerView attached a null adapter, so the
            // new adapter must be set here.
            if (sectionedAdapter == null) {
                sectionedAdapter = new SectionedRecyclerViewAdapter();
                // For example, groups under two keys, one with three notes and one empty, yield a
                // single section of three items.
                Map<String, List<NoteEntity>> noteItems = new LoadEventsUseCase().execute(notesData);
                for (Map.Entry<String, List<NoteEntity>> entry : noteItems.entrySet()) {
                    if (entry.getValue().size() > 0) // If no events on this date, don't show.
                        sectionedAdapter.addSection(new EventSection(getActivity(), entry.getKey(), entry.getValue(), this));
                }
                mRecyclerView.setAdapter(sectionedAdapter);
            } else {
                // Later emissions keep the same adapter and replace all of its sections, and
                // notifyDataSetChanged then redraws the whole list.
                sectionedAdapter.removeAllSections();

                Map<String, List<NoteEntity>> noteItems = new LoadEventsUseCase().execute(notesData);
                for (Map.Entry<String, List<NoteEntity>> entry : noteItems.entrySet()) {
                    if (entry.getValue().size() > 0) // If no events on this date, don't show.
                        sectionedAdapter.addSection(new EventSection(getActivity(), entry.getKey(), entry.getValue(), this));
                }
                sectionedAdapter.notifyDataSetChanged();
            }
        };
        // ViewModelProviders.of(this) scopes MainViewModel to the fragment rather than to its
        // view, so the same instance is returned when the view is recreated.
        mViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // Tied to the view's lifecycle, so each view's observer goes with that view.
        mViewModel.getAllNotes().observe(getViewLifecycleOwner(), observer);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.note_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is consumed; returning false for others lets normal menu handling
        // continue.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                return true;
            default:
                break;
        }
        return false;
    }

    @OnClick(R.id.fab)
    void fabClickHandler() {
        // Delegates to NavigationUtils, passing null as the second argument.
        NavigationUtils.navigationAddNote(getActivity(), null);
    }

    @Override
    public void onItemRootViewClicked(String sectionTitle, int itemAdapterPosition) {
    }
}

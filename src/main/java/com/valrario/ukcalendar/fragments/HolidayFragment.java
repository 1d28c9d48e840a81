/*
 * Lists public holidays for one year in sections, with a menu action that switches between the
 * previous, current and next year. setAdapter does most of the work. It writes the stored holiday
 * country and the year into the title, asks the use case for a map of section key to holidays,
 * adds a section for each non-empty list and installs a fresh adapter. Views are bound by
 * ButterKnife in onCreateView, which must happen before setAdapter runs. Opening the screen also
 * records it as the last opened screen in preferences.
 */
package com.valrario.ukcalendar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.adapters.HolidaySection;
import com.valrario.ukcalendar.models.HolidayDataModel;
import com.valrario.ukcalendar.models.LoadHolidaysUseCase;
import com.valrario.ukcalendar.preferences.Preferences;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class HolidayFragment extends Fragment implements HolidaySection.ClickListener {
    /**
     * Filled by ButterKnife.bind in onCreateView from these view ids.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Replaced by a new instance on every setAdapter call, so sections from an earlier year are
     * dropped.
     */
    private SectionedRecyclerViewAdapter sectionedAdapter;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment; newInstance
     * passes no arguments.
     */
    public HolidayFragment() {
    }

    public static HolidayFragment newInstance() {
        return new HolidayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_holiday, container, false);
        // Must run before initToolbar and setAdapter, which use the bound toolbar and
        // recyclerView.
        ButterKnife.bind(this, rootView);
        initToolbar();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Opens on the device's current calendar year.
        setAdapter(Calendar.getInstance().get(Calendar.YEAR));
        Preferences.getInstance().setLastOpenScreen(getActivity(), Preferences.HOLIDAY_INDEX);
        return rootView;
    }

    private void initToolbar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // The fragment's toolbar becomes the activity's action bar with no up button. This
            // plain title is replaced moments later by setToolbarText inside setAdapter.
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.setTitle(getString(R.string.menu_holiday));
            }
        }
    }

    private void setToolbarText(int year) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            if (activity.getSupportActionBar() != null) {
                // A null country becomes an empty string, so the title then begins with a space
                // before the holiday label and the year in brackets.
                String country = Preferences.getInstance().getHolidayCountry(getActivity()) != null ? Preferences.getInstance().getHolidayCountry(getActivity()) : "";
                activity.setTitle(country + " " + getString(R.string.menu_holiday) + " (" + year + ")");
            }
        }
    }

    public void setAdapter(final int year) {
        setToolbarText(year);
        sectionedAdapter = new SectionedRecyclerViewAdapter();
        LoadHolidaysUseCase holidaysUseCase = new LoadHolidaysUseCase();
        // Sections follow the iteration order of whatever map the use case returns.
        Map<Integer, List<HolidayDataModel>> map = holidaysUseCase.execute(requireContext(), year);
        for (Map.Entry<Integer, List<HolidayDataModel>> entry : map.entrySet()) {
            // Empty lists get no section, so no header appears for them.
            if (entry.getValue().size() > 0) {
                HolidaySection section = new HolidaySection(getActivity(), entry.getKey(), entry.getValue(), this);
                sectionedAdapter.addSection(section);
            }
        }
        recyclerView.setAdapter(sectionedAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.holiday_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_change_date:
                showYearDialog();
                return true;
            default:
                break;
        }
        // Returns false for other items so that other handlers may process them.
        return false;
    }

    private void showYearDialog() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // For a current year N, the items are N-1, N and N+1.
        String[] years = {String.valueOf(thisYear - 1), String.valueOf(thisYear), String.valueOf(thisYear + 1)};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.choose_year));
        // which is the tapped index, so the label is parsed back into the year and the list is
        // rebuilt for it.
        alertDialogBuilder.setItems(years, (dialog, which) -> setAdapter(Integer.parseInt(years[which])));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onItemRootViewClicked(final int section, final int position) {
    }
}

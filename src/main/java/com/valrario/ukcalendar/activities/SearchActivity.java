/*
 * Every text change in the toolbar SearchView is pushed into SearchViewModel. The view model's
 * switchMap swaps in a repository query for that text, and the observer passes each result list,
 * together with the current text, to NotesAdapter. Data flows one way: SearchView, then setQuery,
 * then mNotes, then setList. Searching starts only after the options menu is created, because only
 * the menu attaches the query listener.
 */
package com.valrario.ukcalendar.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.adapters.NotesAdapter;
import com.valrario.ukcalendar.view_models.SearchViewModel;

import java.util.ArrayList;

/**
 * Lists the notes whose content contains the typed text, with the first match highlighted. A row
 * opens its note with the same text.
 */
public class SearchActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Starts with an empty list and is refilled through setList whenever the view model's results
     * change.
     */
    NotesAdapter mAdapter;
    SearchViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Constant.NOTE_LIST is passed as the adapter's mode, the same constant the adapter takes
        // for its other lists.
        mAdapter = new NotesAdapter(new ArrayList<>(), this, Constant.NOTE_LIST);
        mRecyclerView.setAdapter(mAdapter);

        mViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // The text is read when results arrive, so the adapter highlights against the query that
        // is current then. An empty or cleared query yields an empty list from the view model.
        mViewModel.mNotes.observe(this, notes -> mAdapter.setList(notes, mViewModel.mQuery.getValue()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        // Opened at once, so the keyboard is ready for typing.
        searchItem.expandActionView();
        // setIconified(false) opens the field in place of the search icon, so the user does not
        // have to tap it first.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; results already
                // follow every keystroke, so submit adds nothing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke, including clearing the field, starts a new query. The view model
                // drops its observation of the previous query.
                mViewModel.setQuery(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends the search screen instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Writes all notes as one JSON array to a fixed file under external storage, and reads that array
 * back into the database. Both jobs run on one background executor and report through showResult,
 * which returns to the UI thread to hide the progress bar and toast the outcome. A backup first
 * needs write permission; if it is missing, the request result restarts the backup. Loading asks
 * for no permission and only checks that the file exists. The shared Gson instance fixes the date
 * format, so a file can be read back only with the same pattern.
 */
package com.valrario.ukcalendar.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.database.AppDatabase;
import com.valrario.ukcalendar.database.NoteDao;
import com.valrario.ukcalendar.database.NoteEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Saves every note as JSON to one file on external storage, and loads that file back. Loaded
 * notes keep their ids, so notes already in the database are replaced rather than doubled.
 */
public class BackupActivity extends AppCompatActivity {
    /**
     * Folder and file name together give the single path used by both backup and load; each new
     * backup overwrites the previous file.
     */
    private static final String BACKUP_FOLDER = "UKCalendar";
    private static final String BACKUP_FILE = "notes_backup.json";

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.btnBackup)
    Button btnBackup;
    @BindView(R.id.btnLoadNote)
    Button btnLoadNote;

    /**
     * One thread for both jobs, so a load clicked during a backup waits until the file is fully
     * written, and database work never runs on the UI thread.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    // Milliseconds are kept, since alarms are matched by the note's creation date.
    private final Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.backup_title);
        }

        // Backup starts only once the permission is granted, either right away or after the user
        // answers the prompt.
        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(BackupActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    backup();
                } else {
                    // The backup then starts from onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(BackupActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            Constant.REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        btnLoadNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNotes();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted answer to this request code starts the backup; a denial or an empty
        // result, which happens when the prompt is cancelled, does nothing.
        if (requestCode == Constant.REQUEST_WRITE_EXTERNAL_STORAGE
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            backup();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resolves to <external storage>/UKCalendar/notes_backup.json each time it is called.
     */
    private File getBackupFile() {
        return new File(Environment.getExternalStorageDirectory(), BACKUP_FOLDER + "/" + BACKUP_FILE);
    }

    /**
     * The progress bar is shown here on the UI thread and hidden again only by showResult, which
     * both outcomes reach.
     */
    private void backup() {
        progressBar.setVisibility(View.VISIBLE);
        mExecutor.execute(() -> {
            // The query runs on the executor thread. AppDatabase is built without main-thread
            // queries allowed, so Room would reject it on the UI thread.
            List<NoteEntity> notes = AppDatabase.getInstance(this).noteDao().getAllNotesInDb();
            File file = getBackupFile();
            // The boolean result is ignored. If the folder cannot be created, FileWriter below
            // throws IOException, which becomes the toast text.
            file.getParentFile().mkdirs();
            String message;
            // FileWriter truncates an existing file, and try-with-resources closes and flushes it
            // before the result is shown.
            try (Writer writer = new FileWriter(file)) {
                mGson.toJson(notes, writer);
                message = getString(R.string.backup_saved, notes.size());
            } catch (IOException e) {
                e.printStackTrace();
                message = e.getLocalizedMessage();
            }
            showResult(message);
        });
    }

    /**
     * The existence check runs on the UI thread, so a missing file gives an immediate toast and
     * the progress bar never appears.
     */
    private void loadNotes() {
        final File file = getBackupFile();
        if (!file.exists()) {
            Toast.makeText(this, getString(R.string.backup_no_file), Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        mExecutor.execute(() -> {
            String message;
            try (Reader reader = new FileReader(file)) {
                // The TypeToken keeps the element type, so Gson builds NoteEntity objects rather
                // than maps.
                Type type = new TypeToken<List<NoteEntity>>() {}.getType();
                // Gson returns null for an empty file, which is reported as zero notes loaded
                // rather than as an error.
                List<NoteEntity> notes = mGson.fromJson(reader, type);
                int count = 0;
                if (notes != null) {
                    NoteDao noteDao = AppDatabase.getInstance(this).noteDao();
                    // insertNote replaces on a clashing id.
                    for (NoteEntity note : notes) {
                        noteDao.insertNote(note);
                    }
                    count = notes.size();
                }
                message = getString(R.string.backup_loaded, count);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                message = e.getLocalizedMessage();
            }
            showResult(message);
        });
    }

    /**
     * Called from the executor thread, so the view and toast work is posted to the UI thread.
     */
    private void showResult(final String message) {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }
}

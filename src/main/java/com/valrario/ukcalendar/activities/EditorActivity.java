/*
 * Lets the user write a new note or edit a stored one, including its colour, checked state and an
 * optional reminder time. onCreate builds the layout, the toolbar and the view model. For an
 * existing note, the view model's live note fills the screen and is kept as the baseline for later
 * comparison. A new note instead gets a random colour and, if a date string was passed in, a
 * reminder on that day. Menu items, a colour bottom sheet and date/time pickers change only the
 * shared fields mNoteColorId, mChecked and mNoteReminderCalendar. These are written when the user
 * leaves by back or up, through saveAndReturn and saveNote, which also schedules an alarm for a
 * future reminder.
 */
package com.valrario.ukcalendar.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.helpers.ColorHelper;
import com.valrario.ukcalendar.preferences.Preferences;
import com.valrario.ukcalendar.utils.AlarmUtils;
import com.valrario.ukcalendar.utils.Utils;
import com.valrario.ukcalendar.view_models.EditorViewModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Calendar;
import java.util.Date;

public class EditorActivity extends AppCompatActivity {
    @BindView(R.id.bottom_sheet)
    FrameLayout mBottomSheet;
    @BindView(R.id.mainView)
    CoordinatorLayout mMainView;
    @BindView(R.id.editNoteContent)
    TextView mNoteContent;
    @BindView(R.id.textReminder)
    TextView mNoteReminder;
    /**
     * Stays null until the options menu is created, which is why toggleChecked returns early
     * before then.
     */
    MenuItem menuItemChecked;
    /**
     * Controls the layout's bottom_sheet frame; showBottomSheetDialog collapses it before opening
     * the colour dialog.
     */
    BottomSheetBehavior mBehavior;

    /**
     * Read from the NEW_NOTE_KEY extra and false without extras. It decides between creating and
     * loading, hides the check and delete menu items, and picks the save rule in saveAndReturn.
     */
    boolean mNewNote;
    EditorViewModel mViewModel;
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Passed both to saveNote, for the stored note and its alarm, and to
     * AlarmUtils.removeReminder, so the creation date is what a reminder is cancelled by.
     */
    Date mNoteCreationDate;
    /**
     * Null means no reminder. saveNote stores its time as the put date, and saveAndReturn compares
     * its millis with the loaded note's put date, counting null as 0.
     */
    Calendar mNoteReminderCalendar;
    /**
     * Last note delivered by the live data. saveAndReturn compares edits against it, and while it
     * is null an existing note is never saved.
     */
    NoteEntity mOriginalNote;

    /**
     * Colour index that ColorHelper turns into a background; the colour sheet only offers 0 to 7,
     * one per swatch.
     */
    int mNoteColorId = Constant.DEFAULT_COLOR;

    /**
     * Checked state of the note, shown by toggleChecked and stored by saveNote.
     */
    boolean mChecked;

    // Ads
    private AdView adView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initLayout binds the views that initToolbar and initViewModel then read
        // or change.
        initLayout();
        initToolbar();
        initViewModel();
    }

    private void initLayout() {
        setContentView(R.layout.activity_editor);
        ButterKnife.bind(this);
        // Needs mBottomSheet, which exists only after the bind on the line above.
        mBehavior = BottomSheetBehavior.from(mBottomSheet);
    }

    private void initToolbar() {
        Utils.setFullyTransparentStatusbar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(EditorViewModel.class);
        // The observer runs whenever the live note changes, including after loadData below. It
        // overwrites content, checked state and colour from the stored note, but replaces the
        // reminder only when the note has a put date.
        mViewModel.mLiveNote.observe(this, new Observer<NoteEntity>() {
            @Override
            public void onChanged(NoteEntity noteEntity) {
                if (noteEntity != null) {
                    mNoteCreationDate = noteEntity.getCreateDate();
                    mNoteContent.setText(noteEntity.getContent());
                    mChecked = noteEntity.getChecked();
                    toggleChecked();
                    mNoteColorId = noteEntity.getColorId();
                    ColorHelper.setBackgroundEditorColor(EditorActivity.this, mMainView, mNoteColorId);
                    if (noteEntity.getPutDate() != null) {
                        // A reminder at or before the current moment gets the alarm-off icon, a
                        // later one gets the alarm-on icon.
                        boolean isFuture = Utils.dateToCalendar(noteEntity.getPutDate()).getTimeInMillis() > Calendar.getInstance().getTimeInMillis();

                        if (isFuture) {
                            mNoteReminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_on_black_24dp, 0, 0, 0);
                        } else {
                            mNoteReminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_off_black_24dp, 0, 0, 0);
                        }
                        mNoteReminderCalendar = Utils.dateToCalendar(noteEntity.getPutDate());
                        mNoteReminder.setText(Utils.getFormattedDate(EditorActivity.this, mNoteReminderCalendar.getTimeInMillis()));
                    }

                    // Runs after setText so that a found search term can replace the plain text
                    // with a styled copy.
                    highlightSearchText(noteEntity);
                    // Set last, so the baseline is exactly the note that was just shown.
                    mOriginalNote = noteEntity;
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mNewNote = bundle.getBoolean(Constant.NEW_NOTE_KEY);
        }


        // A new note starts unchecked, is dated now, and gets a random colour that is shown at
        // once.
        if (mNewNote) {
            mChecked = false;
            mNoteCreationDate = new Date();
            mNoteColorId = ColorHelper.getRandomColor(this);
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);

            String selectedDate = getIntent().getStringExtra(Constant.PUT_DATE_KEY);

            if (selectedDate != null) {
                // The reminder keeps the passed day and takes the current hour, minute 0, plus one
                // hour. For example, at 14:37 it becomes 15:00 on that day, and at 23:37
                // Calendar.add rolls it over to 00:00 on the following day.
                mNoteReminderCalendar = Utils.dateToCalendar(Utils.convertStringToDate(selectedDate));
                mNoteReminderCalendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                mNoteReminderCalendar.set(Calendar.MINUTE, 0);
                mNoteReminderCalendar.add(Calendar.HOUR_OF_DAY, 1);

                mNoteReminder.setText(Utils.getFormattedDate(this, mNoteReminderCalendar.getTimeInMillis()));
                // A passed day in the past still keeps its time but shows the alarm-off icon;
                // saveNote schedules no alarm for it.
                boolean isFuture = mNoteReminderCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis();
                if (isFuture) {
                    mNoteReminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_on_black_24dp, 0, 0, 0);
                } else {
                    mNoteReminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_off_black_24dp, 0, 0, 0);
                }
            }

            mNoteContent.requestFocus();
            // Resize mode lets the keyboard shrink the layout instead of covering the focused
            // text.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            // The note id comes from the extras; loadData leads to the observer above filling the
            // screen later.
            int noteId = bundle.getInt(Constant.NOTE_ID_KEY);
            mViewModel.loadData(noteId);

            // Ads are set up only when an existing note is opened.
            initAd();
        }
    }

    private void initAd() {
        // Initialize mobile ads
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // When the preference says ads are removed, no AdView is created and the container is
        // hidden.
        boolean isAdRemoved = Preferences.getInstance().isAdRemoved(this);
        if (!isAdRemoved) {
            adContainerView = findViewById(R.id.ad_view_container);
            // Create an AdView and set the ad unit ID on it.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_banner_note_detail_id));
            // A failed load hides only the banner view; its container stays visible.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Gone the Layout
                    adView.setVisibility(View.GONE);
                }
            });
            // The AdView is added to the container before loadBanner, so that it has layout params
            // whose height can be set there.
            adContainerView.addView(adView);
            loadBanner();
        } else {
            adContainerView = findViewById(R.id.ad_view_container);
            adContainerView.setVisibility(View.GONE);
        }
    }

    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                        .build();

        AdSize adSize = Utils.getAdSize(this);
        // Set the adaptive ad size on the ad view.
        adView.getLayoutParams().height = adSize.getHeightInPixels(this);
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private void highlightSearchText(NoteEntity noteEntity) {

        // Only the first occurrence of the search text is highlighted, and the match ignores case.
        String searchText = getIntent().getStringExtra(Constant.SEARCH_TEXT_KEY);

        if (searchText == null || searchText.isEmpty()) {
            return;
        }

        Log.d("Search", "Have search text: " + searchText);

        String content = noteEntity.getContent();
        // Example: with content "Buy Milk" and search "milk", start is 4 and end is 8, so the span
        // covers "Milk". When there is no match, start is -1 and end is not used.
        int start = content.toLowerCase().indexOf(searchText.toLowerCase());
        int end = start + searchText.length();
        if (start != -1) {
            // text contains searchText
            Spannable sb = new SpannableString(content);
            // A single empty state set matches every view state, so the highlight colour always
            // applies.
            ColorStateList styleList = new ColorStateList(new int[][]{new int[]{}}, new int[]{getResources().getColor(R.color.colorSearchText)});
            // The span makes the matched text bold and gives it the search colour; a null family
            // keeps the current font.
            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, styleList, null);
            sb.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoteContent.setText(sb);
        } else {
            // doesn't contain the text
            if (!TextUtils.isEmpty(content)) {
                // With no match, the content is shown again as plain text, removing any earlier
                // span.
                mNoteContent.setText(content);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back never discards edits: it saves when saveAndReturn's rules allow and then closes.
        saveAndReturn();
    }


    @Override
    protected void onDestroy() {
        if (adView != null) {
            // The banner exists only when initAd created it, so the null check covers new notes
            // and removed ads.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editor_menu, menu);
        // toggleChecked is called again here because the observer may have set mChecked before
        // this item existed.
        menuItemChecked = menu.findItem(R.id.action_checked);
        toggleChecked();

        // A new note has nothing stored to check or delete, so both items are hidden.
        if (mNewNote) {
            menuItemChecked.setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            saveAndReturn();
            return true;
        }

        if (item.getItemId() == R.id.action_color) {
            showBottomSheetDialog();
            return true;
        }

        if (item.getItemId() == R.id.action_delete) {
            deleteNoteForever();
            return true;
        }

        if (item.getItemId() == R.id.action_checked) {
            // Only the field and the look change here; the state is stored when the user leaves.
            mChecked = !mChecked;
            toggleChecked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void deleteNoteForever() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dg_delete_title))
                .setMessage(getString(R.string.dg_delete_permanently_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // On confirm, the screen closes without saveAndReturn, so the text of a new
                    // note is dropped.
                    public void onClick(DialogInterface dialog, int which) {
                        // a new note is only closed; an existing one is deleted
                        if (!mNewNote) {
                            // cancel the reminder (if any)
                            AlarmUtils.removeReminder(EditorActivity.this, mNoteCreationDate);
                            // then delete data in db
                            mViewModel.deleteNote();
                        }
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void showBottomSheetDialog() {
        // An expanded layout sheet is collapsed first, so that only the colour dialog is open.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        View view = getLayoutInflater().inflate(R.layout.sheet_list, null);

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);

        // Transparent bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The dismiss listener clears the field, so a reference is held only while the dialog is
        // open.
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });

        final ImageView imgColor1 = view.findViewById(R.id.imgColor1);
        final ImageView imgColor2 = view.findViewById(R.id.imgColor2);
        final ImageView imgColor3 = view.findViewById(R.id.imgColor3);
        final ImageView imgColor4 = view.findViewById(R.id.imgColor4);
        final ImageView imgColor5 = view.findViewById(R.id.imgColor5);
        final ImageView imgColor6 = view.findViewById(R.id.imgColor6);
        final ImageView imgColor7 = view.findViewById(R.id.imgColor7);
        final ImageView imgColor8 = view.findViewById(R.id.imgColor8);

        // Marks the swatch of the current colour before any choice is made.
        setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8);

        view.findViewById(R.id.color1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swatch colorN sets index N-1 and repaints the background at once; saving
                // waits until the user leaves.
                mNoteColorId = 0;
                ColorHelper.setBackgroundEditorColor(EditorActivity.this, mMainView, mNoteColorId);
                setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8);
            }
        });

        view.findViewById(R.id.color2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNoteColorId = 1;
                ColorHelper.setBackgroundEditorColor(EditorActivity.this, mMainView, mNoteColorId);
                setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8);
            }
        });

        view.findViewById(R.id.color3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNoteColorId = 2;
                ColorHelper.setBackgroundEditorColor(EditorActivity.this, mMainView, mNoteColorId);
                setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8);
            }
        });

        view.findViewById(R.id.color4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNoteColorId = 3;
                ColorHelper.setBackgroundEditorColor(EditorActivity.this, mMainView, mNoteColorId);
                setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8);
            }
        });

        view.findViewById(R.id.color5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNoteColorId = 4;
                ColorHelper.setBackgroundEditorColor(EditorActivity.this, mMainView, mNoteColorId);
                setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8);
            }
        });

        view.findViewById(R.id.color6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNoteColorId = 5;
                ColorHelper.setBackgroundEditorColor(EditorActivity.this, mMainView, mNoteColorId);
                setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8);
            }
        });

        view.findViewById(R.id.color7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNoteColorId = 6;
                ColorHelper.setBackgroundEditorColor(EditorActivity.this, mMainView, mNoteColorId);
                setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8);
            }
        });

        view.findViewById(R.id.color8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNoteColorId = 7;
                ColorHelper.setBackgroundEditorColor(EditorActivity.this, mMainView, mNoteColorId);
                setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8);
            }
        });
    }


    private void setCheckedColor(int colorID, ImageView imgColor1, ImageView imgColor2,
                                 ImageView imgColor3, ImageView imgColor4,
                                 ImageView imgColor5, ImageView imgColor6,
                                 ImageView imgColor7, ImageView imgColor8) {


        // Every mark is hidden, then at most one is shown; an index outside 0 to 7 leaves none
        // shown.
        imgColor1.setVisibility(View.INVISIBLE);
        imgColor2.setVisibility(View.INVISIBLE);
        imgColor3.setVisibility(View.INVISIBLE);
        imgColor4.setVisibility(View.INVISIBLE);
        imgColor5.setVisibility(View.INVISIBLE);
        imgColor6.setVisibility(View.INVISIBLE);
        imgColor7.setVisibility(View.INVISIBLE);
        imgColor8.setVisibility(View.INVISIBLE);

        switch (colorID) {
            case 0:
                imgColor1.setVisibility(View.VISIBLE);
                break;
            case 1:
                imgColor2.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgColor3.setVisibility(View.VISIBLE);
                break;
            case 3:
                imgColor4.setVisibility(View.VISIBLE);
                break;
            case 4:
                imgColor5.setVisibility(View.VISIBLE);
                break;
            case 5:
                imgColor6.setVisibility(View.VISIBLE);
                break;
            case 6:
                imgColor7.setVisibility(View.VISIBLE);
                break;
            case 7:
                imgColor8.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void toggleChecked() {
        // Called from the observer, from menu creation and from menu clicks. Before the menu
        // exists it does nothing, including the Utils styling of the content.
        if (menuItemChecked == null) return;
        if (mChecked) {
            menuItemChecked.setTitle(getString(R.string.menu_uncheck));
            Utils.setChecked(mNoteContent);
        } else {
            menuItemChecked.setTitle(getString(R.string.menu_check));
            Utils.removeChecked(mNoteContent);
        }
    }

    @OnLongClick(R.id.textReminder)
    boolean removeReminderClickHandler() {
        // On yes, the alarm is cancelled and the calendar cleared at once. The stored put date
        // stays until saveAndReturn sees the reminder as changed (0 against the original) and
        // saves.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.remove_reminder))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AlarmUtils.removeReminder(EditorActivity.this, mNoteCreationDate);
                        mNoteReminderCalendar = null;
                        mNoteReminder.setText(getString(R.string.add_reminder));
                        mNoteReminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_add_black_24dp, 0, 0, 0);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
        // the long click is consumed
        return true;
    }

    @OnClick(R.id.textReminder)
    void reminderClickHandler() {

        // Both pickers open one hour ahead of now. For example, at 22:30 they show today and
        // 23:30, and at 23:30 they show tomorrow and 00:30.
        final Calendar defaultPickerCal = Calendar.getInstance();
        defaultPickerCal.add(Calendar.HOUR_OF_DAY, 1);
        int year = defaultPickerCal.get(Calendar.YEAR);
        int month = defaultPickerCal.get(Calendar.MONTH);
        int dayOfMonth = defaultPickerCal.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {

                int hour = defaultPickerCal.get(Calendar.HOUR_OF_DAY);
                int minute = defaultPickerCal.get(Calendar.MINUTE);

                final TimePickerDialog timePickerDialog = new TimePickerDialog(EditorActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        // An existing calendar is reused, so only the fields set below change.
                        if (mNoteReminderCalendar == null) {
                            mNoteReminderCalendar = Calendar.getInstance();
                        }

                        // The chosen date is set, then the hour and minute, with seconds zeroed.
                        mNoteReminderCalendar.set(year, month, dayOfMonth);
                        mNoteReminderCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mNoteReminderCalendar.set(Calendar.MINUTE, minute);
                        mNoteReminderCalendar.set(Calendar.SECOND, 0);

                        // A time not later than now is refused: the reminder is cleared and the
                        // alarm cancelled, as a long press would do, but without asking.
                        boolean isFuture = mNoteReminderCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis();
                        if (!isFuture) {
                            Toast.makeText(EditorActivity.this, getString(R.string.can_not_set_old_date), Toast.LENGTH_SHORT).show();
                            mNoteReminder.setText(getString(R.string.add_reminder));
                            AlarmUtils.removeReminder(EditorActivity.this, mNoteCreationDate);
                            mNoteReminderCalendar = null;
                            mNoteReminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_add_black_24dp, 0, 0, 0);
                        } else {
                            // A valid choice is only shown here; the alarm is set when saveNote
                            // runs.
                            mNoteReminder.setText(Utils.getFormattedDate(EditorActivity.this, mNoteReminderCalendar.getTimeInMillis()));
                            mNoteReminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_on_black_24dp, 0, 0, 0);
                        }
                    }

                }, hour, minute, true);
                timePickerDialog.show();
            }

        }, year, month, dayOfMonth);

        // The neutral button opens the same confirmation as a long press on the reminder text.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.delete_reminder), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // neutral button of the date picker removes the reminder
                removeReminderClickHandler();
            }
        });
        datePickerDialog.show();
    }

    /**
     * A new note is saved only when its trimmed text is not empty. An existing note is saved only
     * when its text, checked state, reminder or colour differs from the loaded note; one that has
     * not loaded (yet, or at all) is not saved.
     */
    private void saveAndReturn() {
        // The trimmed text is used only to decide whether to save; saveNote stores the untrimmed
        // text.
        String content = mNoteContent.getText().toString().trim();
        if (mNewNote) {
            if (!content.equals("")) {
                saveNote();
            }
        } else if (mOriginalNote != null) {
            // With null counted as 0, a note that had no reminder and still has none compares 0
            // with 0 and counts as unchanged.
            long originalReminder = (mOriginalNote.getPutDate() != null) ? mOriginalNote.getPutDate().getTime() : 0;
            long currentReminder = (mNoteReminderCalendar != null) ? mNoteReminderCalendar.getTimeInMillis() : 0;
            boolean reminderDateChanged = currentReminder != originalReminder;

            // if there is any data changes compared with original
            if (
                    !mOriginalNote.getContent().trim().equals(content)
                            || mOriginalNote.getChecked() != mChecked
                            || reminderDateChanged
                            || mOriginalNote.getColorId() != mNoteColorId
            ) {
                saveNote();
            }
        }
        finish();
    }

    private void saveNote() {
        // insertNote gets the creation date, reminder, full text, colour and checked state, and
        // returns the id that the alarm note uses.
        Date reminderDate = (mNoteReminderCalendar == null) ? null : mNoteReminderCalendar.getTime();
        long id = mViewModel.insertNote(mNoteCreationDate, reminderDate, mNoteContent.getText().toString(), mNoteColorId, mChecked);

        // Only a reminder later than now gets an alarm; a past one is stored without an alarm.
        if (mNoteReminderCalendar != null && mNoteReminderCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) { // only reminders in the future

            NoteEntity note = new NoteEntity();
            // The alarm note carries the id cast to int, plus the creation date, content and put
            // date.
            note.setId((int) id);
            note.setCreateDate(mNoteCreationDate);
            note.setContent(mNoteContent.getText().toString());
            note.setPutDate(reminderDate);

            AlarmUtils.addReminder(this, note);
        }

        // The toast shows on every save, whether or not an alarm was set.
        Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
    }
}

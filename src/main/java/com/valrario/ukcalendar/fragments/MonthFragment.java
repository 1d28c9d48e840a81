/*
 * Shows a month calendar with marks for holidays and notes, and under it lists of the holidays and
 * notes that fall in the displayed month. onCreateView binds the views, then sets up the toolbar,
 * the lists and the calendar, then observes notes from the view model. Holiday lists for three
 * years are read from Preferences. AsyncTasks turn holiday and note dates into CalendarDay lists,
 * and their onPostExecute swaps the matching decorator on the calendar. Paging refilters both
 * bottom lists, tapping a day opens a NoteDialog for it, and some menu actions go to the host
 * activity through OnMenuClickListener.
 */
package com.valrario.ukcalendar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.activities.BackupActivity;
import com.valrario.ukcalendar.adapters.EventAdapter;
import com.valrario.ukcalendar.adapters.HolidayAdapter;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.decorators.EventDecorator;
import com.valrario.ukcalendar.decorators.HighlightWeekendsDecorator;
import com.valrario.ukcalendar.decorators.NoteDecorator;
import com.valrario.ukcalendar.decorators.OneDayDecorator;
import com.valrario.ukcalendar.dialogs.DialogHelper;
import com.valrario.ukcalendar.dialogs.NoteDialog;
import com.valrario.ukcalendar.models.HolidayDataModel;
import com.valrario.ukcalendar.preferences.Preferences;
import com.valrario.ukcalendar.utils.NavigationUtils;
import com.valrario.ukcalendar.utils.Utils;
import com.valrario.ukcalendar.view_models.MainViewModel;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

/**
 * Registered as both listeners of calendarView in initCalendar, so day taps arrive at
 * onDateSelected and page changes at onMonthChanged.
 */
public class MonthFragment extends Fragment implements OnDateSelectedListener, OnMonthChangedListener {

    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private static final String TAG = "MonthFragment";
    /**
     * Set in onCreateOptionsMenu; its title names the theme a tap would switch to, not the current
     * one.
     */
    MenuItem menuItemTheme;

    /**
     * Each decorator field is replaced, not stacked, by its task's onPostExecute, and stays null
     * until that task first finishes.
     */
    private EventDecorator normalHolidayDecorator;
    private EventDecorator publicHolidayDecorator;
    private NoteDecorator noteDecorator;
    /**
     * The same instance stays added to the calendar; onDateSelected only moves its date.
     */
    private OneDayDecorator selectedDayDecorator;
    /**
     * Set only through setOnMenuSelectedListener; the menu items that delegate dereference it, so
     * that call must come before those items are used.
     */
    private OnMenuClickListener mCallback;
    @BindView(R.id.holidayList)
    RecyclerView holidayList;
    @BindView(R.id.llHolidayView)
    LinearLayout llHolidayView;


    @BindView(R.id.llNoteView)
    LinearLayout llNoteView;
    @BindView(R.id.eventList)
    RecyclerView eventList;
    /**
     * Holds only notes with a non-null put date, refilled by the observer in initViewModel and
     * read by refreshNoteAtBottom.
     */
    private List<NoteEntity> notesData = new ArrayList<>();
    /**
     * Filled from the previous, current and next year lists and split by isPublic in
     * updateHolidayDecorator; the two holiday tasks read them.
     */
    private List<HolidayDataModel> publicHolidayList = new ArrayList<>();
    private List<HolidayDataModel> normalHolidayList = new ArrayList<>();
    /**
     * Created by the refresh methods on their first call, then only given new lists through
     * setList.
     */
    private HolidayAdapter holidayAdapter;
    private EventAdapter eventAdapter;
    private MainViewModel mViewModel;
    /**
     * Counts taps on the Today item toward the toast in showLastUpdatedHolidayMsg; it lives as
     * long as the fragment, not the view.
     */
    private int numClick;

    @OnClick(R.id.fab)
    void fabClickHandler() {
        // Same action and same null argument as the Add note menu item.
        NavigationUtils.navigationAddNote(getActivity(), null);
    }

    public static MonthFragment newInstance() {
        return new MonthFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_month, container, false);
        // Fills the @BindView fields, which every init step below uses.
        ButterKnife.bind(this, view);

        // The lists get their layout managers before any refresh, and refreshHolidayAtBottom comes
        // last because it reads the page calendarView shows and may create the holiday adapter.
        initToolbar();
        initRecyclerView();
        initCalendar();
        initViewModel();
        refreshHolidayAtBottom();

        // Records the calendar as the last screen shown.
        if (getActivity() !=null)
            Preferences.getInstance().setLastOpenScreen(getActivity(), Preferences.CALENDAR_INDEX);

        return view;
    }

    private void initToolbar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        if (activity == null)
            return;

        activity.setSupportActionBar(toolbar);

        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            String title = getString(R.string.menu_home);

            // When a holiday country is stored it is appended in parentheses, so a stored "XX"
            // gives the home string followed by " (XX)".
            if (Preferences.getInstance().getHolidayCountry(getActivity()) != null)
                title = title + " (" + Preferences.getInstance().getHolidayCountry(getActivity()) + ")";
            activity.setTitle(title);
        }
    }

    private void initRecyclerView() {
        // Both lists get a vertical LinearLayoutManager and a divider that follows that
        // orientation.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        holidayList.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecor = new DividerItemDecoration(holidayList.getContext(),
                mLayoutManager.getOrientation());
        holidayList.addItemDecoration(itemDecor);

        LinearLayoutManager eventListLayoutManager = new LinearLayoutManager(getActivity());
        eventList.setLayoutManager(eventListLayoutManager);

        DividerItemDecoration eventListItemDecoration = new DividerItemDecoration(eventList.getContext(),
                eventListLayoutManager.getOrientation());
        eventList.addItemDecoration(eventListItemDecoration);

        // A view made again (back from the back stack) gets the adapters this fragment kept.
        holidayList.setAdapter(holidayAdapter);
        eventList.setAdapter(eventAdapter);
    }

    private void initCalendar() {

        if (getActivity() == null)
            return;

        int startDay = Preferences.getInstance().getStartWeek(getActivity());

        // A stored Calendar.MONDAY selects Monday as the first day of the week. Every other value
        // falls back to Sunday.
        if (startDay == Calendar.MONDAY)
            calendarView.state().edit()
                    .setFirstDayOfWeek(DayOfWeek.MONDAY)
                    .commit();
        else
            calendarView.state().edit()
                    .setFirstDayOfWeek(DayOfWeek.SUNDAY)
                    .commit();

        calendarView.setHeaderTextAppearance(R.style.CustomHeaderTextAppearance);
        calendarView.setDateTextAppearance(R.style.CustomDateTextAppearance);


        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);

        // The second OneDayDecorator draws the today background and is never given a date in this
        // file, unlike selectedDayDecorator.
        selectedDayDecorator = new OneDayDecorator(getResources().getDrawable(R.drawable.selected_bg));
        calendarView.addDecorators(new HighlightWeekendsDecorator(getResources().getColor(R.color.colorHoliday)),
                selectedDayDecorator,
                new OneDayDecorator(getResources().getDrawable(R.drawable.today_bg)));

        // Holiday decorators are added after the weekend, selection and today decorators.
        this.updateHolidayDecorator();
    }

    /**
     * Public so code outside the fragment can redraw holiday marks after the stored lists change;
     * it returns at once when the fragment is detached.
     */
    public void updateHolidayDecorator() {

        if (getActivity() == null)
            return;

        Log.d(TAG, "Update holiday decorator");

        List<HolidayDataModel> previousHoliday = Preferences.getInstance().getHoliday(getActivity(),
                Constant.PREVIOUS_HOLIDAY_LIST_KEY);
        List<HolidayDataModel> currentHoliday = Preferences.getInstance().getHoliday(getActivity(),
                Constant.CURRENT_HOLIDAY_LIST_KEY);
        List<HolidayDataModel> nextHoliday = Preferences.getInstance().getHoliday(getActivity(),
                Constant.NEXT_HOLIDAY_LIST_KEY);

        // This local list hides the holidayList RecyclerView field inside the method. A null year
        // list is skipped, so a missing year just adds no days.
        List<HolidayDataModel> holidayList = new ArrayList<>();

        if (previousHoliday != null) {
            holidayList.addAll(previousHoliday);
        }

        if (currentHoliday != null) {
            holidayList.addAll(currentHoliday);
        }

        if (nextHoliday != null) {
            holidayList.addAll(nextHoliday);
        }

        // Cleared before refilling so repeated calls do not duplicate days.
        publicHolidayList.clear();
        normalHolidayList.clear();

        // Example: three holidays, two with isPublic true, give two days drawn in colorHoliday and
        // one in colorImportantDay.
        for (int i = 0; i < holidayList.size(); i++) {
            if (holidayList.get(i).isPublic)
                publicHolidayList.add(holidayList.get(i));
            else
                normalHolidayList.add(holidayList.get(i));
        }

        PublicHolidayDecoratorTask publicHolidayDecoratorTask = new PublicHolidayDecoratorTask();
        // The holiday tasks run side by side on AsyncTask's shared pool rather than queueing on one
        // executor. They read the list fields filled just above.
        publicHolidayDecoratorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        NormalHolidayDecoratorTask normalHolidayDecoratorTask = new NormalHolidayDecoratorTask();
        normalHolidayDecoratorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Runs from onCreateView, so each new view registers a new observer.
     */
    private void initViewModel() {
        //fetch all notes, which are marked as events
        final Observer<List<NoteEntity>> observer = noteEntityList -> {
            // The list is replaced in place on every emission, keeping only notes with a reminder.
            // Each NoteDecoratorTask copies it before it starts, and they run one after another.
            notesData.clear();
            for (NoteEntity note : noteEntityList) {
                // A note with no put date has no day to mark and is left out.
                if (note.getPutDate() != null) {
                    notesData.add(note);
                }
            }

            NoteDecoratorTask noteDecoratorTask = new NoteDecoratorTask();
            noteDecoratorTask.execute();

            // The bottom list is refiltered at once from the new notesData, while the calendar
            // marks change only when the task finishes.
            refreshNoteAtBottom();

            Log.d(TAG, "Update note decorator");
        };

        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // serves a view rebuilt from the back stack.
        mViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // The observer is tied to this view's lifecycle, so each view's observer goes with that
        // view.
        mViewModel.getAllNotesSortByPutDate().observe(getViewLifecycleOwner(), observer);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.month_menu, menu);
        menuItemTheme = menu.findItem(R.id.menu_theme);

        // With the dark theme on, the item offers the light theme, and the other way round.
        if (Preferences.getInstance().isDarkTheme(getActivity()))
            menuItemTheme.setTitle(getString(R.string.menu_change_to_light_theme));
        else
            menuItemTheme.setTitle(getString(R.string.menu_change_to_dark_theme));

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_theme:
                // The preference is flipped first and the activity then recreated, so the new
                // theme applies when it builds its views again.
                if (Preferences.getInstance().isDarkTheme(getActivity())) {
                    Preferences.getInstance().setDarkTheme(getActivity(), false);
                    getActivity().recreate();

                } else {
                    Preferences.getInstance().setDarkTheme(getActivity(), true);
                    getActivity().recreate();
                }
                return true;


            case R.id.menu_date_picker:
                showDatePicker();
                return true;

            case R.id.menu_start_day:
                // Country, start day and remove ads are handled by the host activity, so mCallback
                // must be set before these items are used.
                mCallback.onStartDayClick();
                return true;

            case R.id.menu_add_note:
                NavigationUtils.navigationAddNote(getActivity(), null);
                return true;

            case R.id.menu_today:
                refreshViewToToday();
                return true;

            case R.id.menu_change_country:
                mCallback.onChangeCountryClick();
                return true;

            case R.id.menu_tutorial:
                DialogHelper.showTutorialDialog(getActivity());
                return true;

            case R.id.menu_share:

                if (getActivity() != null) {
                    Utils.shareApp(getActivity(), getString(R.string.app_link), getString(R.string.app_name));
                }

                return true;


            case R.id.menu_remove_ad:
                mCallback.onRemoveAds();
                return true;


            case R.id.nav_backup:
                startActivity(new Intent(getActivity(), BackupActivity.class));
                return true;


            case R.id.menu_rate:
                // Opens the app_link string with ACTION_VIEW, the same link the share item sends.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_link))));
                return true;

            default:
                // Returning false lets other handlers process items this fragment does not know.
                return false;
        }
    }

    private void showDatePicker() {

        // The picker opens on today's date.
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        SpinnerDatePickerDialogBuilder sddp = new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .callback((view, year1, monthOfYear, dayOfMonth) -> {
                    // The code treats picker months as zero based, as with the Calendar.MONTH
                    // passed to defaultDate, while CalendarDay months start at 1; so picker month
                    // 0 becomes January. The day spinner is hidden, so the month and year chosen
                    // decide the page shown.
                    calendarView.setCurrentDate(CalendarDay.from(year1, monthOfYear + 1, dayOfMonth), true);
                })
                .spinnerTheme(R.style.NumberPickerStyle)
                .showTitle(true)
                .showDaySpinner(false)
                .defaultDate(year, month, day)
                .maxDate(2100, 0, 1)
                .minDate(1900, 0, 1);
        sddp.build().show();
    }

    private void refreshViewToToday() {
        Log.d(TAG, "refreshViewToToday");
        // Jumps the page to the current month with animation; each tap also counts toward the
        // hidden timestamp toast.
        calendarView.setCurrentDate(CalendarDay.from(LocalDate.now()), true);

        showLastUpdatedHolidayMsg();
    }

    private void showLastUpdatedHolidayMsg() {

        // Every tenth call shows when holidays were last downloaded and resets the counter: taps 1
        // to 9 do nothing, tap 10 shows the toast, tap 20 shows it again.
        numClick++;
        if (numClick >= 10) {
            numClick = 0;

            long lastUpdatedHoliday = Preferences.getInstance().getLastDownloadedHolidayDate(getActivity());
            // The stored value is read as epoch milliseconds and shown in the default locale's
            // long date and medium time style.
            Date d = new Date(lastUpdatedHoliday);
            String currentDateTimeString = DateFormat.getDateTimeInstance(DateFormat.LONG,
                    DateFormat.MEDIUM).format(d);

            Toast.makeText(getActivity(), currentDateTimeString, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        Log.d(TAG, "onMonthChanged");

        // Only the bottom lists change on paging; the calendar decorators already hold every
        // loaded day.
        refreshHolidayAtBottom();
        refreshNoteAtBottom();

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // invalidateDecorators makes the calendar redraw with the highlight on the new day.
        selectedDayDecorator.setDate(date.getDate());
        widget.invalidateDecorators();

        Calendar calendar = Calendar.getInstance();
        // CalendarDay months start at 1 and Calendar months at 0, hence the -1: CalendarDay month
        // 3 sets March. Only the date is formatted, so the time fields left from getInstance do
        // not matter.
        calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formatedDate = sdf.format(calendar.getTime());

        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // An existing NoteDialog with the same tag is removed in the same transaction before the
        // new one is shown.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(NoteDialog.class.getSimpleName());
        if (prev != null) {
            mFragmentTransaction.remove(prev);
        }

        // Adding the transaction to the back stack lets Back pop it.
        mFragmentTransaction.addToBackStack(null);

        NoteDialog newFragment = NoteDialog.createInstance(formatedDate);
        // Request code 300 marks this fragment as the dialog's target.
        newFragment.setTargetFragment(this, 300);
        newFragment.show(mFragmentTransaction, NoteDialog.class.getSimpleName());

    }

    public void setOnMenuSelectedListener(Activity activity) {
        // The cast throws ClassCastException if the activity does not implement
        // OnMenuClickListener.
        mCallback = (OnMenuClickListener) activity;
    }


    public void refreshHolidayAtBottom() {

        if (getActivity() == null)
            return;

        Log.d(TAG, "Refresh holiday at bottom");
        //********************* Update holiday at the bottom list****************************

        Calendar calendar = Calendar.getInstance();

        // Uses the page the calendar shows, not the selected day.
        CalendarDay cDay = calendarView.getCurrentDate();

        calendar.set(cDay.getYear(), cDay.getMonth() - 1, cDay.getDay());

        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        int systemYear = Calendar.getInstance().get(Calendar.YEAR);

        List<HolidayDataModel> holidayList = new ArrayList<>();

        // Only three years have stored lists. With system year Y, a page in Y-1, Y or Y+1 reads
        // the matching list, and any other year gets an empty list so the panel stays hidden.
        if (currentYear == systemYear)
            holidayList = Preferences.getInstance().getHoliday(getActivity(), Constant.CURRENT_HOLIDAY_LIST_KEY);
        else if (currentYear == systemYear - 1)
            holidayList = Preferences.getInstance().getHoliday(getActivity(), Constant.PREVIOUS_HOLIDAY_LIST_KEY);
        else if (currentYear == systemYear + 1)
            holidayList = Preferences.getInstance().getHoliday(getActivity(), Constant.NEXT_HOLIDAY_LIST_KEY);
        else
            holidayList.clear();

        // Hidden first and shown only when the month has at least one holiday.
        llHolidayView.setVisibility(View.GONE);

        if (holidayList != null && holidayList.size() > 0) {

            List<HolidayDataModel> filterList = new ArrayList<>();

            for (int i = 0; i < holidayList.size(); i++) {
                HolidayDataModel holidayDataModel = holidayList.get(i);
                // The month is the second dash-separated field of the stored date, so "YYYY-05-DD"
                // gives 5. currentMonth is zero based, so a May page (4) matches 5. The year is
                // not checked because the list already belongs to the page's year.
                int month = Integer.parseInt(holidayDataModel.getDate().split("-")[1]);

                if (month == (currentMonth + 1)) {
                    filterList.add(holidayDataModel);
                }
            }

            if (holidayAdapter == null) {
                holidayAdapter = new HolidayAdapter(getContext(), filterList);
                this.holidayList.setAdapter(holidayAdapter);
            } else
                holidayAdapter.setList(filterList);


            if (filterList.size() > 0)
                llHolidayView.setVisibility(View.VISIBLE);

        } else {
            // An empty list still goes to the adapter so rows from the previous month are cleared.
            List<HolidayDataModel> filterList = new ArrayList<>();

            if (holidayAdapter == null) {
                holidayAdapter = new HolidayAdapter(getContext(), filterList);
                this.holidayList.setAdapter(holidayAdapter);
            } else
                holidayAdapter.setList(filterList);

        }
    }

    //refresh note at bottom
    private void refreshNoteAtBottom() {
        Log.d(TAG, "Refresh note at bottom");

        Calendar calendar = Calendar.getInstance();
        CalendarDay cDay = calendarView.getCurrentDate();
        calendar.set(cDay.getYear(), cDay.getMonth() - 1, cDay.getDay());

        // Here the month is made 1-based at once, and both month and year are compared, since
        // notesData spans all years.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);

        llNoteView.setVisibility(View.GONE);

        if (notesData != null && notesData.size() > 0) {

            List<NoteEntity> filterList = new ArrayList<>();

            for (int i = 0; i < notesData.size(); i++) {
                NoteEntity noteEntity = notesData.get(i);
                Date d = noteEntity.getPutDate();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Each put date is formatted and split to get its year and month; a note is kept
                // when both match the page.
                String formatedDate = sdf.format(d);

                String dateArray[] = formatedDate.split("-");

                int month = Integer.parseInt(dateArray[1]);
                int year = Integer.parseInt(dateArray[0]);

                if (currentMonth == month && currentYear == year) {
                    filterList.add(noteEntity);
                }
            }

            if (eventAdapter == null) {
                eventAdapter = new EventAdapter(getContext(), filterList);
                this.eventList.setAdapter(eventAdapter);
            } else
                eventAdapter.setList(filterList);

            if (filterList.size() > 0) {
                llNoteView.setVisibility(View.VISIBLE);
            }
        } else {

            // An empty list still goes to the adapter so notes from the previous month are
            // cleared.
            List<NoteEntity> filterList = new ArrayList<>();

            if (eventAdapter == null) {
                eventAdapter = new EventAdapter(getContext(), filterList);
                this.eventList.setAdapter(eventAdapter);
            } else
                eventAdapter.setList(filterList);

        }
    }


    /**
     * Turns the reminder notes into calendar days for the note decorator; doInBackground reads
     * only the copy taken in onPreExecute.
     */
    private class NoteDecoratorTask extends AsyncTask<Void, Void, List<CalendarDay>> {
        private List<NoteEntity> notes;

        @Override
        protected void onPreExecute() {
            // Copied on the main thread, where the observer refills notesData.
            notes = new ArrayList<>(notesData);
        }

        @Override
        protected List<CalendarDay> doInBackground(Void... voids) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            List<CalendarDay> daysEvent = new ArrayList<>();
            if (notes != null && notes.size() > 0)
                for (int i = 0; i < notes.size(); i++) {
                    Date d = notes.get(i).getPutDate();
                    String formatedDate = sdf.format(d);

                    String dateArray[] = formatedDate.split("-");

                    // Leading zeros are stripped before parsing, so a day field "07" becomes "7"
                    // and parses to 7.
                    int day = Integer.valueOf(dateArray[2].replaceFirst("^0*", ""));
                    int month = Integer.valueOf(dateArray[1].replaceFirst("^0*", ""));
                    int year = Integer.valueOf(dateArray[0].replaceFirst("^0*", ""));

                    CalendarDay calendarDay = CalendarDay.from(LocalDate.of(year, month, day));
                    daysEvent.add(calendarDay);
                }
            return daysEvent;
        }

        @Override
        protected void onPostExecute(List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            // Skips the update when the fragment is no longer attached by the time the task ends.
            if (getActivity() == null)
                return;

            // The old decorator is removed before the new one is added, so days no longer in the
            // list lose their marks.
            if (noteDecorator != null) {
                calendarView.removeDecorator(noteDecorator);
                calendarView.invalidateDecorators();
            }
            noteDecorator = new NoteDecorator(getResources().getColor(R.color.colorEvent), calendarDays);

            calendarView.addDecorator(noteDecorator);
        }
    }

    /**
     * Builds the days for public holidays the same way, but from the stored date strings of
     * publicHolidayList.
     */
    private class PublicHolidayDecoratorTask extends AsyncTask<Void, Void, List<CalendarDay>> {


        @Override
        protected List<CalendarDay> doInBackground(Void... voids) {
            List<CalendarDay> daysHoliday = new ArrayList<>();
            for (int i = 0; i < publicHolidayList.size(); i++) {

                String dateArray[] = publicHolidayList.get(i).date.split("-");

                int day = Integer.valueOf(dateArray[2].replaceFirst("^0*", ""));
                int month = Integer.valueOf(dateArray[1].replaceFirst("^0*", ""));
                int year = Integer.valueOf(dateArray[0].replaceFirst("^0*", ""));

                CalendarDay calendarDay = CalendarDay.from(LocalDate.of(year, month, day));
                daysHoliday.add(calendarDay);

            }
            return daysHoliday;


        }

        @Override
        protected void onPostExecute(List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            if (getActivity() == null)
                return;

            if (publicHolidayDecorator != null) {
                calendarView.removeDecorator(publicHolidayDecorator);
                calendarView.invalidateDecorators();
            }
            // Public holidays use colorHoliday, the same color initCalendar gives weekends.
            publicHolidayDecorator = new EventDecorator(getResources().getColor(R.color.colorHoliday), calendarDays);

            calendarView.addDecorator(publicHolidayDecorator);
        }
    }

    /**
     * Same as PublicHolidayDecoratorTask for non-public holidays; only the source list, the
     * decorator field and the color differ.
     */
    private class NormalHolidayDecoratorTask extends AsyncTask<Void, Void, List<CalendarDay>> {


        @Override
        protected List<CalendarDay> doInBackground(Void... voids) {
            List<CalendarDay> daysHoliday = new ArrayList<>();
            for (int i = 0; i < normalHolidayList.size(); i++) {

                String dateArray[] = normalHolidayList.get(i).date.split("-");

                int day = Integer.valueOf(dateArray[2].replaceFirst("^0*", ""));
                int month = Integer.valueOf(dateArray[1].replaceFirst("^0*", ""));
                int year = Integer.valueOf(dateArray[0].replaceFirst("^0*", ""));

                CalendarDay calendarDay = CalendarDay.from(LocalDate.of(year, month, day));
                daysHoliday.add(calendarDay);

            }
            return daysHoliday;


        }

        @Override
        protected void onPostExecute(List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            if (getActivity() == null)
                return;

            if (normalHolidayDecorator != null) {
                calendarView.removeDecorator(normalHolidayDecorator);
                calendarView.invalidateDecorators();
            }
            // colorImportantDay sets these days apart from public holidays.
            normalHolidayDecorator = new EventDecorator(getResources().getColor(R.color.colorImportantDay), calendarDays);

            calendarView.addDecorator(normalHolidayDecorator);
        }
    }

    /**
     * Implemented by the host activity to take the menu actions this fragment does not handle
     * itself.
     */
    public interface OnMenuClickListener {
        void onChangeCountryClick();

        void onRemoveAds();

        void onStartDayClick();
    }

}

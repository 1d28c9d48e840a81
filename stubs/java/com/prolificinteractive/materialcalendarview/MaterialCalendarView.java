// A small stand-in for material-calendarview 2.x, written for this app's calls.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

/**
 * A month view: a header (previous arrow, month and year, next arrow), a row of weekday labels
 * and a 7-column grid of day cells. Views are built in code.
 */
public class MaterialCalendarView extends LinearLayout {

    private static final int ROWS = 6;

    private final TextView title;
    private final TextView[] weekdayLabels = new TextView[7];
    private final LinearLayout[] rows = new LinearLayout[ROWS];
    private final TextView[] cells = new TextView[ROWS * 7];
    // The day each cell shows, or null for blank cells.
    private final CalendarDay[] cellDays = new CalendarDay[ROWS * 7];

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    private LocalDate shownMonth;
    private State state = new State(DayOfWeek.SUNDAY);

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setContentDescription("Previous month");
        previous.setOnClickListener(v -> changeMonth(shownMonth.minusMonths(1)));
        Button next = new Button(context);
        next.setText(">");
        next.setContentDescription("Next month");
        next.setOnClickListener(v -> changeMonth(shownMonth.plusMonths(1)));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        weekdays.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            weekdayLabels[i] = new TextView(context);
            weekdayLabels[i].setGravity(Gravity.CENTER);
            weekdays.addView(weekdayLabels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        for (int r = 0; r < ROWS; r++) {
            rows[r] = new LinearLayout(context);
            rows[r].setOrientation(HORIZONTAL);
            for (int c = 0; c < 7; c++) {
                final int index = r * 7 + c;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight(minHeight);
                cell.setOnClickListener(v -> {
                    // The stub keeps no selected day: a tap always reports selected as true and
                    // draws nothing, whereas the library marks the tapped day as selected.
                    if (cellDays[index] != null && dateListener != null)
                        dateListener.onDateSelected(this, cellDays[index], true);
                });
                cells[index] = cell;
                rows[r].addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(rows[r], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        shownMonth = CalendarDay.today().getDate().withDayOfMonth(1);
        layoutMonth();
    }

    public State state() {
        return state;
    }

    public void setHeaderTextAppearance(int resourceId) {
        TextViewCompat.setTextAppearance(title, resourceId);
    }

    public void setDateTextAppearance(int resourceId) {
        for (TextView cell : cells)
            TextViewCompat.setTextAppearance(cell, resourceId);
    }

    /** Shows the month of the given day. */
    public void setCurrentDate(CalendarDay day, boolean useSmoothScroll) {
        // useSmoothScroll is ignored and the grid is rebuilt at once, whereas the library pages to
        // the month and animates when the flag is true.
        changeMonth(day.getDate().withDayOfMonth(1));
    }

    /** The first day of the shown month. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(shownMonth);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        invalidateDecorators();
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        invalidateDecorators();
    }

    public void removeDecorator(DayViewDecorator decorator) {
        decorators.remove(decorator);
        invalidateDecorators();
    }

    /** Redraws every visible day cell from its number, then applies the decorators in order. */
    public void invalidateDecorators() {
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            CalendarDay day = cellDays[i];
            cell.setBackground(null);
            if (day == null) {
                cell.setText("");
                continue;
            }
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day))
                    decorator.decorate(facade);
            }
            SpannableString text = new SpannableString(String.valueOf(day.getDay()));
            for (Object span : facade.spans)
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cell.setText(text);
            Drawable background = facade.background;
            // Each cell gets its own copy, since a drawable draws for one view at a time.
            if (background != null && background.getConstantState() != null)
                background = background.getConstantState().newDrawable(getResources()).mutate();
            cell.setBackground(background);
        }
    }

    private void changeMonth(LocalDate firstOfMonth) {
        if (firstOfMonth.equals(shownMonth))
            return;
        shownMonth = firstOfMonth;
        layoutMonth();
        if (monthListener != null)
            monthListener.onMonthChanged(this, getCurrentDate());
    }

    // Fills the header, weekday labels and grid for shownMonth and the first day of week.
    private void layoutMonth() {
        Locale locale = Locale.getDefault();
        title.setText(shownMonth.getMonth().getDisplayName(TextStyle.FULL, locale) + " "
                + shownMonth.getYear());

        DayOfWeek first = state.firstDayOfWeek;
        for (int i = 0; i < 7; i++)
            weekdayLabels[i].setText(first.plus(i).getDisplayName(TextStyle.SHORT, locale));

        int offset = (shownMonth.getDayOfWeek().getValue() - first.getValue() + 7) % 7;
        int length = shownMonth.lengthOfMonth();
        for (int i = 0; i < cells.length; i++) {
            int dayOfMonth = i - offset + 1;
            boolean inMonth = dayOfMonth >= 1 && dayOfMonth <= length;
            cellDays[i] = inMonth ? CalendarDay.from(shownMonth.withDayOfMonth(dayOfMonth)) : null;
            cells[i].setClickable(inMonth);
        }
        int usedRows = (offset + length + 6) / 7;
        for (int r = 0; r < ROWS; r++)
            rows[r].setVisibility(r < usedRows ? VISIBLE : GONE);

        invalidateDecorators();
    }

    /**
     * Settings of the calendar; change them through edit() ... commit().
     */
    public class State {

        final DayOfWeek firstDayOfWeek;

        State(DayOfWeek firstDayOfWeek) {
            this.firstDayOfWeek = firstDayOfWeek;
        }

        public StateBuilder edit() {
            return new StateBuilder(firstDayOfWeek);
        }
    }

    public class StateBuilder {

        private DayOfWeek firstDayOfWeek;

        StateBuilder(DayOfWeek firstDayOfWeek) {
            this.firstDayOfWeek = firstDayOfWeek;
        }

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            firstDayOfWeek = day;
            return this;
        }

        /** Applies the settings and re-lays the grid. */
        public void commit() {
            state = new State(firstDayOfWeek);
            layoutMonth();
        }
    }
}

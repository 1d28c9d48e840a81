/*
 * Supplies one month's holidays to a sectioned RecyclerView adapter: a section_holiday_header row
 * with the month name, then one section_holiday_item row per HolidayDataModel. Each item row shows
 * a short weekday and day, coloured by whether the holiday is public, followed by the holiday
 * name. Tapping a row reports this section's month and the row's adapter position to the
 * ClickListener passed in. The month is stored as given and is lowered by one only when it is
 * turned into a name.
 */
package com.valrario.ukcalendar.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.models.HolidayDataModel;
import com.valrario.ukcalendar.utils.Utils;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HolidaySection extends Section {

    /**
     * Month number as given by the caller; the header passes month - 1 to Utils.getMonthName, so 3
     * becomes 2.
     */
    private final int month;
    private final List<HolidayDataModel> list;
    private final ClickListener clickListener;
    private final Context context;

    public HolidaySection(Context mContext, int month, List<HolidayDataModel> list,
                          ClickListener clickListener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.section_holiday_item)
                .headerResourceId(R.layout.section_holiday_header)
                .build());

        this.month = month;
        this.list = list;
        this.clickListener = clickListener;
        context = mContext;
    }

    @Override
    public int getContentItemsTotal() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // return a custom instance of ViewHolder for the items of this section
        return new HolidayViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HolidayViewHolder itemHolder = (HolidayViewHolder) holder;

        HolidayDataModel holidayDataModel = list.get(position);

        // Parses the stored yyyy-MM-dd text, then reformats it as "EEE dd"; in an English locale,
        // a Friday the 7th shows as "Fri 07".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Reformat the stored date as weekday and day of month
        String dateString = holidayDataModel.getDate();
        try {
            Date date = sdf.parse(dateString);
            sdf = new SimpleDateFormat("EEE dd", Locale.getDefault());
            String finalDate = sdf.format(date);
            itemHolder.tvDate.setText(finalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The colour is set on every bind, so a reused holder does not keep the previous holiday's
        // colour.
        if (holidayDataModel.isPublic)
            itemHolder.tvDate.setTextColor(context.getResources().getColor(R.color.colorHoliday));
        else
            itemHolder.tvDate.setTextColor(context.getResources().getColor(R.color.colorImportantDay));

        itemHolder.tvHoliday.setText(holidayDataModel.getName());

        // The position is read when the click happens, not when the row is bound, so it stays
        // current after items move. It is an adapter-wide position, not an index into list, and it
        // is RecyclerView.NO_POSITION if the holder has been detached.
        itemHolder.rootView.setOnClickListener(
                v -> clickListener.onItemRootViewClicked(month, itemHolder.getAdapterPosition()));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(Utils.getMonthName(month - 1, Locale.getDefault(), false));
    }

    /**
     * section receives the month given to the constructor; itemAdapterPosition receives the row's
     * adapter position.
     */
    public interface ClickListener {
        void onItemRootViewClicked(int section, int itemAdapterPosition);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);

            tvTitle = view.findViewById(R.id.textHolidaySection);
        }

    }

    public class HolidayViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final TextView tvDate;
        final TextView tvHoliday;

        /**
         * Keeps the whole row as rootView for the click listener, and finds the date and name
         * views by id.
         */
        HolidayViewHolder(View view) {
            super(view);

            this.rootView = view;

            tvDate = view.findViewById(R.id.dateHoliday);
            tvHoliday = view.findViewById(R.id.textHoliday);
        }

    }

}

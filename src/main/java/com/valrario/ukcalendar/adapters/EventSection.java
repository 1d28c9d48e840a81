/*
 * Supplies one titled group of notes to a sectioned RecyclerView adapter: a section_event_header
 * row showing the title, followed by one list_item_holiday row per NoteEntity. The library
 * inflates the layouts named in the constructor, asks for header and item holders, and binds items
 * by their position within this section. Item rows hide the day column and show the alert time,
 * the content and a colour bar. Tapping a row opens its note through an intent from
 * NavigationUtils, started with the stored context.
 */
package com.valrario.ukcalendar.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.helpers.ColorHelper;
import com.valrario.ukcalendar.utils.NavigationUtils;
import com.valrario.ukcalendar.utils.Utils;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.Date;
import java.util.List;

public class EventSection extends Section {

    private final String title;
    private final List<NoteEntity> list;
    private final ClickListener clickListener;
    private final Context mContext;

    public EventSection(Context context, String title, List<NoteEntity> list,
                        ClickListener clickListener) {
        // The library inflates these two layouts before calling getItemViewHolder and
        // getHeaderViewHolder with the resulting views.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.list_item_holiday)
                .headerResourceId(R.layout.section_event_header)
                .build());

        this.title = title;
        // Kept by reference; getContentItemsTotal reads its size on every call.
        this.list = list;
        this.clickListener = clickListener;
        mContext = context;
    }

    @Override
    public int getContentItemsTotal() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // return a custom instance of ViewHolder for the items of this section
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;

        // position counts from the first item of this section, not from the top of the whole
        // adapter, so it indexes list directly.
        NoteEntity entityModel = list.get(position);
        itemHolder.setData(entityModel);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The cast holds because getHeaderViewHolder is the only place this section creates header
        // holders.
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(title);
    }

    public interface ClickListener {
        void onItemRootViewClicked(String sectionTitle, int itemAdapterPosition);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);

            // The title view is looked up by id directly instead of through Butter Knife.
            tvTitle = view.findViewById(R.id.textHolidaySection);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @BindView(R.id.textHolidayDay)
        TextView textHolidayDay;
        @BindView(R.id.textHolidayText)
        TextView textHolidayText;
        @BindView(R.id.viewStyle)
        View viewStyle;
        @BindView(R.id.textHint)
        TextView textHint;
        /**
         * The note last bound to this holder, read by onClick.
         */
        NoteEntity noteEntity;

        ViewHolder(View view) {
            super(view);

            itemView.setOnClickListener(this);

            ButterKnife.bind(this, itemView);
        }

        void setData(NoteEntity noteEntity) {
            this.noteEntity = noteEntity;
            if (noteEntity.getChecked())
                Utils.setChecked(textHolidayText);
            else Utils.removeChecked(textHolidayText);
            // Hidden on every bind, so the row layout shared with EventAdapter shows no day column
            // in this section.
            textHolidayDay.setVisibility(View.GONE);

            Date putDate = noteEntity.getPutDate();
            // A note without a putDate shows the no_alert string; this branch also replaces any
            // time left from the holder's previous note.
            if (putDate != null) {
                // Utils.getFormattedDate receives epoch milliseconds taken from Date.getTime.
                String time = Utils.getFormattedDate(mContext, putDate.getTime());
                textHint.setText(time);
            } else textHint.setText(mContext.getString(R.string.no_alert));

            String eventName = noteEntity.getContent();
            textHolidayText.setText(eventName);

            // The bar colour comes from the note's colour id only when content is not null;
            // otherwise the bar keeps the holder's previous colour.
            if (eventName != null) {
                ColorHelper.setViewStyleColor(mContext, viewStyle, noteEntity.getColorId());
            }
        }

        @Override
        public void onClick(View v) {
            // Opens the note stored by the latest setData call.
            Intent intent = NavigationUtils.createNavigationViewNoteIntent(mContext, noteEntity);
            mContext.startActivity(intent);
        }

    }

}

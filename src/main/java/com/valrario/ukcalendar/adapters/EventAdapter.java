/*
 * Shows notes in a RecyclerView, one list_item_holiday row per NoteEntity, with the day of month,
 * a short time, the content and a colour bar. onCreateViewHolder inflates a row and wraps it in a
 * ViewHolder, which binds its views through Butter Knife and listens for clicks on the whole row.
 * onBindViewHolder passes the note at each position to setData. setList swaps the backing list and
 * redraws every row. Tapping a row starts an intent built by NavigationUtils for that row's note,
 * using the context given to the adapter.
 */
package com.valrario.ukcalendar.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.helpers.ColorHelper;
import com.valrario.ukcalendar.helpers.TypeFaceProvider;
import com.valrario.ukcalendar.utils.NavigationUtils;
import com.valrario.ukcalendar.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    // Notes shown by this adapter
    private List<NoteEntity> list;
    /**
     * Taken from the constructor rather than from the parent view; it supplies the typeface and
     * colours while binding and starts the note screen on click.
     */
    private final Context mContext;

    /**
     * The list is kept by reference, so later edits to it show only after a notify call such as
     * the one in setList.
     */
    public EventAdapter(Context context, List<NoteEntity> noteEntities) {
        list = noteEntities;
        mContext = context;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.list_item_holiday, parent, false);

        // Return a new holder instance
        return new EventAdapter.ViewHolder(view);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(EventAdapter.ViewHolder holder, int position) {
        holder.setData(list.get(position));
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<NoteEntity> noteEntities) {
        list = noteEntities;
        // Redraws every row, since the new list may differ from the old one in size and order.
        notifyDataSetChanged();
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
         * The note last bound to this holder; onClick reads it so a reused holder opens the note
         * it now shows.
         */
        NoteEntity noteEntity;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
        }

        void setData(NoteEntity noteEntity) {
            this.noteEntity = noteEntity;
            // The checked styling is set or removed on every bind, so a reused holder never keeps
            // the state of its previous note.
            if (noteEntity.getChecked())
                Utils.setChecked(textHolidayText);
            else Utils.removeChecked(textHolidayText);

            Date putDate = noteEntity.getPutDate();
            // Formats to yyyy-MM-dd and splits on "-", so index 2 is the zero-padded day; a note
            // put on the 7th of a month shows "07".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            String dateString = format.format(putDate);
            String[] fmtdate = dateString.split("-");
            String day = fmtdate[2];
            textHolidayDay.setTypeface(TypeFaceProvider.getTypeFace(mContext, "Rubik-Medium"));
            textHolidayDay.setText(day);

            // SHORT time style follows the default locale, for example 14:05 or 2:05 PM.
            String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(putDate);
            textHint.setText(time);

            String eventName = noteEntity.getContent();
            textHolidayText.setText(eventName);

            // The bar colour comes from the note's colour id only when content is not null;
            // otherwise the bar keeps whatever colour the holder last had.
            if (eventName != null) {
                ColorHelper.setViewStyleColor(mContext, viewStyle, noteEntity.getColorId());
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the note stored by the latest setData call, so the click opens the note
            // currently shown in this row.
            Intent intent = NavigationUtils.createNavigationViewNoteIntent(mContext, noteEntity);
            mContext.startActivity(intent);
        }

    }

}

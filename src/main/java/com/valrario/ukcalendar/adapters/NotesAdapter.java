/*
 * Shows a list of notes in a RecyclerView, one inflated row per note, and opens a note when its
 * row is tapped. The adapter keeps the current list and search text, and setList swaps both and
 * rebinds every row. Each bind fills in the title, shows a reminder icon with the reminder time or
 * else the last-edit date, highlights the first match of the search text in the title, and applies
 * the note's colour. The click handler uses the note and search text from the latest bind to build
 * the navigation intent.
 */
package com.valrario.ukcalendar.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.database.NoteEntity;
import com.valrario.ukcalendar.helpers.ColorHelper;
import com.valrario.ukcalendar.utils.NavigationUtils;
import com.valrario.ukcalendar.utils.Utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {
    private final Context mContext;
    private List<NoteEntity> mNotes;
    /**
     * Chooses how a reminder time is formatted in each row, by comparison with
     * Constant.NOTE_DIALOG during binding.
     */
    private int type;
    /**
     * An empty value means no highlighting, so rows bind as plain text until setList supplies a
     * query.
     */
    private String searchText = "";

  public NotesAdapter(List<NoteEntity> notes, Context context, int type) {
    this.mNotes = notes;
    this.mContext = context;
    this.type = type;
  }



  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.note_list_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mNotes.get(position));
  }

    @Override
    public int getItemCount() {
        return mNotes.size();
    }

    public void setList(List<NoteEntity> list, String searchText) {
        mNotes = list;
        this.searchText = searchText;
        // The list reference is replaced rather than copied, and every row is rebound, which also
        // applies or clears highlights when only the search text changed.
        notifyDataSetChanged();
    }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      /**
       * Note from the most recent setData; onClick opens this note, so it follows the holder as
       * the holder is recycled.
       */
      NoteEntity mNote;
      @BindView(R.id.mainView)
      RelativeLayout mainView;
      @BindView(R.id.viewHeader)
      View viewHeader;
      @BindView(R.id.textNoteTitle)
      TextView textNoteTitle;
      @BindView(R.id.imgReminder)
      ImageView imgReminder;
      @BindView(R.id.textNoteHint)
      TextView textNoteHint;


      public ViewHolder(View itemView) {
          super(itemView);
          itemView.setOnClickListener(this);
          ButterKnife.bind(this, itemView);
    }

        void setData(NoteEntity noteEntity) {
            mNote = noteEntity;
            textNoteTitle.setText(noteEntity.getContent());
            if (mNote.getChecked()) {
                Utils.setChecked(textNoteTitle);
            } else {
                Utils.removeChecked(textNoteTitle);
            }

            if (noteEntity.getPutDate() != null){
                // Prepare Image
                long currentInMili = Calendar.getInstance().getTimeInMillis();
                long noteDateInMili = Utils.dateToCalendar(noteEntity.getPutDate()).getTimeInMillis();
                // A reminder strictly later than now shows the active alarm icon; one at or before
                // the current moment shows the off icon.
                if (noteDateInMili > currentInMili) {
                    imgReminder.setImageResource(R.drawable.ic_alarm_on_black_24dp);
                } else {
                    imgReminder.setImageResource(R.drawable.ic_alarm_off_black_24dp);
                }
                imgReminder.setVisibility(View.VISIBLE);

                // Prepare Text
                Date putDate = noteEntity.getPutDate();
                String formattedDate;
                // Type 1 shows only the time of the reminder
                if (type == Constant.NOTE_DIALOG) {
                    formattedDate = DateFormat.getTimeInstance(DateFormat.SHORT).format(putDate);
                } else {
                    formattedDate = Utils.getFormattedDate(mContext, putDate.getTime());
                }
                textNoteHint.setText(formattedDate);
            } else {
                // Both branches set the icon's visibility because a recycled holder keeps whatever
                // state it had for the note it showed before.
                imgReminder.setVisibility(View.GONE);

                Date modifiedDate = noteEntity.getModifiedDate();
                // A note that was never edited falls back to its creation date, so the hint shows
                // when it was created.
                if (noteEntity.getModifiedDate() == null) {
                    modifiedDate = noteEntity.getCreateDate();
                }
                String noteDate = Utils.getFormattedDate(mContext, modifiedDate.getTime());
                textNoteHint.setText(noteDate);
            }

            // Search Text Highlight
            if(searchText != null && !searchText.isEmpty()) {
                Log.d("Search_Debug", "Have search text: " + searchText);
                String noteContent = noteEntity.getContent();
                // Matching ignores case because both strings are lower-cased; for example, content
                // "Buy Milk" with search "milk" gives startPos 4 and endPos 8, so "Milk" is
                // styled.
                int startPos = noteContent.toLowerCase().indexOf(searchText.toLowerCase());
                int endPos = startPos + searchText.length();

                // Only the first occurrence is highlighted; when there is no match the title gets
                // the plain content.
                if (startPos != -1)
                {
                    Spannable spannable = new SpannableString(noteContent);
                    // A colour list with a single, empty state set applies the search colour in
                    // every view state.
                    ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}},new int[]{mContext.getResources().getColor(R.color.colorSearchText)});
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textNoteTitle.setText(spannable);
                } else {
                    textNoteTitle.setText(noteContent);
                }
            }




            ColorHelper.setBackgroundListColor(mContext, viewHeader, mainView, noteEntity.getColorId());
        }

    @Override
    public void onClick(View v) {
        Intent noteIntent = NavigationUtils.createNavigationViewNoteIntent(mContext, mNote);
        // The search text travels with the note, so the opened screen can read it under
        // SEARCH_TEXT_KEY.
        noteIntent.putExtra(Constant.SEARCH_TEXT_KEY, searchText);
        mContext.startActivity(noteIntent);
    }
  }
}

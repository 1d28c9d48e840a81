/*
 * Shows holidays in a RecyclerView, one list_item_holiday row per HolidayDataModel.
 * onBindViewHolder passes the model at each position to ViewHolder.setData. setData fills in the
 * day of month, the name and a hint, and colours the day and the side bar by whether the holiday
 * is public. setList replaces the list and redraws every row.
 */
package com.valrario.ukcalendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.helpers.TypeFaceProvider;
import com.valrario.ukcalendar.models.HolidayDataModel;

import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.ViewHolder> {

    // Holidays shown by this adapter
    private List<HolidayDataModel> list;
    /**
     * Supplies the typeface, colour resources and hint strings while rows are bound.
     */
    private final Context mContext;

    /**
     * The list is kept by reference, so later edits to it show only after a notify call such as
     * the one in setList.
     */
    public HolidayAdapter(Context context, List<HolidayDataModel> models) {
        list = models;
        mContext = context;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public HolidayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.list_item_holiday, parent, false);

        // Return a new holder instance
        return new HolidayAdapter.ViewHolder(view);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(HolidayAdapter.ViewHolder holder, int position) {
        holder.setData(list.get(position));
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<HolidayDataModel> holidayDataModels) {
        list = holidayDataModels;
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
         * The model last bound to this holder.
         */
        HolidayDataModel holidayDataModel;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
        }

        void setData(HolidayDataModel holidayDataModel) {
            this.holidayDataModel = holidayDataModel;

            String dateString = holidayDataModel.getDate();
            // The date text needs at least two "-" separators, or reading index 2 throws
            // ArrayIndexOutOfBoundsException. For a yyyy-MM-dd string, index 2 is the day, padding
            // kept, for example "05".
            String[] fmtdate = dateString.split("-");
            String day = fmtdate[2];
            String holidayName = holidayDataModel.getName();
            textHolidayDay.setTypeface(TypeFaceProvider.getTypeFace(mContext, "Rubik-Medium"));
            textHolidayDay.setText(day);
            textHolidayText.setText(holidayName);

            // Colours change only when a name is present: public holidays use colorHoliday and all
            // others use colorImportantDay.
            if (holidayName != null) {
                if (holidayDataModel.isPublic) {
                    textHolidayDay.setTextColor(mContext.getResources().getColor(R.color.colorHoliday));
                    viewStyle.setBackgroundColor(mContext.getResources().getColor(R.color.colorHoliday));
                } else {
                    textHolidayDay.setTextColor(mContext.getResources().getColor(R.color.colorImportantDay));
                    viewStyle.setBackgroundColor(mContext.getResources().getColor(R.color.colorImportantDay));
                }
            }
            // The hint is set whether or not a name is present, choosing between the
            // public_holiday and other_holiday strings.
            if (holidayDataModel.isPublic)
                textHint.setText(mContext.getString(R.string.public_holiday));
            else textHint.setText(mContext.getString(R.string.other_holiday));
        }

        @Override
        public void onClick(View v) {
        }

    }

}

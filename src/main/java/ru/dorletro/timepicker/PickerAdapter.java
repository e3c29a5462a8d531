/*
 * Shows an array of DateTime values as centred text rows built in code, one per value. setData
 * replaces the whole array and rebinds every row; setTextStyle only affects rows created
 * afterwards, so it has to be called before the list first lays out.
 */
package ru.dorletro.timepicker;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Rows of the first picker list: one day each, shown as "пт, 05 июня".
 */
public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.ViewHolder> {

    /**
     * Russian day and month names, whatever the device language.
     */
    private static final Locale RU = new Locale("ru");

    /**
     * Empty rather than null, so the list shows no rows before setData.
     */
    private DateTime[] data = new DateTime[0];
    /**
     * -1 means no style; the check below applies any value above it.
     */
    private int textStyle = -1;

    /**
     * The array is kept, not copied, so later changes to it show only after a new notify.
     */
    public void setData(DateTime[] data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Null for a position outside the data.
     */
    public DateTime getItemByPosition(int position) {
        // Lets callers turn a scroll position into a day even when it is -1 or past the end.
        return position >= 0 && position < data.length ? data[position] : null;
    }

    /**
     * Short weekday, then the ", dd " pattern, then the full month name; protected so a subclass
     * can change the format.
     */
    protected String format(DateTime dateTime) {
        return dateTime.dayOfWeek().getAsShortText(RU) + dateTime.toString(", dd ") + dateTime.monthOfYear().getAsText(RU);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        // 12 dp in pixels for this screen's density, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        if (textStyle > -1) {
            TextViewCompat.setTextAppearance(textView, textStyle);
        }
        return new ViewHolder(textView);
    }

    /**
     * Indexes data directly, relying on RecyclerView binding only positions below getItemCount.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(format(data[position]));
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    /**
     * Holds nothing beyond itemView, which is the TextView itself.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}

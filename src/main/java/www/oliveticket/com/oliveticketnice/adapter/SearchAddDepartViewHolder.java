/*
 * Holds the two text views of a department row, looked up once when the holder is created:
 * textViewTouch receives the tap listener and textViewDepartName the label set by
 * SearchAddDepartEmployeeAdapter.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import www.oliveticket.com.oliveticketnice.R;

public class SearchAddDepartViewHolder extends RecyclerView.ViewHolder {
    public TextView textViewTouch;
    public TextView textViewDepartName;

    public SearchAddDepartViewHolder(@NonNull View itemView) {
        super(itemView);

        textViewDepartName = itemView.findViewById(R.id.textViewDepartName);
        textViewTouch = itemView.findViewById(R.id.textViewTouch);
    }
}

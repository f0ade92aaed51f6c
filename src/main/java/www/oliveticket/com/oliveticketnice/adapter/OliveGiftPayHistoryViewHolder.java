package www.oliveticket.com.oliveticketnice.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import www.oliveticket.com.oliveticketnice.R;

/**
 * Holder for view_point_gift_pay_history_item: one olive gift payment with its title, date and
 * status; the whole row (constraintLayout6) opens the receipt.
 */
public class OliveGiftPayHistoryViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout constraintLayout6;
    public TextView textViewTitle;
    public TextView textViewDate;
    public TextView textViewStatus;

    public OliveGiftPayHistoryViewHolder(@NonNull View itemView) {
        super(itemView);
        constraintLayout6 = itemView.findViewById(R.id.constraintLayout6);
        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        textViewDate = itemView.findViewById(R.id.textViewDate);
        textViewStatus = itemView.findViewById(R.id.textViewStatus);
    }
}

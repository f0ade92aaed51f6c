/*
 * Holds the name text and remove icon of one tag row; both are looked up once for each inflated
 * view so that binding can reuse them.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import www.oliveticket.com.oliveticketnice.R;

public class PayWithUserTagViewHolder extends RecyclerView.ViewHolder {

    public TextView textViewTagName;

    public ImageView imageViewRemove;

    public PayWithUserTagViewHolder(View view) {
        super(view);

        textViewTagName = view.findViewById(R.id.textViewTagName);

        imageViewRemove = view.findViewById(R.id.imageViewRemove);
    }
}

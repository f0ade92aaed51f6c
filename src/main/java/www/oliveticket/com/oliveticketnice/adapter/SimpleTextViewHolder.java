/*
 * Caches the container, line and title views of the simple text item layout when the holder is
 * created; SelectCompanyAdapter colors the container and sets the title's text, color and click
 * listener.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import www.oliveticket.com.oliveticketnice.R;

public class SimpleTextViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout constraintLayout;
    public TextView textViewLine;
    public TextView textViewTitle;

    public SimpleTextViewHolder(@NonNull View itemView) {
        super(itemView);
        constraintLayout = itemView.findViewById(R.id.constraintLayout);
        textViewLine = itemView.findViewById(R.id.textViewLine);
        textViewTitle = itemView.findViewById(R.id.textViewTitle);
    }
}

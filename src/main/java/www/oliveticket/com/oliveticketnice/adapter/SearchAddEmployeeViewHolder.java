/*
 * Holds an employee row's name text, check image and whole-row container, looked up once per
 * inflated view; both employee adapters set the image background, the text and a click listener on
 * the container.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import www.oliveticket.com.oliveticketnice.R;

public class SearchAddEmployeeViewHolder extends RecyclerView.ViewHolder {
    public TextView nametextview;
    public ImageView imageviewname;
    public RelativeLayout wholdrelativelayout;

    public SearchAddEmployeeViewHolder(@NonNull View itemView) {
        super(itemView);

        imageviewname = itemView.findViewById(R.id.imageviewname);
        nametextview = itemView.findViewById(R.id.nametextview);
        wholdrelativelayout = itemView.findViewById(R.id.wholdrelativelayout);
    }
}

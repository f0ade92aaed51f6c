/*
 * Shows a list of menu records in a RecyclerView, one row per record, each row filling three text
 * views with the record's converted meal code name, menu body and origin. The constructor keeps
 * the caller's list by reference, and updateAdapter either replaces or extends it before redrawing
 * every row.
 */
package www.oliveticket.com.oliveticketnice.beacon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.MenuRecord;

public class BeaconMenuPopupAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Starts as the caller's own list, so clearing or appending here changes that list too;
     * updateAdapter can swap it for the list it is given.
     */
    private ArrayList<MenuRecord> items;

    public BeaconMenuPopupAdapter(Context mContext, ArrayList<MenuRecord> items) {

        this.mContext = mContext;
        this.items = items;
    }

    /**
     * With isClear true the current rows are replaced by listItem; with isClear false listItem is
     * appended after the existing rows.
     */
    public void updateAdapter(ArrayList<MenuRecord> listItem, boolean isClear) {
        if (isClear) {
            items.clear();
        }

        // An empty list, whether just cleared or empty from the start, is swapped for listItem
        // itself rather than filled, so later appends land in the caller's listItem; e.g. clearing
        // 5 rows then passing 3 leaves items pointing at that 3-row list.
        if (items.size() == 0) {
            items = listItem;
        } else {
            int position = items.size();
            // Inserting at index size is a plain append: 4 rows plus 2 keeps rows 0-3 and puts the
            // new ones at 4 and 5.
            items.addAll(position, listItem);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_beacon_menu_item, parent, false);
        return new BeaconMenuViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MenuRecord item = items.get(position);

        // The cast holds because onCreateViewHolder only ever creates BeaconMenuViewHolder.
        BeaconMenuViewHolder menuViewHolder = (BeaconMenuViewHolder) holder;

        menuViewHolder.textViewMeal.setText(item.getConvertMealCodeName());
        menuViewHolder.textViewBody.setText(item.getConvertMenuBody());
        menuViewHolder.textViewOrigin.setText(item.getConvertMenuOrigin());
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    //=====================================================================
    //  BeaconMenuPopupAdapter Inner Class
    //=====================================================================
    public class BeaconMenuViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewMeal;
        public TextView textViewBody;
        public TextView textViewOrigin;

        public BeaconMenuViewHolder(View view) {
            super(view);

            textViewMeal = view.findViewById(R.id.textViewMeal);
            textViewBody = view.findViewById(R.id.textViewBody);
            textViewOrigin = view.findViewById(R.id.textViewOrigin);
        }
    }
}

/*
 * Binds each menu record to a row that shows its name and its formatted price. The adapter keeps
 * the caller's list object and has no method to change it, so a change to that list must be
 * followed by a notify call from the caller.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.MenuRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class DetailStoreMenuItemAdapter extends RecyclerView.Adapter<DetailStoreMenuItemAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<MenuRecord> mChildEntries;

    public DetailStoreMenuItemAdapter(Context context, ArrayList<MenuRecord> list) {
        this.mContext = context;
        this.mChildEntries = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_store_detail_menu_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MenuRecord entry = mChildEntries.get(position);

        // The numeric price is turned into a string with +"" before AppUtil formats it for
        // display.
        holder.textviewrealprice.setText(AppUtil.getConvertNumberFormat(entry.getPrice()+""));
        holder.textviewmununame.setText(entry.getMenuName());
    }

    @Override
    public int getItemCount() {

        // An empty list shows no rows, since this adapter has no placeholder.
        return mChildEntries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView textviewmununame, textviewrealprice;

        public ViewHolder(View v) {
            super(v);

            textviewmununame = v.findViewById(R.id.textviewmununame);
            textviewrealprice = v.findViewById(R.id.textviewrealprice);

        }
    }

}

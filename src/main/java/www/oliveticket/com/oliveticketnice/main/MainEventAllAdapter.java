/*
 * Supplies event rows to a RecyclerView from a list of point records: every row inflates the same
 * event item layout, and binding leaves each row as inflated. A helper also resizes a ListView to
 * fit all its rows.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.MainPointRecord;

public class MainEventAllAdapter extends RecyclerView.Adapter<MainEventAllAdapter.ViewHolder> {
    private Context mContext;
    /**
     * This is the caller's list itself, not a copy, so items the caller adds count in getItemCount
     * once the view is notified.
     */
    private ArrayList<MainPointRecord> mChildEntries;
    public MainEventAllAdapter(Context context, ArrayList<MainPointRecord> childEntries){
        this.mContext = context;
        this.mChildEntries = childEntries;
    }

    @NonNull
    @Override
    public MainEventAllAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_event_list_item, viewGroup, false);
        return new MainEventAllAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout wholdrelativelayout;
        public ViewHolder(View view){
            super(view);
            wholdrelativelayout = view.findViewById(R.id.wholdrelativelayout);
        }
    }

    @Override
    public int getItemCount() {
        return mChildEntries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MainEventAllAdapter.ViewHolder holder, final int position) {

    }

    /**
     * Adds up each row's measured height at unspecified size plus one divider between each pair of
     * rows. For example, two 80 px rows and a 1 px divider give 161, an empty adapter gives 0, and
     * a missing adapter leaves the view unchanged.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for(int i=0; i<adapter.getCount(); i++){
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount()-1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

}

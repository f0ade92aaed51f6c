/*
 * A display-only list of people in a shared payment that shows name, department, raw amount and a
 * status label, with no click handling. Unlike the other adapters it keeps the caller's list
 * object and has no update method, so the caller changes that list and then notifies the adapter.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;

public class PayTogetherResultFromPushAdapter extends RecyclerView.Adapter<PayTogetherResultFromPushAdapter.ViewHolder> {

    private ArrayList<SearchEmpRecord> mChildEntries;

    private Context mContext;

    public PayTogetherResultFromPushAdapter(Context context, ArrayList<SearchEmpRecord> items) {
        mContext = context;
        // Holds the same list object as the caller, not a copy, so changes the caller makes appear
        // on the next bind.
        mChildEntries = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textviewname;
        private TextView textviewdepart;
        private TextView textviewpoint;
        private TextView textviewStatus;

        public ViewHolder(View view) {
            super(view);

            textviewname = view.findViewById(R.id.textviewname);
            textviewdepart = view.findViewById(R.id.textviewdepart);
            textviewpoint = view.findViewById(R.id.textviewpoint);
            textviewStatus = view.findViewById(R.id.textviewStatus);
        }
    }

    @Override
    public PayTogetherResultFromPushAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_together_push_item, parent, false);
        return new PayTogetherResultFromPushAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SearchEmpRecord item = mChildEntries.get(position);

        holder.textviewname.setText(item.getEmpName());
        holder.textviewdepart.setText(item.getEmpDepart());
        // The amount is shown unformatted, unlike the other adapters, which pass it through
        // AppUtil.
        holder.textviewpoint.setText(item.getPayAmount()+"");
        // Starts empty, so a status other than WAIT, APPROVE or DENY shows a blank label;
        // approveStatus must be non-null because equals is called on it.
        String status = "";
        if(item.getApproveStatus().equals("WAIT")){
            status = "승인 대기";
        }else if(item.getApproveStatus().equals("APPROVE")){
            status = "승인 완료";
        }else if(item.getApproveStatus().equals("DENY")){
            status = "승인 취소";
        }
        holder.textviewStatus.setText(status);
    }

    /**
     * Sets the ListView to the total measured height of its rows plus one divider between each
     * pair; with no adapter it does nothing.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public int getItemCount() {
        return mChildEntries.size();
    }

    /**
     * A unique view type per position means holders are never shared between positions.
     */
    @Override
    public int getItemViewType(int position) { return position; }

}

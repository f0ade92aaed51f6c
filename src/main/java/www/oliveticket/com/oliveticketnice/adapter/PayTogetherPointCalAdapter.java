/*
 * Shows the people sharing a payment as rows of name and amount, where the first row is the
 * current user: it gets a fixed suffix on the name and no remove icon. The adapter displays a list
 * it copies in. Taps on the remove icon or the amount go to PayTogetherActivity, which changes the
 * data and hands the new list back through update.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.payment.PayTogetherActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayTogetherPointCalAdapter extends RecyclerView.Adapter<PayTogetherPointCalAdapter.ViewHolder> {

    /**
     * The adapter's own list, filled with addAll, so later changes to the caller's list object are
     * not seen until update is called; the records themselves are shared.
     */
    private ArrayList<SearchEmpRecord> mChildEntries = new ArrayList<>();

    private Context mContext;

    public PayTogetherPointCalAdapter(Context context, ArrayList<SearchEmpRecord> items) {
        mContext = context;
        mChildEntries.addAll(items);
    }

    /**
     * With confirmFlag true the list is replaced; with false the items are appended after the
     * current ones, so passing the same records twice shows them twice.
     */
    public void update(ArrayList<SearchEmpRecord> items, boolean confirmFlag) {
        if(confirmFlag){
            mChildEntries.clear();
        }
        mChildEntries.addAll(items);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewName;

        private TextView textViewPrice;

        private ImageView imageViewClear;

        public ViewHolder(View view) {
            super(view);

            textViewName = view.findViewById(R.id.textViewName);

            textViewPrice= view.findViewById(R.id.textViewPrice);

            imageViewClear = view.findViewById(R.id.imageViewClear);

        }
    }

    @Override
    public PayTogetherPointCalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_together_item, parent, false);
        return new PayTogetherPointCalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SearchEmpRecord item = mChildEntries.get(position);

        // Row 0 uses the bare employee name plus the suffix; every other row uses the combined
        // name-and-department text.
        holder.textViewName.setText(position == 0 ? item.getEmpName()+"(나)" : item.getConvertNameAndDepartName());

        //################################################## clear
        holder.imageViewClear.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The host is checked on each tap; if the context is not a PayTogetherActivity the tap
        // does nothing.
        holder.imageViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContext instanceof PayTogetherActivity) {
                    ((PayTogetherActivity)mContext).removeAddSearchEmp(item);
                }
            }
        });

        //################################################## price
        holder.textViewPrice.setText(AppUtil.getConvertNumberFormat(""+item.getPayAmount()));
        // Tapping the amount asks the activity to open its price input dialog for this record.
        holder.textViewPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContext instanceof PayTogetherActivity) {
                    ((PayTogetherActivity)mContext).alertDialogInputPrice(item);
                }
            }
        });

    }

    /**
     * Sizes a ListView, not this RecyclerView, to the full height of all its rows so the list
     * shows every row without scrolling. Each row is built and measured with an unspecified size,
     * and a divider gap is added between rows: 3 rows of 100 px with 2 px dividers give 300 + 2*2
     * = 304. If there is no adapter the height is left unchanged.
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
        // Math.max keeps the divider term at zero for an empty list instead of making it negative.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public int getItemCount() {
        return mChildEntries.size();
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position and
     * onCreateViewHolder runs once for each position.
     */
    @Override
    public int getItemViewType(int position) { return position; }

}

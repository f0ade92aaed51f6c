/*
 * Lists employee records as checkable rows in a RecyclerView, backed directly by the list passed
 * in at construction. updateAdapter either replaces its contents or appends a further batch, then
 * redraws everything. A tap tells a host AddEmployeeActivity, flips the record's approveYn flag
 * and redraws that row, and the check image comes from the activity's hasRecord on each bind.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.payment.AddEmployeeActivity;

public class SearchAddEmployeeAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<SearchEmpRecord> mChildEntries = new ArrayList<SearchEmpRecord>();
    private int tabIndex = 0;

    /**
     * The list is kept by reference, so updateAdapter's clear and addAll change the caller's list
     * as well.
     */
    public SearchAddEmployeeAdapter(Context context, ArrayList<SearchEmpRecord> records, int tabIndex){
        mContext = context;
        mChildEntries = records;
        this.tabIndex = tabIndex;
    }

    public void updateAdapter(ArrayList<SearchEmpRecord> list, boolean isClear){
        if(isClear){
            mChildEntries.clear();
            mChildEntries.addAll(list);
        }else{
            // Inserting at index size is the same as appending: with 10 rows and 5 new ones, the
            // new rows take positions 10 to 14.
            int index = mChildEntries.size();
            mChildEntries.addAll(index, list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_employee_item, parent, false);
        return new SearchAddEmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SearchEmpRecord childEntry = mChildEntries.get(position);

        SearchAddEmployeeViewHolder viewHolder = (SearchAddEmployeeViewHolder)holder;
        if(hasRecord(childEntry)) {
            viewHolder.imageviewname.setBackgroundResource(R.drawable.coupon_cell_check_on);
        }else{
            viewHolder.imageviewname.setBackgroundResource(R.drawable.coupon_cell_check_off);
        }
        viewHolder.nametextview.setText(childEntry.getConvertNameAndDepartName());
        viewHolder.wholdrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is fetched again by the bind-time position when tapped, rather than
                // reusing the one bound above.
                SearchEmpRecord childEntry = mChildEntries.get(position);
                if(mContext instanceof AddEmployeeActivity) {
                    ((AddEmployeeActivity) mContext).updateRecord(childEntry, 0);
                }
                // true becomes "N" and false becomes "Y", then only this row is rebound.
                mChildEntries.get(position).setApproveYn(childEntry.isApproveYn()? "N" : "Y");

                notifyItemChanged(position);
            }
        });
    }

    /**
     * Outside AddEmployeeActivity no row is ever drawn as checked.
     */
    private boolean hasRecord(SearchEmpRecord childEntry){
        if(mContext instanceof AddEmployeeActivity) {
            return ((AddEmployeeActivity) mContext).hasRecord(childEntry);
        }else {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return mChildEntries.size();
    }
}

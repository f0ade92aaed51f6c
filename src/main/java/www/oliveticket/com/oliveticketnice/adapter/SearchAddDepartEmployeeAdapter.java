/*
 * Shows departments and employees in one RecyclerView by wrapping each DepartRecord and
 * SearchEmpRecord in a SearchEmployeeDepartRecord tagged with a view type and keeping them in one
 * flat list, departments first. The constructor and both update methods rebuild or extend that
 * flat list alongside the two typed lists, then notify the view. When the flat list is empty, the
 * count and view type switch to a single placeholder row. Taps are forwarded only when the context
 * is an AddEmployeeActivity or a SearchDepartActivity, and that activity also decides whether an
 * employee row is drawn as checked.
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
import www.oliveticket.com.oliveticketnice.model.DepartRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmployeeDepartRecord;
import www.oliveticket.com.oliveticketnice.payment.AddEmployeeActivity;
import www.oliveticket.com.oliveticketnice.payment.SearchDepartActivity;

public class SearchAddDepartEmployeeAdapter extends RecyclerView.Adapter {
    /**
     * Row type tags stored on each flat entry and returned from getItemViewType; VIEW_NONE is
     * never stored on an entry and marks only the empty placeholder row.
     */
    public static final int VIEW_DEPART = 1;
    public static final int VIEW_SEARCHEMP = 2;
    public static final int VIEW_NONE = 3;

    private Context mContext;
    private ArrayList<DepartRecord> departRecords = new ArrayList<>();
    private ArrayList<SearchEmpRecord> searchEmpRecords= new ArrayList<>();
    /**
     * Flat list that adapter positions index into; each entry carries either a department or an
     * employee, matching its view type.
     */
    private ArrayList<SearchEmployeeDepartRecord> employeeDepartRecords = new ArrayList<>();

    /**
     * Both lists are kept by reference, so the later clear() calls in the update methods also
     * empty the caller's lists. Example: two departments and three employees give five rows,
     * positions 0 and 1 for departments and 2 to 4 for employees.
     */
    public SearchAddDepartEmployeeAdapter(Context mContext, ArrayList<DepartRecord> departRecords, ArrayList<SearchEmpRecord> searchEmpRecords) {
        this.mContext = mContext;
        this.departRecords = departRecords;

        int size = departRecords.size();
        for(int idx =0; idx < size; idx++) {
            SearchEmployeeDepartRecord departRecord = new SearchEmployeeDepartRecord();
            departRecord.setViewType(VIEW_DEPART);
            departRecord.setDepartRecord(departRecords.get(idx));
            employeeDepartRecords.add(departRecord);
        }

        this.searchEmpRecords = searchEmpRecords;

        size = searchEmpRecords.size();
        for(int idx =0; idx < size; idx++) {
            SearchEmployeeDepartRecord searchEmployeeDepartRecord = new SearchEmployeeDepartRecord();
            searchEmployeeDepartRecord.setViewType(VIEW_SEARCHEMP);
            searchEmployeeDepartRecord.setSearchEmpRecord(searchEmpRecords.get(idx));
            employeeDepartRecords.add(searchEmployeeDepartRecord);
        }
    }

    /**
     * With isClear, the department list, the employee list and the flat list are emptied before the
     * new departments are appended. Without it, the new departments are appended after any rows
     * already shown.
     */
    public void updateAdapterDepart(boolean isClear, ArrayList<DepartRecord> records) {
        if(isClear) {
            // These clears also empty the lists handed to the constructor, since the adapter holds
            // those same references.
            departRecords.clear();
            searchEmpRecords.clear();
            employeeDepartRecords.clear();
        }
        departRecords.addAll(records);
        int size = records.size();
        for(int idx=0; idx < size; idx++) {
            SearchEmployeeDepartRecord departRecord = new SearchEmployeeDepartRecord();
            departRecord.setViewType(VIEW_DEPART);
            departRecord.setDepartRecord(records.get(idx));
            employeeDepartRecords.add(departRecord);
        }
        notifyDataSetChanged();
    }

    /**
     * With isSearch, rebuilds the flat list from scratch: existing departments are rewrapped
     * first, then the previous employees are replaced by records, so departments stay on top.
     * Without it, records are only appended as further employee rows after whatever is already
     * shown.
     */
    public void updateAdapter(boolean isSearch, ArrayList<SearchEmpRecord> records) {
        if(isSearch) {
            searchEmpRecords.clear();
            employeeDepartRecords.clear();

            int size = departRecords.size();
            for(int idx =0; idx < size; idx++) {
                SearchEmployeeDepartRecord departRecord = new SearchEmployeeDepartRecord();
                departRecord.setViewType(VIEW_DEPART);
                departRecord.setDepartRecord(departRecords.get(idx));
                employeeDepartRecords.add(departRecord);
            }

            searchEmpRecords.addAll(records);
            size = searchEmpRecords.size();
            for(int idx =0; idx < size; idx++) {
                SearchEmployeeDepartRecord searchEmployeeDepartRecord = new SearchEmployeeDepartRecord();
                searchEmployeeDepartRecord.setViewType(VIEW_SEARCHEMP);
                searchEmployeeDepartRecord.setSearchEmpRecord(searchEmpRecords.get(idx));
                employeeDepartRecords.add(searchEmployeeDepartRecord);
            }
        } else {
            searchEmpRecords.addAll(records);
            int size = records.size();
            for(int idx =0; idx < size; idx++) {
                SearchEmployeeDepartRecord searchEmployeeDepartRecord = new SearchEmployeeDepartRecord();
                searchEmployeeDepartRecord.setViewType(VIEW_SEARCHEMP);
                searchEmployeeDepartRecord.setSearchEmpRecord(records.get(idx));
                employeeDepartRecords.add(searchEmployeeDepartRecord);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty flat list reports VIEW_NONE so that the single row counted by getItemCount gets
        // the placeholder layout.
        if(employeeDepartRecords.size() > 0) {
            return employeeDepartRecords.get(position).getViewType();
        } else {
            return VIEW_NONE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class, and that class must match the casts
        // done in onBindViewHolder.
        if(viewType == VIEW_DEPART) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_employee_depart_item, parent, false);
            return new SearchAddDepartViewHolder(view);

        } else if(viewType == VIEW_SEARCHEMP) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_employee_item, parent, false);
            return  new SearchAddEmployeeViewHolder(view);

        } else if(viewType == VIEW_NONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
            // Placeholder row with a fixed message, used only when the flat list is empty.
            return new NoneViewHolder(view, "조회 결과가 없습니다.");
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // The placeholder row has nothing to bind, so binding is skipped entirely when the flat
        // list is empty.
        if(employeeDepartRecords.size() > 0) {
            final SearchEmployeeDepartRecord employeeDepartRecord = employeeDepartRecords.get(pos);

            if (employeeDepartRecord.getViewType() == VIEW_DEPART) {
                DepartRecord record = employeeDepartRecord.getDepartRecord();
                SearchAddDepartViewHolder viewHolder = (SearchAddDepartViewHolder)holder;
                // A department tap asks the host activity to show that department together with
                // its converted children; any other context ignores the tap.
                viewHolder.textViewTouch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mContext instanceof AddEmployeeActivity){
                            ((AddEmployeeActivity)mContext).showSearchDepart(record, record.getConvertChildren());
                        }else if(mContext instanceof SearchDepartActivity){
                            ((SearchDepartActivity)mContext).showSearchDepart(record, record.getConvertChildren());
                        }
                    }
                });
                viewHolder.textViewDepartName.setText(record.getConvertDepartNameEmpCount());

            } else if(employeeDepartRecord.getViewType() == VIEW_SEARCHEMP) {
                final SearchEmpRecord record = employeeDepartRecord.getSearchEmpRecord();

                SearchAddEmployeeViewHolder viewHolder = (SearchAddEmployeeViewHolder)holder;
                // The check image follows the host activity's selection rather than the record's
                // approveYn flag.
                if (hasRecord(record)) {
                    viewHolder.imageviewname.setBackgroundResource(R.drawable.coupon_cell_check_on);
                } else {
                    viewHolder.imageviewname.setBackgroundResource(R.drawable.coupon_cell_check_off);
                }
                viewHolder.nametextview.setText(record.getConvertNameAndDepartName());
                viewHolder.wholdrelativelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The host is updated before notifyItemChanged rebinds the row, which is
                        // when hasRecord is consulted again for the check image.
                        if(mContext instanceof AddEmployeeActivity){
                            ((AddEmployeeActivity)mContext).updateRecord(record, 1);

                        } else if(mContext instanceof SearchDepartActivity){
                            ((SearchDepartActivity)mContext).updateRecord(record);
                        }

                        // Flips approveYn on the entry at the bind-time position: true gives "N"
                        // and false gives "Y".
                        employeeDepartRecords.get(pos).getSearchEmpRecord().setApproveYn(record.isApproveYn() ? "N" : "Y");

                        notifyItemChanged(pos);
                    }
                });
            }
        }
    }

    /**
     * Delegates to whichever of the two host activities is the context; any other context yields
     * false, so every employee row shows unchecked.
     */
    private boolean hasRecord(SearchEmpRecord record) {
        if(mContext instanceof AddEmployeeActivity){
            return ((AddEmployeeActivity)mContext).hasRecord(record);

        } else if(mContext instanceof SearchDepartActivity){
            return ((SearchDepartActivity)mContext).hasRecord(record);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the placeholder row appears; otherwise one row per flat
        // entry, for example 5 for two departments and three employees.
        if(employeeDepartRecords.size() > 0) {
            return employeeDepartRecords.size();
        } else {
            return 1;
        }
    }
}

/*
 * Shows the chosen employees as removable tags, or a single placeholder row with the given text
 * when none are chosen. Records are added through updateAdapter or updateAdapterItem and go to the
 * front. A tag's remove icon first tells the host activity, AddEmployeeActivity or
 * SearchDepartActivity, which record was removed, then drops it from the adapter's own list.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.payment.AddEmployeeActivity;
import www.oliveticket.com.oliveticketnice.payment.SearchDepartActivity;

public class PayWithUserTagAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private ArrayList<SearchEmpRecord> items = new ArrayList<>();

    /**
     * VIEW_NONE is used only for the placeholder row, and VIEW for every tag row.
     */
    private static final int VIEW_NONE = 0, VIEW = 1;

    /**
     * Text given to the placeholder holder when it is created.
     */
    private String noneStr;

    public PayWithUserTagAdapter(Context context, ArrayList<SearchEmpRecord> items, String noneStr) {
        mContext = context;
        this.items.addAll(items);
        this.noneStr = noneStr;
        notifyDataSetChanged();
    }

    public void updateAdapter(ArrayList<SearchEmpRecord> items, boolean confirmFlag) {
        if (confirmFlag) {
            this.items.clear();
        }
        // Inserted at index 0, so the new records come before the existing ones; with confirmFlag
        // false no duplicates are removed.
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Toggles one record by empId: if an entry with the same id exists, the first match is
     * removed; otherwise the record is inserted at the front. With [A, B], passing B gives [A];
     * then passing C gives [C, A].
     */
    public void updateAdapterItem(SearchEmpRecord searchEmpRecord) {

        int size = items.size();
        boolean existFlag = false;
        for (int i = 0; i < size; i++) {
            // Ids match if they are the same reference or are equal by equals; either match
            // removes the entry and ends the loop, so the loop never reads past the shortened
            // list.
            if (items.get(i).getEmpId() == searchEmpRecord.getEmpId()) {
                existFlag = true;
                items.remove(i);
                break;
            }

            if (items.get(i).getEmpId().equals(searchEmpRecord.getEmpId())) {
                existFlag = true;
                items.remove(i);
                break;
            }

        }
        if (!existFlag) {
            this.items.add(0, searchEmpRecord);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int pos) {
        // The type depends only on whether the list is empty, not on pos, which matches the single
        // placeholder row counted by getItemCount.
        if (items.size() > 0) {
            return VIEW;
        } else {
            return VIEW_NONE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_paywith_user_tag_item, parent, false);
            return new PayWithUserTagViewHolder(view);
        } else if (viewType == VIEW_NONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
            return new NoneViewHolder(view, noneStr);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // When the list is empty, the only row is the placeholder, which was filled when it was
        // created, so nothing is bound here.
        if (items.size() > 0) {
            final SearchEmpRecord item = items.get(position);

            PayWithUserTagViewHolder payWithUserTagViewHolder = (PayWithUserTagViewHolder) holder;

            payWithUserTagViewHolder.textViewTagName.setText(item.getEmpName());
            payWithUserTagViewHolder.imageViewRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof AddEmployeeActivity) {
                        ((AddEmployeeActivity) mContext).removeAddEmployee(items.get(position));
                    } else if (mContext instanceof SearchDepartActivity) {
                        ((SearchDepartActivity) mContext).removeAddEmployee(items.get(position));
                    }

                    // notifyDataSetChanged rebinds every row, which refreshes the position each
                    // listener captured; when the last tag is removed the placeholder takes its
                    // place.
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the placeholder row is shown.
        if (items.size() > 0) {
            return items.size();
        } else {
            return 1;
        }
    }
}

/*
 * Feeds a RecyclerView with pay history records and adds a placeholder row whenever a loaded batch
 * is empty. updateAdapter appends a batch to the held list, or replaces the list when delete is
 * true, then redraws the whole list. Each record's own viewType decides which layout and holder
 * onCreateViewHolder builds. Only VIEW rows are bound with text. A tap on one of those rows hands
 * its record to the hosting OliveGiftPayHistoryActivity's showDetail.
 */
package www.oliveticket.com.oliveticketnice.olivegift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.NoneViewHolder;
import www.oliveticket.com.oliveticketnice.adapter.OliveGiftPayHistoryViewHolder;
import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftPayHistoryActivity;

public class PayHistoryAdapter extends RecyclerView.Adapter {
    public static final int NONE = 0;
    public static final int VIEW = 1;

    private Context mContext;

    private ArrayList<OliveGiftRecord> items = new ArrayList<>();
    private String noneStr;
    public PayHistoryAdapter(Context context, String str, ArrayList<OliveGiftRecord> items) {
        this.mContext = context;
        // The caller's list is stored as it is, so updateAdapter's clear and add calls change that
        // same list object.
        this.items = items;
        this.noneStr = str;
    }

    public void updateAdapter(ArrayList<OliveGiftRecord> obj, boolean delete) {

        if (delete) {
            this.items.clear();
        }
        // Inserting at the current size is an append. With 10 held rows and 5 new ones, the new
        // rows take indexes 10 to 14.
        int startIdx = this.items.size();
        this.items.addAll(startIdx, obj);
        //없으면 보여지기만하게
        if(obj.size() == 0) {
            // The placeholder depends only on the incoming batch, not on the whole list. If 20
            // rows are held and the next batch is empty, a 21st NONE row is added after them.
            OliveGiftRecord noneViewObject = new OliveGiftRecord();
            noneViewObject.setViewType(NONE);
            this.items.add(noneViewObject);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The row type comes from the record, so onCreateViewHolder returns null for any viewType
        // other than NONE (0) or VIEW (1).
        return this.items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        if(viewType == NONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
            // The empty-state message is fixed when the adapter is built and passed to every
            // placeholder holder.
            return new NoneViewHolder(view,noneStr);
        } else if (viewType == VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_point_gift_pay_history_item, parent, false);
            return new OliveGiftPayHistoryViewHolder(view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final OliveGiftRecord obj = this.items.get(position);
        // NONE rows need no binding, because their text was set when NoneViewHolder was created.
        if (obj.getViewType() == VIEW) {
            OliveGiftPayHistoryViewHolder viewHolder = (OliveGiftPayHistoryViewHolder) holder;
            // The gift name and the converted pg type are joined with no separator between them.
            String title = obj.getGiftName() + obj.getConvertPgType();
            viewHolder.textViewTitle.setText(title);
            viewHolder.textViewDate.setText(obj.getCreateDateConvert());
            viewHolder.textViewStatus.setText(obj.getConvertOliveGiftStatus());
            viewHolder.constraintLayout6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click does nothing unless the adapter was built with an
                    // OliveGiftPayHistoryActivity as its context.
                    if(mContext instanceof OliveGiftPayHistoryActivity) {
                        OliveGiftPayHistoryActivity activity = (OliveGiftPayHistoryActivity) mContext;
                        // This looks up the position captured when the row was bound, not the
                        // holder's current position.
                        activity.showDetail(items.get(position));
                    }
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        return this.items.size();
    }
}

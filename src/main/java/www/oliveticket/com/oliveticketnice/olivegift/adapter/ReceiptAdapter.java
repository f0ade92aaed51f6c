/*
 * Shows receipt lines as title and value pairs in a RecyclerView. Every row uses one layout and
 * one holder type, so viewType is ignored. Binding copies the two strings and shows or hides a
 * separator line based on the item's isBold flag.
 */
package www.oliveticket.com.oliveticketnice.olivegift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.ReceiptItem;

public class ReceiptAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<ReceiptItem> items = new ArrayList<>();


    public ReceiptAdapter(Context mContext, ArrayList<ReceiptItem> items) {
        this.mContext = mContext;
        // The caller's list is kept by reference, so changes made to it through that reference are
        // seen by the next bind or count.
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this.mContext).inflate(R.layout.view_receipt_item, parent, false);
        return new ReceiptAdapter.ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReceiptItem item = this.items.get(position);
        ReceiptAdapter.ReceiptViewHolder viewHolder = (ReceiptAdapter.ReceiptViewHolder) holder;

        viewHolder.textViewTitle.setText(item.getTitle());
        viewHolder.textViewValue.setText(item.getValue());

        // isBold only controls the separator line's visibility; the text style is not changed
        // here.
        if(item.isBold()) {
            viewHolder.textViewLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewLine.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the three TextViews once per inflated row so that rebinding does not search the
     * view tree again.
     */
    public class ReceiptViewHolder extends RecyclerView.ViewHolder{
        private TextView textViewTitle;
        private TextView textViewValue;
        private TextView textViewLine;
        public ReceiptViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textViewTitle = itemView.findViewById(R.id.textViewTitle);
            this.textViewValue = itemView.findViewById(R.id.textViewValue);
            this.textViewLine = itemView.findViewById(R.id.textViewLine);
        }
    }
}

/*
 * Lists gift records in a RecyclerView, drawing each one either as a placeholder row titled with
 * noneTitle or as a point row with formatted points and a memo. The record's own view type picks
 * the layout. Tapping a point row hands that record to the hosting OliveGiftActivity's showDetail.
 * updateAdapter appends to or replaces the held list and redraws every row.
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
import www.oliveticket.com.oliveticketnice.adapter.NoneViewHolder;
import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class OliveGiftAdapter extends RecyclerView.Adapter {

    /**
     * View type values expected from OliveGiftRecord.getViewType: 0 for the empty placeholder and
     * 1 for a normal point row.
     */
    public static final int NONE = 0;
    public static final int VIEW = 1;

    private Context mContext;
    private String noneTitle;
    private ArrayList<OliveGiftRecord> items = new ArrayList<>();

    public OliveGiftAdapter(Context context, String noneTitle, ArrayList<OliveGiftRecord> array) {
        mContext = context;
        // Holds the caller's list object itself, so clear and addAll in updateAdapter also change
        // the caller's list.
        items = array;
        this.noneTitle = noneTitle;
    }

    /**
     * With isClear the list is emptied first, so the call replaces the contents; otherwise the
     * records go after the current last one, e.g. 10 rows plus 5 new with isClear false gives 15
     * rows.
     */
    public void updateAdapter(ArrayList<OliveGiftRecord> array, boolean isClear) {
        if (isClear) {
            items.clear();
        }
        int size = items.size();
        items.addAll(size, array);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NONE) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
            return new NoneViewHolder(item, noneTitle);
        } else if (viewType == VIEW) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.view_point_gift_item, parent, false);
            return new PointGiftViewHolder(item);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final OliveGiftRecord oliveGiftItem = items.get(position);
        int type = oliveGiftItem.getViewType();
        if (type == VIEW) {
            PointGiftViewHolder viewHolder = (PointGiftViewHolder) holder;

            // The point value is concatenated into a string because the formatter takes text.
            String tempPrice = "" + oliveGiftItem.getGiftPoint();
            String temp = AppUtil.getConvertNumberFormat(tempPrice);
            viewHolder.textViewPoint.setText(temp);
            viewHolder.textViewCoupon.setText(oliveGiftItem.getMemo());

            viewHolder.textViewTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured at bind time; showDetail looks the record up
                    // again from the list.
                    showDetail(position);
                }
            });
        }
    }

    private void showDetail(int position) {
        // The context is cast to OliveGiftActivity, so the adapter must be built with that
        // activity or the tap throws ClassCastException.
        OliveGiftRecord oliveGiftItem = items.get(position);
        ((OliveGiftActivity) mContext).showDetail(oliveGiftItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PointGiftViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewPoint;
        private TextView textViewCoupon;
        private TextView textViewTouch;

        public PointGiftViewHolder(View itemView) {
            super(itemView);
            textViewPoint = itemView.findViewById(R.id.textViewTicketPoint);
            textViewCoupon = itemView.findViewById(R.id.textViewCoupon);
            textViewTouch = itemView.findViewById(R.id.textViewTouch);
        }
    }
}

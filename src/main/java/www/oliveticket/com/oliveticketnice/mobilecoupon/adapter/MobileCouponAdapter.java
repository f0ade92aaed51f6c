/*
 * Renders the coupon list and keeps its paging state. requestAPIList builds pageIndex, pageSize
 * and brandId and asks the hosting activity to send them. The activity returns the parsed rows
 * through updateAdapter, which clears or appends and then moves to the next page. Each row's
 * layout comes from the view type stored on the record, and a tap hands the record back to the
 * activity's showDetail.
 */
package www.oliveticket.com.oliveticketnice.mobilecoupon.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.NoneViewHolder;
import www.oliveticket.com.oliveticketnice.mobilecoupon.MobileCouponctivity;
import www.oliveticket.com.oliveticketnice.model.MobileCouponRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class MobileCouponAdapter extends RecyclerView.Adapter {

    /**
     * View type codes read from each record: NONE shows a placeholder with noneTitle, and VIEW
     * shows a coupon row.
     */
    public static final int NONE = 0;
    public static final int VIEW = 1;

    private Context mContext;
    private String noneTitle;

    // 페이징
    private int pageIndex = 1;
    /**
     * Rows asked for per request; sent as the pageSize parameter.
     */
    private int pageSize = 50;
    private String brandId = "";

    /**
     * Starts as the list the activity passes in and is replaced by the first list that arrives
     * while it is empty.
     */
    public ArrayList<MobileCouponRecord> items = new ArrayList<>();

    /**
     * context must be a MobileCouponctivity, since requestAPIList and showDetail cast it to call
     * back into it.
     */
    public MobileCouponAdapter(Context context, String noneTitle, ArrayList<MobileCouponRecord> items, String brandId) {
        mContext = context;
        this.items = items;
        this.noneTitle = noneTitle;
        this.brandId = brandId;
    }

    /**
     * Example: a refresh clears the list and sets pageIndex to 1, adds the rows, and leaves
     * pageIndex at 2. The next load-more then sends 2 and ends at 3.
     */
    public void updateAdapter(ArrayList<MobileCouponRecord> newItems, boolean isUpdate) {

        if (isUpdate) {
            items.clear();
            pageIndex = 1;
        }

        // When empty, the incoming list object itself is adopted rather than copied, so later
        // appends go into that list.
        if (items.size() == 0) {
            items = newItems;
        } else {
            int startNum = items.size();
            // Inserting at the current size is a plain append to the end.
            items.addAll(startNum, newItems);
        }

        // Advanced after every response, even one with no rows.
        pageIndex++;
        notifyDataSetChanged();

    }

    /**
     * Resetting before building the parameters makes a refresh ask for page 1. The activity later
     * passes the same flag back into updateAdapter.
     */
    public void requestAPIList(boolean isUpdate) {
        if (isUpdate) {
            pageIndex = 1;
        }

        // getParams carries only the paging values, and brandId is added here.
        Map<String, String> params = getParams();
        params.put("brandId", brandId);
        ((MobileCouponctivity)mContext).requestAPIList("/api/mobile/goods/list", params, isUpdate);
    }

    /**
     * 파라미터
     * @return Map<String, String>
     */
    public Map<String, String> getParams(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        return params;
    }

    public Map<String, String> params(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        return params;
    }

    @Override
    public int getItemViewType(int position) {

        // The layout choice comes from the record, not from the position.
        MobileCouponRecord item = items.get(position);

        return item.getViewType();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == NONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
            // Shows the message given to the constructor.
            viewHolder = new NoneViewHolder(view, noneTitle);
        } else if (viewType == VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_mobile_sms_coupon_item, parent, false);
            viewHolder = new CouponViewHolder(view);
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MobileCouponRecord item = items.get(position);;
        int viewType = item.getViewType();

        // The NONE placeholder gets its title when it is created, so binding leaves it as is.
        if (viewType == NONE) {

            return;

        } else if (viewType == VIEW) {

            // 일반뷰

            CouponViewHolder viewHolder = (CouponViewHolder) holder;

            viewHolder.textViewTitle.setText(item.getTitle());

            // The price is turned into a string and then formatted for display by AppUtil.
            viewHolder.textViewPrice.setText(AppUtil.getConvertNumberFormat( item.getPrice() + ""));
            // position is captured at bind time, and a tap opens whatever record sits at that
            // index in items.
            viewHolder.textViewTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail(position);
                }
            });

            // The image URL string is parsed and loaded asynchronously by Picasso into the row's
            // photo.
            Uri myUri = Uri.parse(item.getImageUrl());
            Picasso.with(mContext).load(myUri).into(viewHolder.imageViewPhoto);

        }

        return;

    }

    private void showDetail(int position) {

        // Hands the record to the activity, which starts the detail screen for a result.
        MobileCouponRecord item = items.get(position);
        ((MobileCouponctivity)mContext).showDetail(item);
        return;

    }

    @Override
    public int getItemCount() {

        return items.size();

    }

    /**
     * Holds the views of the coupon item layout; textViewTouch is the view that takes the tap.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageViewPhoto;
        private TextView textViewPrice;
        private TextView textViewTitle;
        private TextView textViewTouch;

        public CouponViewHolder(View itemView) {

            super(itemView);

            imageViewPhoto = itemView.findViewById(R.id.imageViewPhoto);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewTouch = itemView.findViewById(R.id.textViewTouch);

        }


    }
}

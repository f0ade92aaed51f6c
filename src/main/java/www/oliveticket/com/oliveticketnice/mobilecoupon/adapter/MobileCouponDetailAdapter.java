/*
 * Displays the rows of the coupon detail screen from a list the caller supplies, with no paging or
 * network of its own. Each record's stored view type picks one of three layouts: a placeholder, a
 * header with name, price and photo, or a description block. getItemCount and binding both read
 * the same list, so the caller decides the order of header and description rows.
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

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.NoneViewHolder;
import www.oliveticket.com.oliveticketnice.model.MobileCouponRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class MobileCouponDetailAdapter extends RecyclerView.Adapter {

    /**
     * NONE and VIEW use the same values as in MobileCouponAdapter, while VIEW_DETAIL is used only
     * here.
     */
    public static final int NONE = 0;
    public static final int VIEW = 1;
    public static final int VIEW_DETAIL = 2;

    private Context mContext;

    /**
     * The caller must set each record's view type before the list is shown.
     */
    public ArrayList<MobileCouponRecord> items = new ArrayList<>();

    /**
     * Keeps a reference to the caller's list without copying it.
     */
    public MobileCouponDetailAdapter(Context context, ArrayList<MobileCouponRecord> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {

        MobileCouponRecord item = items.get(position);

        return item.getViewType();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == NONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
            // The placeholder is shown with an empty title.
            viewHolder = new NoneViewHolder(view, "");
        } else if (viewType == VIEW) {
            // Here VIEW uses the header layout, not the list-row layout of MobileCouponAdapter.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_mobile_sms_coupon_header_layout, parent, false);
            viewHolder = new CouponViewHolder(view);
        } else if (viewType == VIEW_DETAIL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_mobile_sms_coupon_content_layout, parent, false);
            viewHolder = new CouponViewDetailHolder(view);
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MobileCouponRecord item = items.get(position);;
        int viewType = item.getViewType();

        if (viewType == NONE) {

            return;

        } else if (viewType == VIEW) {

            // 일반뷰

            CouponViewHolder viewHolder = (CouponViewHolder) holder;

            viewHolder.textViewMenuName.setText(item.getTitle());

            // Same price formatting as the list rows: the price is turned into a string and passed
            // through AppUtil.
            viewHolder.textViewMenuPrice.setText(AppUtil.getConvertNumberFormat( item.getPrice() + ""));

            // Picasso loads the parsed image URL into the header photo asynchronously.
            Uri myUri = Uri.parse(item.getImageUrl());
            Picasso.with(mContext).load(myUri).into(viewHolder.imageViewMenuPhoto);

        } else if (viewType == VIEW_DETAIL) {

            // 상세메뉴 뷰

            CouponViewDetailHolder viewHolder = (CouponViewDetailHolder) holder;

            // Both views are hidden first because holders are reused. A holder last bound to a
            // record with a description would otherwise stay visible.
            viewHolder.textViewMenuSubTitle.setVisibility(View.GONE);
            viewHolder.textViewMenuSubDetail.setVisibility(View.GONE);

            // getDesc must not be null. With "" both views stay GONE; with "abc" the detail shows
            // abc and both become visible.
            if (item.getDesc().length() > 0) {
                viewHolder.textViewMenuSubDetail.setText(item.getDesc());
                viewHolder.textViewMenuSubTitle.setVisibility(View.VISIBLE);
                viewHolder.textViewMenuSubDetail.setVisibility(View.VISIBLE);
            }

        }
        return;

    }


    @Override
    public int getItemCount() {

        return items.size();

    }

    /**
     * Caches the header layout's photo, price and name views.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageViewMenuPhoto;
        private TextView textViewMenuPrice;
        private TextView textViewMenuName;

        public CouponViewHolder(View itemView) {

            super(itemView);

            imageViewMenuPhoto = itemView.findViewById(R.id.imageViewMenuPhoto);
            textViewMenuPrice = itemView.findViewById(R.id.textViewMenuPrice);
            textViewMenuName = itemView.findViewById(R.id.textViewMenuName);

        }


    }

    /**
     * The description block; the title view only has its visibility changed here, and its text
     * comes from the layout.
     */
    public class CouponViewDetailHolder extends RecyclerView.ViewHolder {

        private TextView textViewMenuSubDetail;
        private TextView textViewMenuSubTitle;

        public CouponViewDetailHolder(View itemView) {

            super(itemView);

            textViewMenuSubDetail = itemView.findViewById(R.id.textViewMenuSubDetail);
            textViewMenuSubTitle = itemView.findViewById(R.id.textViewMenuSubTitle);

        }


    }
}

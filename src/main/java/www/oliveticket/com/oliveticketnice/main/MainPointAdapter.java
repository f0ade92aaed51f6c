/*
 * Feeds a RecyclerView with one of two point histories, chosen by isShowPointList: the enterprise
 * list (pointItems) or the personal list (olivePointItems). Each PointListRecord carries its own
 * view type, which selects both the row layout in onCreateViewHolder and the binding branch in
 * onBindViewHolder. The header totals come from the first record of each list and are cached in
 * fields by the constructor and by updateAdapter. updateAdapter also pads the caller's lists with
 * placeholder rows. Tapping the header's personal or enterprise text flips isShowPointList and
 * reloads the whole list, so getItemCount, getItemViewType and onBindViewHolder must all read the
 * same list.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.NoneViewHolder;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.login.TermsConditionActivity;
import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;
import www.oliveticket.com.oliveticketnice.model.PointListRecord;
import www.oliveticket.com.oliveticketnice.model.PointRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class MainPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private static final String TAG = "MainPointAdapter";

    /**
     * View-type codes stored in each PointListRecord; onCreateViewHolder builds holders only for
     * these values.
     */
    public final static int HEADER = 1;
    public final static int BODY = 2;
    public final static int NONE = 4;
    public final static int NONE_PRIVATE = 5;
    public final static int BODY_GIFT = 8;
    public final static int HEADER_GIFT = 9;
    public final static int LOGOUT = 99;

    private Context mContext;

    /**
     * Enterprise rows, shown while isShowPointList is true; the field holds the list object passed
     * in, not a copy.
     */
    private ArrayList<PointListRecord> pointItems = new ArrayList<>();
    /**
     * Header totals, read from the first enterprise record; the constructor sets them to 0 when
     * that record is a LOGOUT row or the list is empty.
     */
    private  long totalPoint = 0;
    private  long availablePoint = 0;
    /**
     * Personal rows, shown while isShowPointList is false; also held by reference.
     */
    private ArrayList<PointListRecord> olivePointItems = new ArrayList<>();
    private  long totalOlivePoint = 0;

    /**
     * Selects the list that every adapter callback reads; it starts on the enterprise list and
     * changes only through the header taps.
     */
    private boolean isShowPointList  = true;

    /**
     * Caches totals from the first record of each list. Unlike updateAdapter it adds no
     * placeholder rows, so an empty list here gives a count of 0. Both lists must be non-null,
     * since size() is called on each.
     */
    public MainPointAdapter(Context context, ArrayList<PointListRecord> myPointItems, ArrayList<PointListRecord> myOlivePointItems){
        mContext = context;
        pointItems = myPointItems;
        if (myPointItems.size() != 0) {
            if (myPointItems.get(0).getViewType() != LOGOUT) {
                totalPoint = myPointItems.get(0).getPoint();
                availablePoint = myPointItems.get(0).getAvailablePoint();
            } else {
                totalPoint = 0;
                availablePoint = 0;
            }
        } else {
            totalPoint = 0;
            availablePoint = 0;
        }

        olivePointItems = myOlivePointItems;

        if (myOlivePointItems.size() != 0 ) {
            if (myOlivePointItems.get(0).getViewType() != LOGOUT ) {
                totalOlivePoint = myOlivePointItems.get(0).getPoint();
            } else {
                totalOlivePoint = 0;
            }
        } else {
            totalOlivePoint = 0;
        }

    }

    /**
     * The lists passed in are changed in place and kept by reference, so the caller sees any added
     * row. Example: an enterprise list holding one record whose point is 1000 and available point
     * is 800 sets totalPoint to 1000 and availablePoint to 800. The list then gains a NONE row, so
     * getItemCount returns 2 while the enterprise list is shown.
     */
    public void updateAdapter(ArrayList<PointListRecord> myPointItems, ArrayList<PointListRecord> myOlivePointItems){

        // 기업포인트 형식
        if(myPointItems.size() == 0) {
            // 포인트 충전내역이 없는경우
            PointListRecord pointListRecord = new PointListRecord();
            // An empty list becomes a single LOGOUT row, which shows the login and register
            // actions instead of an empty list; both totals drop to 0.
            pointListRecord.setViewType(LOGOUT);
            myPointItems.add(pointListRecord);
            pointItems = myPointItems;

            totalPoint = 0;
            availablePoint = 0;

        } else if(myPointItems.size() == 1) {
            if(myPointItems.get(0).getViewType() != LOGOUT) {
                // 포인트 충전내역이 있는경우
                totalPoint = myPointItems.get(0).getPoint();
                availablePoint = myPointItems.get(0).getAvailablePoint();
                pointItems = myPointItems;

                // 포인트 충전내역이 있지만 1개의 상품만 있을경우 "충전내역이 없음" 의 항목을 추가한다.
                PointListRecord pointListRecord = new PointListRecord();
                pointListRecord.setViewType(NONE);
                myPointItems.add(pointListRecord);

            } else {
                // A lone LOGOUT record gets no NONE row, and the totals are still read from it
                // rather than being forced to 0 as in the constructor.
                totalPoint = myPointItems.get(0).getPoint();
                availablePoint = myPointItems.get(0).getAvailablePoint();
                pointItems = myPointItems;
            }
        } else {
            // 포인트 충전내역이 있는경우
            totalPoint = myPointItems.get(0).getPoint();
            availablePoint = myPointItems.get(0).getAvailablePoint();
            pointItems = myPointItems;
        }

        // 잉여포인트 형식
        if(myOlivePointItems.size() == 0) {
            // 잉여포인트 내역이 없는경우
            PointListRecord pointListRecord = new PointListRecord();
            // The same padding rule as for the enterprise list, but the personal side keeps only
            // one total.
            pointListRecord.setViewType(LOGOUT);
            myOlivePointItems.add(pointListRecord);
            olivePointItems = myOlivePointItems;
            totalOlivePoint = 0;
        } else if(myOlivePointItems.size() == 1) {
            if(myOlivePointItems.get(0).getViewType() != LOGOUT) {
                // 전환포인트 충전내역이 있는경우
                totalOlivePoint = myOlivePointItems.get(0).getPoint();
                olivePointItems = myOlivePointItems;
                // 포인트 충전내역이 있지만 1개의 상품만 있을경우 "충전내역이 없음" 의 항목을 추가한다.
                PointListRecord pointListRecord = new PointListRecord();
                pointListRecord.setViewType(NONE);
                myOlivePointItems.add(pointListRecord);
            } else {
                // A lone LOGOUT record is kept as is, and its point value becomes the personal
                // total.
                totalOlivePoint = myOlivePointItems.get(0).getPoint();
                olivePointItems = myOlivePointItems;
            }
        } else {
            // 포인트 충전내역이 있는경우
            totalOlivePoint = myOlivePointItems.get(0).getPoint();
            olivePointItems = myOlivePointItems;
        }

        // A full reload is used because added rows and new totals can change every position,
        // including the header.
        notifyDataSetChanged();

    }


    @Override
    public int getItemViewType(int position) {
        // Must pick the same list as getItemCount and onBindViewHolder, or a position could be
        // read from the other list.
        ArrayList<PointListRecord> items = isShowPointList ? pointItems : olivePointItems;
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // Both header types share one layout and holder. BODY and BODY_GIFT use different layouts
        // and holders, and NONE and NONE_PRIVATE differ only in layout.
        switch(viewType){
            case HEADER:
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_point_header_re, parent, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
                return headerViewHolder;

            case BODY:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_main_point_item, parent, false);
                BodyPointViewHolder bodyPointViewHolder = new BodyPointViewHolder(view);
                return bodyPointViewHolder;

            case BODY_GIFT:
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_point_item, parent, false);
                BodyViewHolder bodyViewHolder = new BodyViewHolder(view);
                return bodyViewHolder;

            case NONE:

                view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
                NoneViewHolder noneViewHolder = new NoneViewHolder(view, "충전내역이 없습니다.");
                return noneViewHolder;

            case NONE_PRIVATE:

                view = LayoutInflater.from(mContext).inflate(R.layout.view_none_private_layout, parent, false);
                NoneViewHolder noneViewHolder2 = new NoneViewHolder(view, "충전내역이 없습니다.");
                return noneViewHolder2;

            case HEADER_GIFT:
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_point_header_re, parent, false);
                HeaderViewHolder headerViewHolder2 = new HeaderViewHolder(view);
                return headerViewHolder2;
            case LOGOUT:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_logout_item, parent, false);
                LogoutViewHolder logoutViewHolder = new LogoutViewHolder(view);
                return logoutViewHolder;
        }
        // Reached only for a view type not listed in the switch.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Uses the same list choice as getItemViewType, so the holder built for this position
        // matches the record read here.
        ArrayList<PointListRecord> items = isShowPointList ? pointItems : olivePointItems;

        PointListRecord pointListRecord = items.get(position);

        switch ( pointListRecord.getViewType() ) {

            case HEADER:
            case HEADER_GIFT:

                // The charge total is hidden first and shown again below only in enterprise mode,
                // so a recycled header never keeps the other mode's state.
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.textViewTotalPoint.setVisibility(View.GONE);

                String np_temp = "";

                // The title names the list currently shown.
                np_temp = isShowPointList ? "기업포인트 충전내역" : "개인포인트 충전내역";
                headerViewHolder.textViewHistoryTitle.setText(np_temp);

                if(isShowPointList){
                    headerViewHolder.textViewTotalPoint.setVisibility(View.VISIBLE);
                    headerViewHolder.textViewTotalPoint.setText("(충전포인트 : " + AppUtil.getConvertNumberFormat(totalPoint+"") + ")");
                } else {
                    headerViewHolder.textViewTotalPoint.setVisibility(View.GONE);
                }

                // The personal total and the enterprise available point are shown in both modes;
                // only the charge total depends on the mode.
                headerViewHolder.textViewOlivePoint.setText(AppUtil.getConvertNumberFormat(totalOlivePoint+""));
                headerViewHolder.textViewAvailablePoint.setText(AppUtil.getConvertNumberFormat(availablePoint+""));

                // The listeners are set again on every bind. Each tap switches the list and
                // reloads everything, so the header is rebound from the newly chosen list. The
                // toggles can be reached only while the shown list contains a HEADER or
                // HEADER_GIFT row.
                headerViewHolder.textViewPersonalTouch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShowPointList = false;
                        notifyDataSetChanged();
                    }
                });
                headerViewHolder.textViewEnterpriseTouch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShowPointList = true;
                        notifyDataSetChanged();
                    }
                });

                break;
            case BODY:
                // A BODY record is expected to carry a PointRecord; every shown value comes
                // already formatted from it.
                PointRecord pointItem = pointListRecord.getPointItem();

                BodyPointViewHolder bodyPointViewHolder = (BodyPointViewHolder) holder;

                bodyPointViewHolder.textViewPolicyName.setText(pointItem.getPolicyName());
                bodyPointViewHolder.textViewAvailableTitle.setText(mContext.getString(R.string.avaliable_point));
                bodyPointViewHolder.textViewAvailable.setText(pointItem.getRemainPointNumberformat());
                bodyPointViewHolder.textViewChargePointTitle.setText(mContext.getString(R.string.charge_point));
                bodyPointViewHolder.textViewChargePoint.setText(pointItem.getChargePointNumberformat());
                bodyPointViewHolder.textViewPriodDate.setText(pointItem.getConvertPriodDate());
                bodyPointViewHolder.textViewOneLimit.setText(pointItem.getOnePointStr());
                bodyPointViewHolder.textViewOneDayLimit.setText(pointItem.getOnedayPointStr());
                bodyPointViewHolder.textViewWeek.setText(pointItem.getConvertUseWeek());
                bodyPointViewHolder.textViewTime.setText(pointItem.getConvertMealTime());

                // Both branches set a background, so a recycled holder never keeps the look of the
                // previous row.
                if(pointItem.getIsAvailable())
                    bodyPointViewHolder.constraintLayoutBody.setBackgroundResource(R.drawable.round_outline_gray_backgroud_white);
                else
                    bodyPointViewHolder.constraintLayoutBody.setBackgroundResource(R.drawable.round_outline_gray);

                break;

            case BODY_GIFT:

                BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
                // Gift rows read an OliveGiftRecord instead. The per-use and per-day limits are
                // fixed texts rather than record values, and this holder has no charge, weekday or
                // time views.
                OliveGiftRecord oliveGiftItem = pointListRecord.getOliveGiftItem();

                bodyViewHolder.textViewAvailableTitle.setText("가용포인트");
                bodyViewHolder.textViewPolicyName.setText(oliveGiftItem.getGiftName());
                bodyViewHolder.textViewAvailable.setText(oliveGiftItem.getRemainPointNumberformat());
                bodyViewHolder.textViewPriodDate.setText(oliveGiftItem.getConvertPriodDate());
                bodyViewHolder.textViewOneLimit.setText("제한없음");
                bodyViewHolder.textViewOneDayLimit.setText("제한없음");

                break;
            // Placeholder rows have nothing to bind; their text is supplied when the holder is
            // created.
            case NONE:
                break;
            case NONE_PRIVATE:
                break;
            case LOGOUT:
                break;
        }
    }


    @Override
    public int getItemCount() {
        // Counts only the list currently shown, so the count changes when the header toggles.
        ArrayList<PointListRecord> items = isShowPointList ? pointItems : olivePointItems;
        return items.size();
    }


    /**
     * Row for the LOGOUT placeholder; its two texts open the login screen and the terms screen
     * that leads to registration.
     */
    private class LogoutViewHolder extends RecyclerView.ViewHolder {

        public LogoutViewHolder(View itemView) {
            super(itemView);

            TextView textviewlogin = itemView.findViewById(R.id.loginText);
            TextView textviewregister = itemView.findViewById(R.id.textregister);

            textviewlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 로그인 페이지 전환
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and
                    // removes the activities above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);

                }

            });

            textviewregister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 회원가입 페이지 전환
                    Intent intent = new Intent(mContext, TermsConditionActivity.class);
                    // The same flags apply to the terms screen, so repeated taps do not stack
                    // copies of it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Shared by HEADER and HEADER_GIFT rows; its two touch texts act as the switch between the
     * enterprise and personal lists.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewTotalPoint;
        private TextView textViewOlivePoint;
        private TextView textViewAvailablePoint;
        private TextView textViewPersonalTouch;
        private TextView textViewEnterpriseTouch;
        private TextView textViewHistoryTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            textViewOlivePoint = itemView.findViewById(R.id.textViewOlivePoint);
            textViewAvailablePoint = itemView.findViewById(R.id.textViewAvailablePoint);
            textViewPersonalTouch = itemView.findViewById(R.id.textViewPersonalTouch);
            textViewEnterpriseTouch = itemView.findViewById(R.id.textViewEnterpriseTouch);
            textViewHistoryTitle = itemView.findViewById(R.id.textViewHistoryTitle);
            textViewTotalPoint = itemView.findViewById(R.id.textViewTotalPoint);

        }
    }


    /**
     * Holder for BODY rows with full policy detail, including limits, weekday and time texts, and
     * the container whose background marks availability.
     */
    private class BodyPointViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewPolicyName;
        private TextView textViewAvailable;
        private TextView textViewChargePointTitle;
        private TextView textViewChargePoint;
        private TextView textViewPriodDate;
        private TextView textViewOneLimit;
        private TextView textViewOneDayLimit;
        private TextView textViewWeek;
        private TextView textViewTime;
        private TextView textViewAvailableTitle;
        private ConstraintLayout constraintLayoutBody;

        private BodyPointViewHolder(View itemView) {
            super(itemView);

            textViewPolicyName = itemView.findViewById(R.id.textViewPolicyName);
            textViewAvailable = itemView.findViewById(R.id.textViewAvailable);
            textViewChargePointTitle = itemView.findViewById(R.id.textViewChargePointTitle);
            textViewChargePoint = itemView.findViewById(R.id.textViewChargePoint);
            textViewPriodDate = itemView.findViewById(R.id.textViewPriodDate);
            textViewOneLimit = itemView.findViewById(R.id.textViewOneLimit);
            textViewOneDayLimit = itemView.findViewById(R.id.textViewOneDayLimit);
            textViewWeek = itemView.findViewById(R.id.textViewWeek);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewAvailableTitle = itemView.findViewById(R.id.textViewAvailableTitle);
            constraintLayoutBody = itemView.findViewById(R.id.constraintLayoutBody);


        }
    }


    /**
     * Holder for BODY_GIFT rows, with a subset of the BODY views and no background container.
     */
    private class BodyViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewPolicyName;
        private TextView textViewAvailableTitle;
        private TextView textViewAvailable;
        private TextView textViewPriodDate;
        private TextView textViewOneLimit;
        private TextView textViewOneDayLimit;


        public BodyViewHolder(View itemView) {
            super(itemView);

            textViewPolicyName = itemView.findViewById(R.id.textViewPolicyName);
            textViewAvailableTitle = itemView.findViewById(R.id.textViewAvailableTitle);
            textViewAvailable = itemView.findViewById(R.id.textViewAvailable);
            textViewPriodDate = itemView.findViewById(R.id.textViewPriodDate);
            textViewOneLimit = itemView.findViewById(R.id.textViewOneLimit);
            textViewOneDayLimit = itemView.findViewById(R.id.textViewOneDayLimit);

        }
    }



}

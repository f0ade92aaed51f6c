/*
 * Builds a payment list that shows an order-total field, point and gift-point headers with check
 * toggles, and footer or empty rows, then turns the order total, the selected coupon and the
 * checked balances into the amounts sent for payment. Records from the caller are filtered into
 * sectionData, which drives binding and the amount math; BODY and BODY_GIFT records are left out
 * of it. Toggling a header or closing the keyboard on the total field calls updateTotalPrice,
 * which refreshes the list and, inside MobileCouponPayActivity, asks the activity to recompute.
 * Amount getters run updateValues first, so the split reflects the checks and coupon at call time.
 * The TICKET row must be bound before getTotalOrderPrice reads its field.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.CustomKeyEditText;
import www.oliveticket.com.oliveticketnice.customui.TextWatcherMoneyToComma;
import www.oliveticket.com.oliveticketnice.fragment.PayCalPointFragment;
import www.oliveticket.com.oliveticketnice.mobilecoupon.MobileCouponPayActivity;
import www.oliveticket.com.oliveticketnice.model.DiscountCouponRecord;
import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;
import www.oliveticket.com.oliveticketnice.model.PointListRecord;
import www.oliveticket.com.oliveticketnice.model.PointRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayCalPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes compared with PointListRecord.getViewType(). They choose the layout in
     * onCreateViewHolder and the branch in onBindViewHolder, and they decide whether a record is
     * kept in sectionData.
     */
    public final static int TICKET = 0;
    public final static int HEADER = 1;
    public final static int BODY = 2; //수단
    public final static int FOOTER = 3;
    public final static int NONE = 4;
    public final static int NONE_PRIVATE = 5;
    public final static int BOTTOM = 6;
    public final static int COUPON_HEADER = 7;
    public final static int BODY_GIFT = 8;
    public final static int HEADER_GIFT = 9;

    /**
     * Ticket-row field most recently bound. getTotalOrderPrice parses its text and hiddenKeyboard
     * uses its window token, so it stays null until the TICKET row has been bound once.
     */
    private CustomKeyEditText realpriceedittext;
    private TextWatcherMoneyToComma textWatcherMoneyToComma;
    private InputMethodManager imm;

    private Context mContext;
    /**
     * Chooses which list getItemCount and getItemViewType read: data when true, sectionData when
     * false. It starts false.
     */
    private boolean isShowItem = false;
    private ArrayList<PointListRecord> data;
    /**
     * Filtered copy of data built by createSectionData. onBindViewHolder, checkPointYn and
     * currentAvailablePoint read only this list.
     */
    private ArrayList<PointListRecord> sectionData;
    private PayCalPointFragment fragment;
    private int paymentCounter = 0;
    /**
     * Starts as an empty record rather than null. setCouponItem can replace it with null, which
     * updateValues and getParams treat as no coupon.
     */
    private DiscountCouponRecord selectCouponItem = new DiscountCouponRecord();

    /**
     * Set from the TICKET record in createSectionData, by the two setters below, and from the
     * typed text in getTotalOrderPrice; it is the sole input total for updateValues.
     */
    private long totalOrderPrice = 0;   //총 주문금액 = 편의주문시 쿠폰사용금액 포함 필요(쿠폰사용시)
    /**
     * These four amounts are written only by updateValues, so they hold the results of its most
     * recent call.
     */
    private long totalAmount = 0;       //총 주문금액 = 쿠폰 사용금액 포함상태(쿠폰사용시)
    private long realAmount = 0;        //실제 주문금액 = 총주문금액 - 쿠폰 금액(쿠폰사용시)
    private long payAmount = 0;        //결제된/결제될 금액 = 총주문금액 - 쿠폰 금액 - 현장결제금액(쿠폰사용시)
    private long pgAmount = 0;        //결제될(현장결제될) 금액 = 총주문금액 - 쿠폰 금액 - payAmount(쿠폰사용시)

    /**
     * Kept from onAttachedToRecyclerView so updateTotalPrice can skip notifying while detached or
     * during layout.
     */
    private RecyclerView mRecyclerView;
    /**
     * When false, the TICKET field is made non-focusable and no keyboard or text-watcher handlers
     * are attached.
     */
    private boolean isEditTicketPrice=true;
    /**
     * Adapter with no fragment and an editable order-total field.
     */
    public PayCalPointAdapter(Context mContext, ArrayList<PointListRecord> arrayList) {
        this(mContext, arrayList,null,true);

    }


    public PayCalPointAdapter(Context mContext, ArrayList<PointListRecord> arrayList, PayCalPointFragment fragment,boolean isEditTicketPrice) {
        this.data = arrayList;
        this.mContext = mContext;
        // createSectionData also copies the TICKET record's point into totalOrderPrice, so the
        // starting total comes from the supplied list.
        createSectionData(data);
        this.fragment = fragment;
        this.isEditTicketPrice = isEditTicketPrice;
    }


    /**
     * Replaces the contents of data, rebuilds sectionData (and totalOrderPrice from its TICKET
     * row), then refreshes the rows and the hosting activity's amounts.
     */
    public void updateAdapter(ArrayList<PointListRecord> arrayList) {
        data.clear();
        data.addAll(arrayList);
        createSectionData(arrayList);
        updateTotalPrice();
    }

    /**
     * Keeps, in order, each record whose type is in the listed section set; BODY and BODY_GIFT
     * records are dropped. If several TICKET records exist, the last one's point becomes
     * totalOrderPrice. A null or empty list leaves sectionData empty and paymentCounter 0, and
     * totalOrderPrice keeps its previous value.
     */
    private void createSectionData(ArrayList<PointListRecord> arrayList) {
        ArrayList<PointListRecord> sData = new ArrayList<PointListRecord>();
        int counter = 0;

        if (arrayList != null && arrayList.size() > 0) {
            int sizeCount = arrayList.size();
            for (int idx = 0; idx < sizeCount; idx++) {

                int viewType = arrayList.get(idx).getViewType();
                if (viewType == TICKET || viewType == HEADER ||viewType == HEADER_GIFT || viewType == FOOTER || viewType == NONE || viewType == NONE_PRIVATE || viewType == BOTTOM || viewType == COUPON_HEADER) {
                    if (viewType == TICKET) {
                        totalOrderPrice = arrayList.get(idx).getPoint();
                    }

                    sData.add(arrayList.get(idx));
                    counter++;
                }
            }
        }
        // paymentCounter always equals the size of the new sectionData.
        paymentCounter = counter;
        sectionData = sData;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewType == TICKET) {
            View view = inflater.inflate(R.layout.view_pay_ticket_header, parent, false);
            return new PriViewHolder(view);
        } else if (viewType == HEADER) {
            View view = inflater.inflate(R.layout.view_pay_point_section_item, parent, false);
            return new ListHeaderViewHolder(view);
        } else if (viewType == HEADER_GIFT) {
            View view = inflater.inflate(R.layout.view_pay_gift_section_item, parent, false);
            return new ListGiftHeaderViewHolder(view);
        }else if (viewType == BODY) {
            View view = inflater.inflate(R.layout.view_pay_point_item, parent, false);
            return new BodyViewHoloder(view);

        } else if (viewType == FOOTER || viewType == BOTTOM) {
            View view = inflater.inflate(R.layout.view_pay_point_footer_item, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == NONE) {
            View view = inflater.inflate(R.layout.view_pay_point_none_item, parent, false);
            return new NoneViewHolder(view);
        } else if (viewType == NONE_PRIVATE) {
            View view = inflater.inflate(R.layout.view_none_layout, parent, false);
            return new NonePrivateViewHolder(view);
        }else if (viewType == BODY_GIFT) {
            View view = inflater.inflate(R.layout.fragment_point_item, parent, false);
            return new ChildViewHolder(view);
        } else if (viewType == COUPON_HEADER) {
            // COUPON_HEADER rows get a bare View, so they take no space and bind nothing.
            return new NoneViewHolder(new View(parent.getContext()));
        }

        // Any view type not handled above yields a null holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows are bound from sectionData by position.
        final PointListRecord item = sectionData.get(position);
        int viewType = item.getViewType();


        if (viewType == TICKET) {
            final PriViewHolder viewHolder = (PriViewHolder) holder;

            // The total is formatted via AppUtil.getConvertNumberFormat; a total of 0 is shown as
            // an empty field instead of "0".
            String number = AppUtil.getConvertNumberFormat(totalOrderPrice+"");
            if(number.equals("0")){
                number="";
            }
            viewHolder.realpriceedittext.setText(number);
            viewHolder.pointTypeTextView.setText(mContext.getString(R.string.total_price));


            // Editable mode: the back key and the IME done action both go through hiddenKeyboard,
            // which then refreshes the totals.
            if(isEditTicketPrice) {
                imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                viewHolder.realpriceedittext.setOnBackPressListener(new CustomKeyEditText.OnBackPressListener() {
                    @Override
                    public void onBackPress() {
                        hiddenKeyboard();
                    }
                });
                viewHolder.realpriceedittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                        if (keyCode == EditorInfo.IME_ACTION_DONE) {
                            hiddenKeyboard();
                        } else if (event.getAction() == KeyEvent.KEYCODE_BACK) {
                            hiddenKeyboard();
                        }

                        // Returning false lets the default editor-action handling continue after
                        // the keyboard is hidden.
                        return false;
                    }//onEditorAction
                });
                // One watcher instance is shared across rebinds of the ticket row, tied to the
                // field most recently bound here.
                if (textWatcherMoneyToComma == null || realpriceedittext != viewHolder.realpriceedittext) {
                    if (textWatcherMoneyToComma != null && realpriceedittext != null) {
                        realpriceedittext.removeTextChangedListener(textWatcherMoneyToComma);
                    }
                    textWatcherMoneyToComma = new TextWatcherMoneyToComma(viewHolder.realpriceedittext, this);
                    viewHolder.realpriceedittext.addTextChangedListener(textWatcherMoneyToComma);
                }
            }else {
                // Read-only mode: the field cannot take focus or clicks, so the total can change
                // only through the setters.
                viewHolder.realpriceedittext.setFocusable(false);
                viewHolder.realpriceedittext.setClickable(false);
                viewHolder.realpriceedittext.setFocusableInTouchMode(false);
            }
            // Recorded in both modes so getTotalOrderPrice can read the displayed total.
            realpriceedittext = viewHolder.realpriceedittext;


        } else if (viewType == HEADER) {

            final ListHeaderViewHolder viewHolder = (ListHeaderViewHolder) holder;
            // The icon reflects the record's checked flag on every bind.
            viewHolder.imageButtonCheck.setImageResource(item.isChecked() ? R.drawable.icon_olive_gift_check_on : R.drawable.icon_olive_gift_check_off);
            viewHolder.textViewTouch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggling changes which balances currentAvailablePoint sums; updateTotalPrice
                    // then rebinds rows and lets the activity recompute.
                    item.setChecked(!item.isChecked());
                    viewHolder.imageButtonCheck.setImageResource(item.isChecked() ? R.drawable.icon_olive_gift_check_on : R.drawable.icon_olive_gift_check_off);
                    updateTotalPrice();
                }
            });
            // The point header shows the record's available balance.
            viewHolder.textViewPointTotal.setText(AppUtil.getConvertNumberFormat(item.getAvailablePoint() + ""));
        } else if (viewType == HEADER_GIFT) {

            final ListGiftHeaderViewHolder viewHolder = (ListGiftHeaderViewHolder) holder;
            viewHolder.imageButtonCheck.setImageResource(R.drawable.icon_olive_gift_check_on);
            viewHolder.imageButtonCheck.setImageResource(item.isChecked() ? R.drawable.icon_olive_gift_check_on : R.drawable.icon_olive_gift_check_off);
            viewHolder.textViewTouch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    item.setChecked(!item.isChecked());
                    viewHolder.imageButtonCheck.setImageResource(item.isChecked() ? R.drawable.icon_olive_gift_check_on : R.drawable.icon_olive_gift_check_off);
                    updateTotalPrice();
                }
            });
            // The gift header displays getPoint(), while currentAvailablePoint adds
            // getAvailablePoint() for the same row.
            viewHolder.textViewPointTotal.setText(AppUtil.getConvertNumberFormat(item.getPoint() + ""));
        } else if (viewType == BODY) {
            // Fills the point policy details from the record's PointRecord; all texts come
            // preformatted from its getters.
            PointRecord pointItem = item.getPointItem();

            BodyViewHoloder viewHoloder = (BodyViewHoloder) holder;
            viewHoloder.imageButtonCheck.setImageResource(pointItem.isChecked() ? R.drawable.coupon_cell_check_on : R.drawable.coupon_cell_check_off);

            viewHoloder.textViewPolicyName.setText(pointItem.getPolicyName());
            viewHoloder.textViewAvailableTitle.setText(mContext.getString(R.string.avaliable_point));
            viewHoloder.textViewAvailable.setText(pointItem.getRemainPointNumberformat());
            viewHoloder.textViewChargePointTitle.setText(mContext.getString(R.string.charge_point));
            viewHoloder.textViewChargePoint.setText(pointItem.getChargePointNumberformat());


            viewHoloder.textViewPriodDate.setText(pointItem.getConvertPriodDate());
            viewHoloder.textViewOneLimit.setText(pointItem.getOnePointStr());
            viewHoloder.textViewOneDayLimit.setText(pointItem.getOnedayPointStr());
            viewHoloder.textViewWeek.setText(pointItem.getConvertUseWeek());
            viewHoloder.textViewTime.setText(pointItem.getConvertMealTime());
        } else if (viewType == FOOTER) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // Only textviewcom is shown. BOTTOM rows share this holder but have no bind branch, so
            // they keep the layout defaults.
            viewHolder.textviewprivate.setVisibility(View.GONE);
            viewHolder.textviewcom.setVisibility(View.VISIBLE);
        } else if (viewType == BODY_GIFT) {

            ChildViewHolder viewHolder = (ChildViewHolder) holder;

            // Gift detail rows always show none_text for the period and nolimit for both limits,
            // whatever the record holds.
            OliveGiftRecord oliveGiftRecord = item.getOliveGiftItem();

            viewHolder.textViewAvailableTitle.setText(mContext.getString(R.string.avaliable_point));
            viewHolder.textViewPolicyName.setText(oliveGiftRecord.getGiftName());

            viewHolder.textViewAvailable.setText(oliveGiftRecord.getRemainPointNumberformat());
            viewHolder.textViewPriodDate.setText(mContext.getString(R.string.none_text));
            viewHolder.textViewOneLimit.setText(mContext.getString(R.string.nolimit));
            viewHolder.textViewOneDayLimit.setText(mContext.getString(R.string.nolimit));
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<PointListRecord> sendData = isShowItem ? data : sectionData;
        return sendData.get(position).getViewType();
    }


    @Override
    public int getItemCount() {
        ArrayList<PointListRecord> sendData = isShowItem ? data : sectionData;
        return sendData.size();
    }

    /**
     * Holder for BODY_GIFT rows, inflated from fragment_point_item.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageViewCheck;
        private TextView textViewPolicyName;
        private TextView textViewAvailableTitle;
        private TextView textViewAvailable;
        private TextView textViewPriodDate;
        private TextView textViewOneLimit;
        private TextView textViewOneDayLimit;


        public ChildViewHolder(View itemView) {
            super(itemView);
            imageViewCheck = itemView.findViewById(R.id.imageViewCheck);
            textViewPolicyName = itemView.findViewById(R.id.textViewPolicyName);
            textViewAvailableTitle = itemView.findViewById(R.id.textViewAvailableTitle);
            textViewAvailable = itemView.findViewById(R.id.textViewAvailable);
            textViewPriodDate = itemView.findViewById(R.id.textViewPriodDate);
            textViewOneLimit = itemView.findViewById(R.id.textViewOneLimit);
            textViewOneDayLimit = itemView.findViewById(R.id.textViewOneDayLimit);


        }
    }

    /**
     * Holder for HEADER rows; textViewTouch is the tap target that toggles the check.
     */
    private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;
        private ImageView imageButtonCheck;
        private TextView textViewArrow;
        private TextView textViewPointTotal;

        private TextView textViewTouch;
        private TextView textViewShowTouch;
        private TextView textViewPointAvailable;

        private ConstraintLayout constraintLayoutTouch2;
        public ListHeaderViewHolder(View v) {
            super(v);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            imageButtonCheck = v.findViewById(R.id.imageButtonCheck);
            textViewArrow = v.findViewById(R.id.textViewArrow);
            textViewPointTotal = v.findViewById(R.id.textViewPointTotal);
            textViewTouch = v.findViewById(R.id.textViewTouch);
            textViewShowTouch = v.findViewById(R.id.textViewShowTouch);
            textViewPointAvailable = v.findViewById(R.id.textViewPointAvailable);

            constraintLayoutTouch2 = v.findViewById(R.id.constraintLayoutTouch2);


        }

    }
    /**
     * Holder for HEADER_GIFT rows; it binds like the point header but shows the gift point.
     */
    private class ListGiftHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;
        private TextView textViewTouch;
        private ImageView imageButtonCheck;
        private TextView textViewPointTotal;

        public ListGiftHeaderViewHolder(View v) {
            super(v);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewTouch = v.findViewById(R.id.textViewTouch);
            imageButtonCheck = v.findViewById(R.id.imageButtonCheck);
            textViewPointTotal = v.findViewById(R.id.textViewPointTotal);


        }
    }

    /**
     * Empty-state holder for NONE_PRIVATE rows. Its message is set once at creation, with two
     * leading line breaks, because onBindViewHolder has no branch for this type.
     */
    private class NonePrivateViewHolder extends RecyclerView.ViewHolder {
        private NonePrivateViewHolder(View v) {
            super(v);

            TextView subText = v.findViewById(R.id.textViewNone);
            subText.setText("\n\n" + mContext.getString(R.string.main_point_none));
        }
    }

    /**
     * Holder with no bound views, used for NONE and COUPON_HEADER rows.
     */
    private class NoneViewHolder extends RecyclerView.ViewHolder {
        private NoneViewHolder(View v) {
            super(v);

        }
    }

    /**
     * Holder for BODY rows showing one point policy's balance, limits, days and time.
     */
    private class BodyViewHoloder extends RecyclerView.ViewHolder {

        private TextView textViewPolicyName;
        private TextView textViewAvailable;
        private TextView textViewChargePointTitle;
        private TextView textViewChargePoint;
        private TextView textViewPriodDate;
        private TextView textViewOneLimit;
        private TextView textViewOneDayLimit;
        private TextView textViewWeek;
        private TextView textViewTime;
        private TextView textViewTouch;
        private ImageButton imageButtonCheck;
        private TextView textViewAvailableTitle;
        private ConstraintLayout constraintLayoutBody;
        private BodyViewHoloder(View v) {
            super(v);
            textViewPolicyName = v.findViewById(R.id.textViewPolicyName);
            textViewAvailable = v.findViewById(R.id.textViewAvailable);
            textViewChargePointTitle = v.findViewById(R.id.textViewChargePointTitle);
            textViewChargePoint = v.findViewById(R.id.textViewChargePoint);

            textViewPriodDate = v.findViewById(R.id.textViewPriodDate);
            textViewOneLimit = v.findViewById(R.id.textViewOneLimit);
            textViewOneDayLimit = v.findViewById(R.id.textViewOneDayLimit);
            textViewWeek = v.findViewById(R.id.textViewWeek);
            textViewTime = v.findViewById(R.id.textViewTime);
            textViewTouch = v.findViewById(R.id.textViewTouch);
            imageButtonCheck = v.findViewById(R.id.imageButtonCheck);
            textViewAvailableTitle = v.findViewById(R.id.textViewAvailableTitle);
            constraintLayoutBody = v.findViewById(R.id.constraintLayoutBody);
        }
    }

    /**
     * Shared by FOOTER and BOTTOM rows.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView textviewprivate;
        TextView textviewcom;

        private FooterViewHolder(View v) {
            super(v);
            textviewprivate = v.findViewById(R.id.textviewprivate);
            textviewcom = v.findViewById(R.id.textviewcom);
        }
    }

    /**
     * Holder for the TICKET row with the order-total field and its label.
     */
    private class PriViewHolder extends RecyclerView.ViewHolder {

        private CustomKeyEditText realpriceedittext;
        private TextView pointTypeTextView;

        private PriViewHolder(View v) {
            super(v);
            realpriceedittext = v.findViewById(R.id.realpriceedittext);
            pointTypeTextView = v.findViewById(R.id.pointTypeTextView);


        }
    }

    /**
     * Sets the total, then refreshes the rows and lets MobileCouponPayActivity recompute.
     */
    public void setTotalPriceFromMenuPrice(long totalOrderPrice) {
        this.totalOrderPrice = totalOrderPrice;
        updateTotalPrice();
    }
    /**
     * notifyDataSetChanged is skipped while detached or while RecyclerView is computing layout,
     * since notifying during layout throws IllegalStateException; in that case this call leaves
     * the rows stale. The activity callback runs either way.
     */
    public void updateTotalPrice() {
        if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
            notifyDataSetChanged();
        }
        if (mContext instanceof MobileCouponPayActivity) {
            ((MobileCouponPayActivity) mContext).updateAmountValues();
        }
    }

    /**
     * Parses the displayed text into a long and adopts it as totalOrderPrice, so typed edits reach
     * updateValues only after this runs. It throws NullPointerException if no TICKET row has been
     * bound yet.
     */
    public long getTotalOrderPrice() {
        long number = AppUtil.getConvertNumberOfLong(realpriceedittext.getText().toString());
        if(number!=totalOrderPrice){
            totalOrderPrice = number;
        }
        return totalOrderPrice;
    }
    /**
     * Unlike setTotalPriceFromMenuPrice, this stores the total without refreshing the list or the
     * activity.
     */
    public void setTotalOrderPrice(long totalOrderPrice) {
        this.totalOrderPrice = totalOrderPrice;
    }
    /**
     * Any exception while hiding, such as no field bound yet, is ignored; the finally block still
     * runs updateTotalPrice, so totals refresh even when hiding fails.
     */
    public void hiddenKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(realpriceedittext.getWindowToken(), 0);
        } catch (Exception e) {
        } finally {
            updateTotalPrice();
        }
    }

    /**
     * Stores the coupon and rebinds rows; the amounts are not recalculated until updateValues runs
     * through getPayPrice, getParams or getParamsMobileCoupon.
     */
    public void setCouponItem(DiscountCouponRecord couponItem) {
        selectCouponItem = couponItem;
        notifyDataSetChanged();
    }

    /**
     * Splits the cached totalOrderPrice, not the field text: the coupon reduces it, floored at
     * zero, then the checked balances cover as much as they can and pgAmount takes the rest.
     * Example: total 10000, coupon 3000, checked 5000 gives realAmount 7000, payAmount 5000,
     * pgAmount 2000; with checked 9000 instead, payAmount 7000 and pgAmount 0; with coupon 12000,
     * realAmount, payAmount and pgAmount are all 0.
     */
    public void updateValues() {
        totalAmount = totalOrderPrice;
        realAmount = totalOrderPrice;
        payAmount = 0;
        pgAmount = 0;

        // A null coupon counts as 0, and a price of 0 or less applies no discount.
        long couponAmount = (selectCouponItem==null)?0:selectCouponItem.getPrice();
        if (couponAmount > 0) {
            if (realAmount > couponAmount) {
                realAmount = realAmount - couponAmount;
            } else {
                realAmount = 0;
            }
        }

        long availablePoint = currentAvailablePoint();
        if (realAmount > availablePoint) {
            payAmount = availablePoint;
            pgAmount = realAmount - availablePoint;
        } else {
            payAmount = realAmount;
        }
    }

    /**
     * Reads only the first sectionData row of the given type: "Y" if it is checked, "N" if it is
     * unchecked or no such row exists.
     */
    public String checkPointYn(int viewType) {

        boolean isChecked = false;
        int sizeCount = sectionData.size();
        for (int idx = 0; idx < sizeCount; idx++) {
            if (sectionData.get(idx).getViewType() == viewType) {
                isChecked = sectionData.get(idx).isChecked();
                break;
            }
        }
        return (isChecked) ? "Y" : "N";
    }

    /**
     * Sums getAvailablePoint() over every checked HEADER and HEADER_GIFT row; the result is 0 when
     * none are checked or sectionData is empty.
     */
    private long currentAvailablePoint() {
        long total = 0;
        int sizeCount = sectionData.size();
        for (int idx = 0; idx < sizeCount; idx++) {
            int viewType = sectionData.get(idx).getViewType();
            if (viewType == HEADER||viewType == HEADER_GIFT) {
                if(sectionData.get(idx).isChecked()) {
                    if(viewType == HEADER) {
                        total += sectionData.get(idx).getAvailablePoint();
                    }else if(viewType == HEADER_GIFT) {
                        total += sectionData.get(idx).getAvailablePoint();
                    }
                }
            }
        }
        return total;
    }

    /**
     * Recomputes and returns the part of the total left after the coupon and checked balances.
     */
    public long getPayPrice() {
        updateValues();
        return pgAmount;
    }
    /**
     * Recomputes first, so every value reflects the current total, coupon and checks; all amounts
     * are sent as decimal strings.
     */
    public Map<String, String> getParams() {
        updateValues();
        Map<String, String> params = new HashMap<>();
        params.put("totalAmount", "" + totalAmount); // 전체금액
        params.put("realAmount", "" + realAmount);  //쿠폰 정상 적용 상태 금액
        params.put("payAmount", "" + payAmount);  //현장 사용 금액
        params.put("pgAmount", "" + pgAmount); //pg 사용금액
        // couponId is added only for a non-null coupon with a positive price, matching the
        // discount rule in updateValues.
        if (selectCouponItem != null && selectCouponItem.getPrice() > 0) {
            params.put("couponId", "" + selectCouponItem.getCouponId()); //쿠폰 사용시 couponId
        }

        return params;
    }

    /**
     * Same recomputation as getParams but without realAmount or couponId.
     */
    public Map<String, String> getParamsMobileCoupon() {
        updateValues();
        Map<String, String> params = new HashMap<>();
        params.put("totalAmount", "" + totalAmount); // 전체금액
        params.put("payAmount", "" + payAmount);  //현장 사용 금액
        params.put("pgAmount", "" + pgAmount); //pg 사용금액

        return params;
    }


    /**
     * Returns the value from the last updateValues call without recalculating, so call a
     * recomputing getter first.
     */
    public long getPayAmount() {
        return payAmount;
    }

    /**
     * May be null if setCouponItem was given null.
     */
    public DiscountCouponRecord getSelectCouponItem() {
        return selectCouponItem;
    }
}

/*
 * Drives the purchase screen for one gift: a header row where the user picks a quantity and, for
 * prices of 50000 or more, an installment plan, followed by body rows of terms the user must
 * check. The quantity lives in counter and multiplies the gift's sell price and coupon count shown
 * in the header. Each body row toggles its record's checked and show-detail flags, and each check
 * change reports to the hosting OliveGiftPayActivity whether every term is checked, while
 * setupCheckAll pushes a state the other way. isValidation gates payment on the terms, and
 * updateInstallment stores the option picked from the activity's popup.
 */
package www.oliveticket.com.oliveticketnice.olivegift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftPayActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class OliveGiftPayAdapter extends RecyclerView.Adapter {

    /**
     * Header and body types come from each record's getViewType; NONE gets no layout in this
     * adapter.
     */
    public static final int NONE = 0;
    public static final int VIEW_HEADER = 1;
    public static final int VIEW_BODY = 2;

    private Context mContext;
    private ArrayList<OliveGiftRecord> items;
    /**
     * The gift being bought; its point value, sell price and coupon count feed the header.
     */
    private OliveGiftRecord giftItem;
    /**
     * Quantity to buy, starting at 1; clickButton never lowers it below 1.
     */
    private int counter = 1;

    /**
     * Choices handed to the activity's popup: the first entry stands on its own, and the rest are
     * month counts from 2 to 12.
     */
    private String [] installmentItems = {
            "일시불",
            "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12"
    };
    /**
     * Currently chosen entry, starting at the first entry of installmentItems.
     */
    private String installment = "일시불";

    public OliveGiftPayAdapter(Context context, ArrayList<OliveGiftRecord> array, OliveGiftRecord item) {
        mContext = context;
        items = array;
        giftItem = item;
    }

    public OliveGiftRecord getGiftItem() {
        return giftItem;
    }

    /**
     * Walks body rows in list order and toasts the section of the first unchecked one; with three
     * terms where only the second is unchecked, it names the second and returns false. A list with
     * no body rows passes.
     */
    public boolean isValidation() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            OliveGiftRecord item = items.get(i);
            if (item.getViewType() == VIEW_BODY && !item.isChecked()) {
                AppUtil.showToast(mContext, items.get(i).getSection() + "을 확인하시기 바랍니다.");
                return false;
            }
        }
        return true;
    }

    public void updateInstallment(String number) {
        // Any value other than the first entry is later shown with a months suffix;
        // notifyDataSetChanged rebinds the header so the choice appears.
        installment = number;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEADER) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.view_point_gift_pay_header, parent, false);
            return new PointGiftHeaderViewHolder(item);
        } else if (viewType == VIEW_BODY) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.view_point_gift_pay_body, parent, false);
            return new PointGiftBodyViewHolder(item);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final OliveGiftRecord oliveGiftItem = items.get(position);
        int type = oliveGiftItem.getViewType();
        if (type == VIEW_HEADER) {
            final PointGiftHeaderViewHolder viewHolder = (PointGiftHeaderViewHolder) holder;

            String value = "개인포인트 " + AppUtil.getConvertNumberFormat("" + giftItem.getGiftPoint());
            viewHolder.textViewGiftTitle.setText(value);

            value = AppUtil.getConvertNumberFormat("" + counter);
            viewHolder.textViewGiftCount.setText(value);

            // The coupon name comes from this row's record, but the count is giftItem's coupon
            // count times the quantity, e.g. 2 per gift at quantity 3 shows 6.
            if (giftItem.hasCoupon()) {
                viewHolder.textViewCouponTitle.setVisibility(View.VISIBLE);
                viewHolder.textViewCouponCount.setVisibility(View.VISIBLE);
                value = oliveGiftItem.getCouponName();
                viewHolder.textViewCouponTitle.setText(value);
                value = AppUtil.getConvertNumberFormat("" + (giftItem.getCouponCount() * counter)) + "매";
                viewHolder.textViewCouponCount.setText(value);
            } else {
                viewHolder.textViewCouponTitle.setVisibility(View.GONE);
                viewHolder.textViewCouponCount.setVisibility(View.GONE);
            }

            // Total is unit sell price times quantity, e.g. 25000 at quantity 2 shows 50000 after
            // formatting.
            value = AppUtil.getConvertNumberFormat("" + (giftItem.getSellPrice() * counter));
            viewHolder.textViewTotal.setText(value);

            // Plus and minus pass the bound holder so clickButton rewrites the visible texts in
            // place without a rebind.
            viewHolder.textViewPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton(viewHolder, false);
                }
            });
            viewHolder.textViewMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton(viewHolder, true);
                }
            });

            // The installment picker depends on the unit sell price only, not the total, so 25000
            // at quantity 2 still hides it.
            boolean isVisible = giftItem.getSellPrice() >= 50000L;
            if (isVisible) {
                viewHolder.constraintLayoutDiv.setVisibility(View.VISIBLE);

                // The first entry is shown bare; month entries such as "03" get the months suffix.
                if (installment.equals("일시불")) {
                    viewHolder.textViewDiv.setText(installment);
                } else {
                    viewHolder.textViewDiv.setText(installment + "개월");
                }
                viewHolder.textViewDiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The instanceof check means that under any other context the tap simply
                        // opens nothing.
                        if (mContext instanceof OliveGiftPayActivity) {
                            ((OliveGiftPayActivity) mContext).showDialogPopup(installmentItems);
                        }
                    }
                });
            } else {
                viewHolder.constraintLayoutDiv.setVisibility(View.GONE);
            }

        } else if (type == VIEW_BODY) {
            final PointGiftBodyViewHolder viewHolder = (PointGiftBodyViewHolder) holder;
            viewHolder.textViewSection.setText(oliveGiftItem.getSection());

            setupCheck(viewHolder, oliveGiftItem.isChecked());
            setupSectionSub(viewHolder, oliveGiftItem);

            // The check button and the text tap both flip the same flag on the record, so the
            // state survives view recycling and rebinding.
            viewHolder.imageButtonCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean check = !oliveGiftItem.isChecked();
                    oliveGiftItem.setChecked(check);
                    setupCheck(viewHolder, check);
                }
            });

            // Tapping the row area expands or collapses the record's detail text.
            viewHolder.constraintLayoutTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isShow = !oliveGiftItem.isShowDetail();
                    oliveGiftItem.setShowDetail(isShow);
                    setupSectionSub(viewHolder, oliveGiftItem);
                }
            });

            viewHolder.textViewTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean check = !oliveGiftItem.isChecked();
                    oliveGiftItem.setChecked(check);
                    setupCheck(viewHolder, check);
                }
            });
        }
    }

    /**
     * Sets every body record to one flag and redraws; the rebind runs setupCheck, which reports
     * the all-checked state back to the activity.
     */
    public void setupCheckAll(boolean isCheck) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            OliveGiftRecord item = items.get(i);
            if (item.getViewType() == VIEW_BODY) {
                item.setChecked(isCheck);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Draws the check icon, then scans all body records and tells the activity whether each is
     * checked so its select-all control can follow. It runs on every bind as well as on taps.
     */
    private void setupCheck(PointGiftBodyViewHolder holder, boolean value) {
        holder.imageButtonCheck.setBackgroundResource(value ? R.drawable.icon_olive_gift_check_on : R.drawable.icon_olive_gift_check_off);

        int size = items.size();
        boolean isAllCheck = true;
        for (int i = 0; i < size; i++) {
            OliveGiftRecord item = items.get(i);
            if (item.getViewType() == VIEW_BODY && !item.isChecked()) {
                isAllCheck = false;
                break;
            }
        }
        if (mContext instanceof OliveGiftPayActivity) {
            ((OliveGiftPayActivity) mContext).updateCheckAll(isAllCheck);
        }
    }

    private void setupSectionSub(PointGiftBodyViewHolder holder, OliveGiftRecord trItem) {
        // Empty text hides the sub line, so a collapsed row, or an expanded one whose detail is
        // empty, takes no space.
        String value = "";
        if (trItem.isShowDetail()) {
            value = trItem.getDetail();
        }
        holder.textViewSectionSub.setText(value);
        holder.textViewSectionSub.setVisibility(value.equals("") ? View.GONE : View.VISIBLE);

        // The arrow points down while the detail is expanded and right while it is collapsed.
        holder.textViewArrow.setText(trItem.isShowDetail() ? "▼" : "▶︎");
    }

    /**
     * Minus stops at 1 and plus has no upper bound; the count, total and, if present, coupon count
     * are then recomputed from the new counter.
     */
    private void clickButton(PointGiftHeaderViewHolder viewHolder, boolean minus) {
        if (minus) {
            if (counter > 1) {
                counter--;
            }
        } else {
            counter++;
        }

        String value = AppUtil.getConvertNumberFormat("" + counter);
        viewHolder.textViewGiftCount.setText(value);

        value = AppUtil.getConvertNumberFormat("" + (giftItem.getSellPrice() * counter));
        viewHolder.textViewTotal.setText(value);

        if (giftItem.hasCoupon()) {
            value = AppUtil.getConvertNumberFormat("" + (giftItem.getCouponCount() * counter)) + "매";
            viewHolder.textViewCouponCount.setText(value);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the header row's views: quantity controls, installment picker, coupon line and total.
     */
    public class PointGiftHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewGiftTitle;
        private TextView textViewPlus;
        private TextView textViewMinus;
        private TextView textViewGiftCount;

        private ConstraintLayout constraintLayoutDiv;
        private TextView textViewDiv;

        private TextView textViewCouponTitle;
        private TextView textViewCouponCount;

        private TextView textViewTotal;

        public PointGiftHeaderViewHolder(View itemView) {
            super(itemView);
            textViewGiftTitle = itemView.findViewById(R.id.textViewGiftTitle);
            textViewPlus = itemView.findViewById(R.id.textViewPlus);
            textViewMinus = itemView.findViewById(R.id.textViewMinus);
            textViewGiftCount = itemView.findViewById(R.id.textViewGiftCount);

            constraintLayoutDiv = itemView.findViewById(R.id.constraintLayoutDiv);
            textViewDiv = itemView.findViewById(R.id.textViewDiv);

            textViewCouponTitle = itemView.findViewById(R.id.textViewCouponTitle);
            textViewCouponCount = itemView.findViewById(R.id.textViewCouponCount);

            textViewTotal = itemView.findViewById(R.id.textViewTotal);
        }
    }

    /**
     * Holds a terms row's views: check button, title, expand arrow, detail text and a second tap
     * target for checking.
     */
    public class PointGiftBodyViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout constraintLayoutTouch;
        private ImageButton imageButtonCheck;
        private TextView textViewSection;
        private TextView textViewArrow;
        private TextView textViewSectionSub;
        private TextView textViewTouch;

        public PointGiftBodyViewHolder(View itemView) {
            super(itemView);
            constraintLayoutTouch = itemView.findViewById(R.id.constraintLayoutTouch);
            imageButtonCheck = itemView.findViewById(R.id.imageButtonCheck);
            textViewSection = itemView.findViewById(R.id.textViewTitle);
            textViewArrow = itemView.findViewById(R.id.textViewArrow);
            textViewSectionSub = itemView.findViewById(R.id.textViewSectionSub);
            textViewTouch = itemView.findViewById(R.id.textViewTouch);
        }
    }
}

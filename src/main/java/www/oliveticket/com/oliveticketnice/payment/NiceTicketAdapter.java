/*
 * Turns one ticket record and a list of related records into rows for a ticket detail list.
 * updateAdapter rebuilds the rows as a top header, one row per related record and a closing date
 * row, tagging each row with a view type. getItemViewType, onCreateViewHolder and onBindViewHolder
 * then use that tag to pick the layout, the holder class and the fields to fill. Per-record rows
 * are either plain amount rows or expandable rows whose open state lives in the NiceTicketItem, so
 * it survives recycling. Amounts of cancelled records are struck through.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class NiceTicketAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private TicketRecord ticketRecord = new TicketRecord();
    private ArrayList<TicketRecord> ticketRecords = new ArrayList<>();
    /**
     * Rows in display order. updateAdapter rebuilds the whole list and every other method reads
     * it, so adapter positions index into it.
     */
    private ArrayList<NiceTicketItem> items = new ArrayList<>();

    /**
     * Row type tags stored in each NiceTicketItem and returned from getItemViewType. They must
     * stay distinct so that each tag maps to exactly one layout.
     */
    private final static int TOP = 1;
    private final static int USER = 2;
    private final static int PAYWITH = 3;
    private final static int DATE = 4;


    public NiceTicketAdapter(Context context){
        mContext = context;
    }

    /**
     * The paywith flag picks the row type for every related record at once. With three records and
     * paywith false, the rows become TOP, USER, USER, USER, DATE; with no records they are just
     * TOP and DATE. The header record backs both the first and the last row.
     */
    public void updateAdapter(TicketRecord ticketRecord, ArrayList<TicketRecord> ticketRecords, boolean paywith){
        this.ticketRecord = ticketRecord;
        this.ticketRecords = ticketRecords;

        if (items == null){
            items = new ArrayList<>();
        }else {
            items.clear();
        }

        items.add(new NiceTicketItem(TOP, ticketRecord));
        for (int i=0; i<ticketRecords.size(); i++){
            if (paywith){
                // 개별 결제 내역
                items.add(new NiceTicketItem(PAYWITH, ticketRecords.get(i)));
            }else {
                // 단체 금액 부분
                items.add(new NiceTicketItem(USER, ticketRecords.get(i)));
            }
        }

        items.add(new NiceTicketItem(DATE, ticketRecord));

        // Refreshes the whole list, since both the row count and the row types may change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each tag inflates its own layout without attaching it, so RecyclerView can attach it
        // itself. updateAdapter only ever stores these four tags, so rows it builds never reach
        // the null return.
        if (viewType == TOP){
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_ticket_detail_header_top, parent, false);
            return new TopViewHolder(view);
        } else if (viewType == USER){
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_ticket_detail_header_user, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == PAYWITH){
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_ticket_detail_header_paywith, parent, false);
            return new PayWithViewHolder(view);
        } else if (viewType == DATE){
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_ticket_detail_header_date, parent, false);
            return new DateViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final NiceTicketItem item = items.get(position);
        // The casts below depend on onCreateViewHolder having built the holder class that matches
        // this same tag.
        int type = item.getViewType();

        if (type == TOP) {
            final TopViewHolder viewHolder = (TopViewHolder) holder;
            viewHolder.textViewStoreName.setText(item.getTicketRecord().getStoreName());

            // The amount is concatenated with an empty string so it can be passed as text to the
            // number formatter.
            String amount = AppUtil.getConvertNumberFormat(item.getTicketRecord().getTotalAmount() + "");
            viewHolder.textViewTotal.setText(amount);

            // The strike-through flag is added to or cleared from the view's existing paint flags.
            applyStrikeThrough(viewHolder.textViewTotal, item.getTicketRecord().isCancel());

        } else if (type == USER) {
            UserViewHolder viewHolder = (UserViewHolder) holder;

            String amount = AppUtil.getConvertNumberFormat(item.getTicketRecord().getPayAmount() + "");
            viewHolder.textViewPoint.setText(amount);

            String oliveAmount = AppUtil.getConvertNumberFormat(item.getTicketRecord().getOliveAmount() + "");
            viewHolder.textViewOlivePoint.setText(oliveAmount);

            applyStrikeThrough(viewHolder.textViewPoint, item.getTicketRecord().isCancel());
            applyStrikeThrough(viewHolder.textViewOlivePoint, item.getTicketRecord().isCancel());

        } else if (type == PAYWITH) {
            final PayWithViewHolder viewHolder = (PayWithViewHolder) holder;
            viewHolder.textViewName.setText(item.getTicketRecord().getEmpName());

            String amount = AppUtil.getConvertNumberFormat(item.getTicketRecord().getTotalAmount() + "");
            viewHolder.textViewTotal.setText(amount);

            String payAmount = AppUtil.getConvertNumberFormat(item.getTicketRecord().getPayAmount() + "");
            viewHolder.textViewPoint.setText(payAmount);

            String oliveAmount = AppUtil.getConvertNumberFormat(item.getTicketRecord().getOliveAmount() + "");
            viewHolder.textViewOlivePoint.setText(oliveAmount);

            // The icon and sub-panel are set from the stored state on every bind, because a
            // recycled holder may still show another row's expanded panel.
            viewHolder.imageViewDropDown.setImageDrawable(ContextCompat.getDrawable(mContext, item.isShow() ? R.drawable.icon_ticket_detail_on : R.drawable.icon_ticket_detail_off));
            viewHolder.constraintLayoutSub.setVisibility(item.isShow() ? View.VISIBLE : View.GONE);

            // A new listener is set on each bind, so it captures this position's item and holder.
            // It reads the old state, updates the views directly and then flips the stored flag.
            // For example, on a closed row (isShow false) a tap shows the on icon and the
            // sub-panel, and then isShow becomes true.
            viewHolder.constraintLayoutBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.isShow()){
                        viewHolder.imageViewDropDown.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_ticket_detail_off));
                        viewHolder.constraintLayoutSub.setVisibility(View.GONE);

                    }else {
                        viewHolder.imageViewDropDown.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_ticket_detail_on));
                        viewHolder.constraintLayoutSub.setVisibility(View.VISIBLE);
                    }

                    item.setShow(!item.isShow());
                }
            });

            applyStrikeThrough(viewHolder.textViewTotal, item.getTicketRecord().isCancel());
            applyStrikeThrough(viewHolder.textViewPoint, item.getTicketRecord().isCancel());
            applyStrikeThrough(viewHolder.textViewOlivePoint, item.getTicketRecord().isCancel());

        } else if (type == DATE) {
            final DateViewHolder viewHolder = (DateViewHolder) holder;
            viewHolder.textViewDate.setText(item.getTicketRecord().getUpdateDate());

            // The approval code is shown only for completed tickets. textViewMessage is shown
            // for completed tickets and hidden otherwise.
            if (item.getTicketRecord().isComplete()){
                viewHolder.textViewCompleteCode.setVisibility(View.VISIBLE);
                viewHolder.textViewMessage.setVisibility(View.VISIBLE);
                // A fixed label is placed before the record's ticket code.
                viewHolder.textViewCompleteCode.setText("결제승인번호 : " + item.getTicketRecord().getTicketCode());
            }else {
                viewHolder.textViewCompleteCode.setVisibility(View.GONE);
                viewHolder.textViewMessage.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Changes only the strike-through bit and keeps the other paint flags. Clearing the bit
     * matters as much as setting it, because a recycled view bound earlier to a cancelled record
     * would otherwise keep its line. For example, flags with strike-through set and cancel false
     * become flags & ~STRIKE_THRU_TEXT_FLAG, which drops just that bit.
     */
    private void applyStrikeThrough(TextView view, boolean cancel) {
        int flags = view.getPaintFlags();
        view.setPaintFlags(cancel ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each holder looks up its views once at creation, so binding does no view searches.
     */
    private class TopViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewStoreName;
        private TextView textViewTotal;

        public TopViewHolder(View itemView) {
            super(itemView);
            textViewStoreName = itemView.findViewById(R.id.textViewStoreName);
            textViewTotal = itemView.findViewById(R.id.textViewTotal);
        }
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewPoint;
        private TextView textViewOlivePoint;

        public UserViewHolder(View itemView) {
            super(itemView);
            textViewPoint = itemView.findViewById(R.id.textViewPoint);
            textViewOlivePoint = itemView.findViewById(R.id.textViewOlivePoint);
        }
    }

    /**
     * constraintLayoutBack is the tap target, and constraintLayoutSub is the panel it shows or
     * hides.
     */
    private class PayWithViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout constraintLayoutBack;
        private TextView textViewTotal;
        private ConstraintLayout constraintLayoutSub;
        private TextView textViewPoint;
        private TextView textViewOlivePoint;
        private ImageView imageViewDropDown;
        private TextView textViewName;

        public PayWithViewHolder(View itemView) {
            super(itemView);
            constraintLayoutBack = itemView.findViewById(R.id.constraintLayoutBack);
            textViewTotal = itemView.findViewById(R.id.textViewTotal);
            constraintLayoutSub = itemView.findViewById(R.id.constraintLayoutSub);
            textViewPoint = itemView.findViewById(R.id.textViewPoint);
            textViewOlivePoint = itemView.findViewById(R.id.textViewOlivePoint);
            imageViewDropDown = itemView.findViewById(R.id.imageViewDropDown);
            textViewName = itemView.findViewById(R.id.textViewName);
        }
    }

    /**
     * textViewCompleteCode and textViewMessage are shown or hidden together, based on the record's
     * completion state.
     */
    private class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewDate;
        private TextView textViewCompleteCode;
        private TextView textViewMessage;

        public DateViewHolder(View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewCompleteCode = itemView.findViewById(R.id.textViewCompleteCode);
            textViewMessage = itemView.findViewById(R.id.textViewMessage);
        }
    }
}

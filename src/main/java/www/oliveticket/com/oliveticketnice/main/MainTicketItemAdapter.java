/*
 * Adapts a list of TicketRecord entries to a RecyclerView with two row kinds: ticket rows and a
 * single "no history" placeholder row. Whenever the list would be empty, a TicketRecord flagged as
 * an empty item is inserted, and getItemViewType, onCreateViewHolder and onBindViewHolder all
 * branch on that flag. Ticket rows show date, store, formatted amounts, input type and a colored
 * status label, alternate background colors by position, and open the ticket through MainActivity
 * when tapped. updateAdapter either replaces the list or appends a further page.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.payment.NiceTicketActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class MainTicketItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TICKET = 1;
    private static final int NONE = 2;

    private Context mContext;

    /**
     * The adapter's own list; records arrive through the constructor and updateAdapter via addAll,
     * so later changes to a caller's list object do not change the row count here.
     */
    private ArrayList<TicketRecord> mChildEntries = new ArrayList<>();

    private boolean isTogether = false;

    public MainTicketItemAdapter(Context context, ArrayList<TicketRecord> tickets, boolean isTogether, boolean first) {
        this.mContext = context;
        this.mChildEntries.addAll(tickets);
        this.isTogether = isTogether;
        // With no tickets, a single placeholder flagged as empty is added, so the list shows the
        // "no history" row and getItemCount is 1, not 0.
        if( mChildEntries.size() == 0 && tickets.size() == 0 ) {
            TicketRecord temp = new TicketRecord();
            temp.setEmptyItem(true);
            mChildEntries.add(temp);
        }
    }


    /**
     * With first true, the current rows are cleared before adding; with false the page is
     * appended, e.g. 10 rows plus 10 more gives 20. A placeholder is added only when both the
     * result and the incoming list are empty.
     */
    public void updateAdapter(ArrayList<TicketRecord> ticketRecordArrayList, boolean first) {
        if (first) {
            mChildEntries.clear();
        }
        mChildEntries.addAll(ticketRecordArrayList);
        if( mChildEntries.size() == 0 && ticketRecordArrayList.size() == 0 ) {
            TicketRecord temp = new TicketRecord();
            temp.setEmptyItem(true);
            mChildEntries.add(temp);
        }
        // Rebinds every row, since clears and appends are not reported as item ranges.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if( mChildEntries.get(position).isEmptyItem()){
            return NONE;
        }
        return TICKET;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == TICKET) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_ticket_item_re, parent, false);
            return new TicketViewHolder(view);
        } else if(viewType == NONE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
            return new NoneViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final TicketRecord tRecord = mChildEntries.get(position);

        // Placeholder rows need no binding; NoneViewHolder sets its own text when it is created.
        if(tRecord.isEmptyItem()) {
            return;
        }

        // The cast holds because any record not flagged empty gets the TICKET type and so a
        // TicketViewHolder.
        TicketViewHolder ticketHolder = (TicketViewHolder)holder;

        ticketHolder.textViewDate.setText(tRecord.getUpdateDate());
        ticketHolder.textViewStoreName.setText(tRecord.getStoreName());

        // 결제금액
        String pointFormat = AppUtil.getConvertNumberFormat(""+tRecord.getPayAmount());
        ticketHolder.textViewPoint.setText(pointFormat);

        //할인금액
        String discountFormat = AppUtil.getConvertNumberFormat(""+tRecord.getOliveAmount());
        ticketHolder.textViewOlivePoint.setText(discountFormat);

        //포인트 및 사용금액과 사용결제 - 초기화 로직
        ticketHolder.textViewPoint.setPaintFlags(ticketHolder.textViewPoint.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        ticketHolder.textViewOlivePoint.setPaintFlags(ticketHolder.textViewOlivePoint.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        ticketHolder.textViewUseTotal.setPaintFlags(ticketHolder.textViewUseTotal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        //사용금액
        String useFormat = AppUtil.getConvertNumberFormat(""+tRecord.getTotalAmount());
        ticketHolder.textViewUseTotal.setText(useFormat);

        //입력 유형
        ticketHolder.textViewTotal.setText(tRecord.getConvertKoreanStringInputType());


        // READY, COMPLETE and CANCEL each get their own label and color; only CANCEL strikes
        // through the amounts set above.
        String status = tRecord.getStatus();
        if(status.equals("READY")) { //결제대기
            ticketHolder.textViewTicketStatus.setText("결제대기");
            ticketHolder.textViewTicketStatus.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.ticket_list_pay_wait));
        } else if(status.equals("COMPLETE")) { // 결제완료
            ticketHolder.textViewTicketStatus.setText("결제완료");
            ticketHolder.textViewTicketStatus.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.ticket_list_pay_complete));
        } else if(status.equals("CANCEL")) { // 결제취소
            ticketHolder.textViewTicketStatus.setText("결제취소");
            ticketHolder.textViewTicketStatus.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.ticket_list_pay_cancel));
            ticketHolder.textViewPoint.setPaintFlags(ticketHolder.textViewPoint.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ticketHolder.textViewOlivePoint.setPaintFlags(ticketHolder.textViewOlivePoint.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ticketHolder.textViewUseTotal.setPaintFlags(ticketHolder.textViewUseTotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The pay-with marker shows only for records paid with a code.
        if(tRecord.isPayWithCode()) {
            ticketHolder.textViewPaywith.setVisibility(View.VISIBLE);
        } else {
            ticketHolder.textViewPaywith.setVisibility(View.GONE);
        }



        ticketHolder.constraintLayoutTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the record when the tap happens, using the position captured when this row
                // was bound.
                TicketRecord tRecord = mChildEntries.get(position);
                Intent niceticketintent = new Intent(mContext, NiceTicketActivity.class);
                niceticketintent.putExtra("ticketItem", tRecord);

                // The intent goes to MainActivity.showTicket rather than being started here; with
                // any other context the tap does nothing.
                if(mContext instanceof MainActivity) {
                    ((MainActivity) mContext).showTicket(niceticketintent, false, true);
                }
            }
        });

        // Rows alternate by position: 0, 2 and 4 get a gray back with the deep gray detail area,
        // while 1, 3 and 5 get white with the lighter gray detail.
        if (position%2 == 0){ //짝수일 때 처리
            ticketHolder.constraintLayoutBack.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.ticket_list_view_gray));
            ticketHolder.constraintLayoutDetail.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.ticket_list_arrow_deep_gray));
        }else{ //홀수일 때 처리
            ticketHolder.constraintLayoutBack.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.white));
            ticketHolder.constraintLayoutDetail.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.ticket_list_arrow_gray));
        }
    }

    @Override
    public int getItemCount() {
        return mChildEntries.size();
    }


    /**
     * Sets a ListView's height to fit all its rows. Each row is built through the adapter and
     * measured with 0 specs, which mean unspecified mode. The heights are then summed, with one
     * divider added between each pair: three rows of 100 px with 2 px dividers give 300 + 2 × 2 =
     * 304. If the list has no adapter, nothing changes.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + ( listView.getDividerHeight() * Math.max( 0, adapter.getCount() - 1 ) );
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Caches the views of a ticket row so onBindViewHolder can set them without repeated lookups.
     */
    public class TicketViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewDate;             //날짜
        private TextView textViewStoreName;        //가맹점 이름
        private TextView textViewTicketStatus;     //티켓 상태
        private TextView textViewOlivePoint;       //할인 금액
        private TextView textViewPoint;            //결제 금액
        private TextView textViewPaywith;          //코드 결제 표시
        private ConstraintLayout constraintLayoutTouch;    //티켓 클릭시 반응
        private ConstraintLayout constraintLayoutBack;     //전체 레이아웃 배경색
        private ConstraintLayout constraintLayoutDetail;   //각 아이템 배경색
        private TextView textViewTotal;                    //입력 유형
        private TextView textViewUseTotal;                 //사용금액

        public TicketViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewStoreName = itemView.findViewById(R.id.textViewStoreName);
            textViewTicketStatus = itemView.findViewById(R.id.textViewTicketStatus);
            textViewOlivePoint = itemView.findViewById(R.id.textViewOlivePoint);
            textViewPoint = itemView.findViewById(R.id.textViewPoint);
            textViewPaywith = itemView.findViewById(R.id.textViewPaywith);
            constraintLayoutTouch = itemView.findViewById(R.id.constraintLayoutTouch);
            constraintLayoutBack = itemView.findViewById(R.id.constraintLayoutBack);
            constraintLayoutDetail = itemView.findViewById(R.id.constraintLayoutDetail);
            textViewTotal = itemView.findViewById(R.id.textViewTotal);
            textViewUseTotal = itemView.findViewById(R.id.textViewUseTotal);
        }
    }


    /**
     * Placeholder row whose text is fixed at creation, so binding leaves it untouched.
     */
    public class NoneViewHolder extends RecyclerView.ViewHolder {

        private TextView noneTextView;

        public NoneViewHolder(@NonNull View itemView) {
            super(itemView);
            noneTextView = itemView.findViewById(R.id.textViewNone);
            noneTextView.setText("사용내역이 없습니다.");
        }
    }
}

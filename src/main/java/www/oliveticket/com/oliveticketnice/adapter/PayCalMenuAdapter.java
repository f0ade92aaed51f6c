/*
 * A RecyclerView adapter for a payment screen that lists menu entries with minus and plus buttons,
 * so the user can pick quantities that are turned into price changes for the owning fragment.
 * isKteringBeacon chooses between two modes. When it is false, each MenuRecord becomes its own row
 * with its own counter. When it is true, the adapter shows a single card whose counter belongs to
 * storeMenuInfo, and mChildEntries fills up to three meal sections on that card. In both modes, an
 * empty record produces a placeholder row, and each counter change is sent on as a signed price
 * amount through updateMenuPrice.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.fragment.PayCalMenuFragment;
import www.oliveticket.com.oliveticketnice.model.MenuRecord;
import www.oliveticket.com.oliveticketnice.model.StoreMenuInfo;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayCalMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; an empty
     * record maps to NONE and any other record to MENU.
     */
    private static final int MENU = 1;
    private static final int NONE = 2;


    /**
     * When isKteringBeacon is false, each entry is a row; when it is true, the entries fill the
     * meal sections of the single card, matched by index.
     */
    private ArrayList<MenuRecord> mChildEntries = new ArrayList<>();
    /**
     * Set once in the constructor; it decides the holder type, the item count, and whether counts
     * are written to storeMenuInfo or to the record.
     */
    private boolean isKteringBeacon = false;
    /**
     * Used only when isKteringBeacon is true; if it is null, the card shows textViewMsg in place
     * of the counter and menu.
     */
    private StoreMenuInfo storeMenuInfo;
    private PayCalMenuFragment fragment;
    /**
     * Inserted into the card title as "오늘의 메뉴(" + today + ")".
     */
    private String today = "";

    public PayCalMenuAdapter(Context mContext, ArrayList<MenuRecord> mChildEntries, PayCalMenuFragment fragment, boolean isKteringBeacon, StoreMenuInfo storeMenuInfo,final String today) {
        this.mContext = mContext;
        this.mChildEntries = mChildEntries;
        this.fragment = fragment;
        this.isKteringBeacon = isKteringBeacon;
        this.storeMenuInfo = storeMenuInfo;
        this.today = today;
    }

    /**
     * When isKteringBeacon is true, getItemCount is 1, so only position 0 is asked for, and the
     * first entry alone decides whether the whole card is a placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        if (mChildEntries.get(position).isEmpty()) {
            return NONE;
        } else {
            return MENU;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The layout and holder for MENU depend on the mode; the null return is reached only for a
     * type other than MENU or NONE, which getItemViewType does not produce.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == MENU) {
            if (isKteringBeacon) {
                final View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_pay_menu_ktering_item, viewGroup, false);
                return new KteringViewHolder(itemView);
            } else {
                final View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_pay_menu_item, viewGroup, false);
                return new ViewHolder(itemView);
            }

        }
        if (viewType == NONE) {
            final View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, viewGroup, false);
            return new NoneViewHolder(itemView);
        }
        return null;
    }


    /**
     * Checks the record and mode in the same order as getItemViewType and onCreateViewHolder, so
     * each cast matches the holder that was created for that row.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MenuRecord mMenuRecord = mChildEntries.get(position);
        if (mMenuRecord.isEmpty()) {
            final NoneViewHolder viewHolder = (NoneViewHolder) holder;
            // In isKteringBeacon mode, the bind replaces the default placeholder text that
            // NoneViewHolder sets in its constructor; in the other mode, that default text stays.
            if (isKteringBeacon) {
                viewHolder.noneTextView.setText("현재 시간에 등록된 메뉴가 없습니다.");
            }
        } else if (isKteringBeacon) {
            final KteringViewHolder viewHolder = (KteringViewHolder) holder;
            if (storeMenuInfo == null) {
                viewHolder.constraintLayoutMenuCounter.setVisibility(View.GONE);
                viewHolder.textViewMsg.setVisibility(View.VISIBLE);
                viewHolder.constraintLayoutMenu.setVisibility(View.GONE);
            } else {
                viewHolder.constraintLayoutMenuCounter.setVisibility(View.VISIBLE);
                viewHolder.textViewMsg.setVisibility(View.GONE);
                // The number is turned into a string and then formatted by
                // AppUtil.getConvertNumberFormat before it is shown.
                String pricestr = "" + storeMenuInfo.getPrice();
                pricestr = AppUtil.getConvertNumberFormat(pricestr);
                viewHolder.pricetextview.setText(pricestr);
                viewHolder.pricetextview.setVisibility(View.VISIBLE);
                String amountstr = "" + storeMenuInfo.getCounter();
                amountstr = AppUtil.getConvertNumberFormat(amountstr);
                viewHolder.amounttextview.setText(amountstr);
                viewHolder.imageviewbottomline.setVisibility(View.VISIBLE);
                // The counter is read from storeMenuInfo, not from the text view, so repeated taps
                // stay in step with the stored value. Example: with counter 2 and price 5000, one
                // tap shows 1, sends -5000 and stores 1; at 0, a tap does nothing.
                viewHolder.minusimageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int cnt = storeMenuInfo.getCounter();
                        if (cnt > 0) {
                            cnt--;
                            viewHolder.amounttextview.setText("" + cnt);
                            // The price change is sent before the new count is stored; both go
                            // through the helpers, so the fragment total and the counter move
                            // together.
                            updateMenuPrice(-storeMenuInfo.getPrice());
                            updateMenuCount(position, cnt);
                        }
                    }
                });
                // Unlike minus, plus has no upper limit; each tap adds one and sends +price.
                viewHolder.plusimageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int cnt = storeMenuInfo.getCounter();
                        viewHolder.amounttextview.setText("" + (cnt + 1));
                        updateMenuPrice(storeMenuInfo.getPrice());
                        updateMenuCount(position, cnt + 1);
                    }
                });
                viewHolder.menutextview.setText("오늘의 메뉴(" + storeMenuInfo.getConvertMealCodeName() + ")");
                viewHolder.textViewMenuTitle.setText("오늘의 메뉴("+today+")");
            }


            // Parallel arrays indexed by meal slot, 0 to 2, so the loop below can fill sections by
            // entry index.
            ConstraintLayout[] constraintLayoutMenus = {viewHolder.constraintMenuBreakfast,viewHolder.constraintMenuLunch,viewHolder.constraintMenuDinner};
            TextView[] textViewMenuTitle = {viewHolder.textViewBreakfast,viewHolder.textViewLunch,viewHolder.textViewDinner};
            TextView[] textViewMenuBody = {viewHolder.textViewBreakfastBody,viewHolder.textViewLunchBody,viewHolder.textViewDinnerBody};
            TextView[] textViewMenuOrigin = {viewHolder.textViewBreakfastOrigin,viewHolder.textViewLunchOrigin,viewHolder.textViewDinnerOrigin};

            // All three sections are hidden first, so a recycled card does not keep sections shown
            // by an earlier bind.
            for (int i = 0; i < 3; i++) {
                constraintLayoutMenus[i].setVisibility(View.GONE);
            }
            // Entry i fills slot i, so the list must hold at most three entries for the arrays to
            // stay in bounds. Example: with size 2, breakfast and lunch are shown and dinner stays
            // hidden.
            int size = mChildEntries.size();
            for (int i = 0; i < size; i++) {
                constraintLayoutMenus[i].setVisibility(View.VISIBLE);
                textViewMenuTitle[i].setText(mChildEntries.get(i).getConvertMealCodeName());
                textViewMenuBody[i].setText(mChildEntries.get(i).getConvertMenuBody());
                textViewMenuOrigin[i].setText(mChildEntries.get(i).getConvertMenuOrigin());
            }
        } else {
            final ViewHolder viewHolder = (ViewHolder) holder;
            String pricestr = "" + mMenuRecord.getPrice();
            pricestr = AppUtil.getConvertNumberFormat(pricestr);
            viewHolder.pricetextview.setText(pricestr);
            viewHolder.pricetextview.setVisibility(View.VISIBLE);
            viewHolder.menutextview.setText(mMenuRecord.getMenuName());
            // The first tap only schedules a check 1000 ms later. If the name wraps past one line,
            // the listener is replaced with one that toasts the full name, so the toast appears
            // only from the next tap on.
            viewHolder.menutextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolder.menutextview.getLineCount() > 1) {
                                viewHolder.menutextview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(mContext,mChildEntries.get(position).getMenuName(),Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }, 1000);
                }
            });
            String amountstr = "" + mMenuRecord.getCounter();
            amountstr = AppUtil.getConvertNumberFormat(amountstr);
            viewHolder.amounttextview.setText(amountstr);

            // The divider line is shown only under the last row of the list.
            if (position == (mChildEntries.size() - 1)) {
                viewHolder.imageviewbottomline.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageviewbottomline.setVisibility(View.GONE);
            }

            viewHolder.minusimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The record is fetched again on each click, using the position captured at
                    // bind time, so the count starts from the stored value and not from the text
                    // shown.
                    MenuRecord menuRecord = mChildEntries.get(position);
                    int cnt = menuRecord.getCounter();
                    if (cnt > 0) {
                        cnt--;
                        viewHolder.amounttextview.setText("" + cnt);
                        updateMenuPrice(-menuRecord.getPrice());
                        updateMenuCount(position, cnt);
                    }
                }
            });

            // There is no upper limit; the shown count, the price change and the stored count all
            // use cnt + 1 from the same read.
            viewHolder.plusimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuRecord menuRecord = mChildEntries.get(position);
                    int cnt = menuRecord.getCounter();
                    viewHolder.amounttextview.setText("" + (cnt + 1));
                    updateMenuPrice(menuRecord.getPrice());
                    updateMenuCount(position, cnt + 1);
                }
            });
        }
    }


    /**
     * When isKteringBeacon is true, position is ignored because there is only one counter. Nothing
     * calls notify here; the click handlers update amounttextview themselves.
     */
    private void updateMenuCount(int position, int cnt) {
        if (isKteringBeacon) {
            storeMenuInfo.setCounter(cnt);
        } else {
            MenuRecord menuRecord = mChildEntries.get(position);
            menuRecord.setCounter(cnt);
        }
    }

    /**
     * Takes a signed amount: +price for plus and -price for minus. With no fragment, the count
     * still changes but no total is updated.
     */
    private void updateMenuPrice(long price) {
        if (fragment != null) {
            fragment.updateMenuCount(price);
        }
    }


    /**
     * When isKteringBeacon is true, there is always one row, whatever the list size; the entries
     * are shown inside that row as meal sections.
     */
    @Override
    public int getItemCount() {
        if (isKteringBeacon) {
            return 1;
        } else {
            return mChildEntries.size();
        }
    }

    /**
     * Holds the placeholder row; the constructor sets a default message, which onBindViewHolder
     * may overwrite in isKteringBeacon mode.
     */
    public class NoneViewHolder extends RecyclerView.ViewHolder {
        private TextView noneTextView;

        public NoneViewHolder(@NonNull View itemView) {
            super(itemView);
            noneTextView = itemView.findViewById(R.id.textViewNone);
            noneTextView.setText("등록된 메뉴가 없습니다.\n결제금액을 직접 입력하여 결제해주세요.");
        }
    }

    /**
     * Extends ViewHolder, so the base constructor also looks up the counter, price and button
     * views in the Ktering layout; that layout must contain those ids as well as the meal-section
     * views found here.
     */
    public class KteringViewHolder extends ViewHolder {
        private ConstraintLayout constraintLayoutMenuCounter;
        private TextView textViewMsg;
        private ConstraintLayout constraintLayoutMenu;
        private ConstraintLayout constraintMenuBreakfast;
        private ConstraintLayout constraintMenuLunch;
        private ConstraintLayout constraintMenuDinner;
        private TextView textViewMenuTitle;
        private TextView textViewBreakfast;
        private TextView textViewBreakfastBody;
        private TextView textViewBreakfastOrigin;
        private TextView textViewLunch;
        private TextView textViewLunchBody;
        private TextView textViewLunchOrigin;
        private TextView textViewDinner;
        private TextView textViewDinnerBody;
        private TextView textViewDinnerOrigin;

        public KteringViewHolder(@NonNull View itemView) {
            super(itemView);
            constraintLayoutMenuCounter = itemView.findViewById(R.id.constraintLayoutMenuCounter);
            textViewMsg = itemView.findViewById(R.id.textViewMsg);
            constraintLayoutMenu = itemView.findViewById(R.id.constraintLayoutMenu);
            constraintMenuBreakfast = itemView.findViewById(R.id.constraintMenuBreakfast);
            constraintMenuLunch = itemView.findViewById(R.id.constraintMenuLunch);
            constraintMenuDinner = itemView.findViewById(R.id.constraintMenuDinner);
            textViewMenuTitle = itemView.findViewById(R.id.textViewMenuTitle);
            textViewBreakfast = itemView.findViewById(R.id.textViewBreakfast);
            textViewBreakfastBody = itemView.findViewById(R.id.textViewBreakfastBody);
            textViewBreakfastOrigin = itemView.findViewById(R.id.textViewBreakfastOrigin);
            textViewLunch = itemView.findViewById(R.id.textViewLunch);
            textViewLunchBody = itemView.findViewById(R.id.textViewLunchBody);
            textViewLunchOrigin = itemView.findViewById(R.id.textViewLunchOrigin);
            textViewDinner = itemView.findViewById(R.id.textViewDinner);
            textViewDinnerBody = itemView.findViewById(R.id.textViewDinnerBody);
            textViewDinnerOrigin = itemView.findViewById(R.id.textViewDinnerOrigin);
        }
    }

    /**
     * Used for rows when isKteringBeacon is false and as the base of KteringViewHolder; each view
     * is found by id once, when the holder is created, and then reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView menutextview;
        ImageView minusimageview;
        TextView amounttextview;
        TextView pricetextview;
        ImageView plusimageview;
        ImageView imageviewbottomline;
        public ViewHolder(View view) {
            super(view);
            minusimageview = view.findViewById(R.id.minusimageview);
            plusimageview = view.findViewById(R.id.plusimageview);
            amounttextview = view.findViewById(R.id.amounttextview);
            menutextview = view.findViewById(R.id.menutextview);
            pricetextview = view.findViewById(R.id.pricetextview);
            imageviewbottomline = view.findViewById(R.id.imageviewbottomline);
        }
    }


}

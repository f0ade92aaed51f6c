/*
 * Binds StoreRecord search results to rows that show only the store name, and routes a tapped row
 * to the screen for its store type. Taps go through showStoreDetail, which picks the coupon, food
 * court, beacon or payment activity, handles guest mode and GPS permission with dialogs, and
 * starts the chosen activity only when the context is a StoreSearchActivity. The adapter works
 * directly on the list passed to its constructor. A separate helper sizes a ListView to the full
 * height of its rows.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.beacon.BeaconPopupActivity;
import www.oliveticket.com.oliveticketnice.foodcourt.FoodCourtActivity;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mobilecoupon.MobileCouponctivity;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.payment.PayActivity;
import www.oliveticket.com.oliveticketnice.store.StoreSearchActivity;

public class MainStoreSearchAdapter extends RecyclerView.Adapter<MainStoreSearchAdapter.ViewHolder> {

    private ArrayList<StoreRecord> mChildEntries;
    private Context mContext;

    public MainStoreSearchAdapter(Context context, ArrayList<StoreRecord> childEntries) {
        super();
        mContext = context;
        mChildEntries = childEntries;
    }

    /**
     * Clears first when isClear, then appends and redraws every row; entries must be non-null for
     * addAll.
     */
    public void updateAdapter(ArrayList<StoreRecord> entries, boolean isClear) {

        if(isClear) mChildEntries.clear();
        mChildEntries.addAll(entries);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.view_main_search_store, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The listener captures the position at bind time, and showStoreDetail reads that index
        // from mChildEntries.
        holder.linearlayoutwhole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStoreDetail(position);
            }
        });

        holder.textviewmome.setText(mChildEntries.get(position).getStoreName());
    }

    /**
     * Every path either sets intent or returns early, so the tail always has one. GIFT needs a
     * logged-in user; FOODCOURT with an empty parent store id goes straight to payment and
     * otherwise to the food court; other types go to payment unless they are beacon stores.
     */
    private void showStoreDetail(int position) {

        Intent intent = null;
        StoreRecord entry = mChildEntries.get(position);
        String storetype = entry.getStoreType();

        if(storetype.equals("GIFT")) {
            if(AppManager.getInstance().isGuestMode()) {
                AppManager.getInstance().alertDialogMessage(mContext, "모바일 쿠폰은 로그인 후에 사용 가능합니다.");
                return;
            }
            intent = new Intent(mContext, MobileCouponctivity.class);
        }
        else if(storetype.equals("FOODCOURT")) {
            if(entry.getParentStoreId().equals("")) {
                intent = new Intent(mContext, PayActivity.class);
            } else {
                intent = new Intent(mContext, FoodCourtActivity.class);
            }

        } else {
            // Beacon stores always end in this branch: guests get a login prompt, users without
            // GPS permission are asked for it, and a store without a beacon key gets a message.
            // Only a store with a key opens the beacon popup with request code 800.
            if (entry.isKteringBeacon()) {
                if(AppManager.getInstance().isGuestMode()) {
                    Intent reLoginIntent = new Intent(mContext, LoginActivity.class);
                    reLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    AppManager.getInstance().alertDialogOKCancel(mContext, mContext.getString(R.string.beacon_menu_login_errro),"로그인하기", "닫기", reLoginIntent);
                    return;
                }
                if (AppManager.getInstance().gpsPermission(mContext)) {
                    if(entry.isBeaconKey()){
                        intent = new Intent(mContext, BeaconPopupActivity.class);
                        intent.putExtra("store_code", entry.getBeaconKey());
                        intent.putExtra("isBack", true);
                        intent.putExtra("counter", 1); //진입1회
                        if(mContext instanceof StoreSearchActivity) ((StoreSearchActivity)mContext).startActivityForResult(intent, 800);
                    } else {
                        AppManager.getInstance().alertDialogMessage(mContext, "해당 가맹점은 간편결제를 지원하지 않습니다");
                    }
                } else {
                    AppManager.getInstance().checkPermission(mContext, "gps");
                }
                return;
            } else {
                intent = new Intent(mContext, PayActivity.class);
            }
        }

        // The whole record travels as the "storeItem" extra; with any other host context nothing
        // is started.
        intent.putExtra("storeItem", entry);
        if(mContext instanceof StoreSearchActivity) ((StoreSearchActivity)mContext).startActivityForResult(intent, StoreSearchActivity.REQUEST_CODE_PAY);
    }

    @Override
    public int getItemCount() {
        return mChildEntries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearlayoutwhole;
        private TextView textviewmome;

        public ViewHolder(View itemView) {
            super(itemView);

            linearlayoutwhole = itemView.findViewById(R.id.linearlayoutwhole);
            textviewmome = itemView.findViewById(R.id.textviewsearchresult);
        }
    }


    /**
     * Sets the ListView height to the sum of every row measured with unspecified size plus one
     * divider between each pair, e.g. three 40px rows and a 1px divider give 122. An empty adapter
     * gives 0, and a missing adapter leaves the height unchanged.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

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
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
}

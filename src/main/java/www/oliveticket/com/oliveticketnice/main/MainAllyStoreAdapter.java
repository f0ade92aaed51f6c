/*
 * Feeds a RecyclerView with store records, showing each one as a list row or a grid cell depending
 * on the current layout mode, or as a placeholder row when the record is marked empty. The adapter
 * keeps its own copy of the records, and updateAdapter and updateLayoutType change that copy or
 * the mode and then ask the view to rebind. Binding fills in the name, message, address, image,
 * meal icons and badges, and wires two actions. Tapping the item runs showStoreDetail, which picks
 * the next screen from the store type and login state. Tapping the bookmark icon flips the
 * record's flag and posts it to the server through requestFavoriteYn.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.beacon.BeaconPopupActivity;
import www.oliveticket.com.oliveticketnice.foodcourt.FoodCourtActivity;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mobilecoupon.MobileCouponctivity;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.payment.PayActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class MainAllyStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Store type codes compared with getStoreType(); any other value is handled as an ordinary
     * store, both when binding and in showStoreDetail.
     */
    public static final String STORETYPE_FOODCOURT = "FOODCOURT";
    public static final String STORETYPE_GIFT = "GIFT";

    /**
     * Layout modes, which getItemViewType also returns directly as view types, so they must stay
     * distinct from NONE.
     */
    public static final int LAYOUT_LIST=10;
    public static final int LAYOUT_GRID=11;

    /**
     * NONE is the view type for empty placeholder records; onCreateViewHolder treats any type
     * other than the two layout modes as a placeholder.
     */
    private static final int STORE=1;
    private static final int NONE=2;

    private Context mContext;
    /**
     * The adapter's own copy of the records; callers' lists are copied in, so later edits to them
     * do not reach the adapter until updateAdapter is called.
     */
    private ArrayList<StoreRecord> mChildEntries = new ArrayList<>();
    /**
     * The current mode is read both when choosing view types and when binding, so both steps
     * always see the same value.
     */
    private int layoutType=LAYOUT_LIST;

    /**
     * nowLayout should be LAYOUT_LIST or LAYOUT_GRID; with any other value, non-empty rows inflate
     * the placeholder layout and onBindViewHolder fills nothing.
     */
    public MainAllyStoreAdapter(Context context, ArrayList<StoreRecord> childEntries, int nowLayout){
        this.mContext = context;
        mChildEntries.clear();
        mChildEntries.addAll(childEntries);
        layoutType = nowLayout;
    }

    /**
     * With clearAll true the list is replaced; otherwise the new records are appended after the
     * existing ones, so 10 shown plus 5 passed gives 15. An empty list with clearAll true leaves
     * the adapter empty, and childEntries must not be null. The context is replaced too, because
     * inflating, image loading and starting screens all use it.
     */
    public void updateAdapter(Context context, ArrayList<StoreRecord> childEntries, boolean clearAll){
        mContext = context;
        if(clearAll){
            mChildEntries.clear();
        }
        if(childEntries.size() > 0) {
            mChildEntries.addAll(childEntries);
        }
        // A full rebind is requested because both appends and replacements can shift every
        // position.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is whatever getItemViewType returned: 10 or 11 for real stores, 2 for
        // placeholders.
        if (viewType == LAYOUT_LIST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_store_list_item, viewGroup, false);
            return new StoreListViewHolder(view);
        } else if (viewType == LAYOUT_GRID) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_store_grid_item, viewGroup, false);
            return new StoreGridViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, viewGroup, false);
            return new NoneViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Empty records get NONE whatever the mode, so a placeholder keeps the same layout when
        // the view switches between list and grid.
        StoreRecord record = mChildEntries.get(position);
        if(record.isEmptyItem()){
            return NONE;
        }
        return layoutType;
    }

    /**
     * Only a real change triggers a rebind, and because the view type follows the mode,
     * RecyclerView then creates holders of the matching class for the new layout.
     */
    public void updateLayoutType(int type){
        if(layoutType != type) {
            layoutType = type;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one list row; its fields mirror StoreGridViewHolder so onBindViewHolder
     * can fill both in the same way.
     */
    private class StoreListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item1layerrelativelayout;
        private ImageView storeIconImageView;
        private AutofitTextView storenametextview;
        private ImageView imageviewstoreimage;
        private TextView textviewmome;
        private TextView adresstextview;
        private ImageView imageviewbreakfast;
        private ImageView imageviewlunch;
        private ImageView imageviewdinner;
        private ImageView imageviewsnack;
        private ImageView imageviewnithgtmeal;
        private ImageView imageviewfavorite;
        private TextView textViewStoreType;
        private RelativeLayout topnestrelativelayout;
        private TextView textViewMobileCoupon;

        public StoreListViewHolder(View view){
            super(view);
            item1layerrelativelayout = view.findViewById(R.id.item1layerrelativelayout);
            storeIconImageView = view.findViewById(R.id.storeIconImageView);
            storenametextview = view.findViewById(R.id.storenametextview);
            imageviewstoreimage = view.findViewById(R.id.imageviewstoreimage);
            textviewmome = view.findViewById(R.id.textviewmome);
            adresstextview = view.findViewById(R.id.adresstextview);
            imageviewbreakfast = view.findViewById(R.id.imageviewbreakfast);
            imageviewlunch = view.findViewById(R.id.imageviewlunch);
            imageviewdinner = view.findViewById(R.id.imageviewdinner);
            imageviewsnack = view.findViewById(R.id.imageviewsnack);
            imageviewnithgtmeal = view.findViewById(R.id.imageviewnithgtmeal);
            imageviewfavorite = view.findViewById(R.id.imageviewfavorite);
            textViewStoreType = view.findViewById(R.id.textViewStoreType);
            topnestrelativelayout = view.findViewById(R.id.topnestrelativelayout);
            textViewMobileCoupon = view.findViewById(R.id.textViewMobileCoupon);
        }
    }

    /**
     * Same fields as the list holder, looked up in the grid item layout, whose clickable root is
     * item2layerrelativelayout.
     */
    private class StoreGridViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item2layerrelativelayout;
        private ImageView storeIconImageView;
        private AutofitTextView storenametextview;
        private ImageView imageviewstoreimage;
        private TextView textviewmome;
        private TextView adresstextview;
        private ImageView imageviewbreakfast;
        private ImageView imageviewlunch;
        private ImageView imageviewdinner;
        private ImageView imageviewsnack;
        private ImageView imageviewnithgtmeal;
        private ImageView imageviewfavorite;
        private TextView textViewStoreType;
        private RelativeLayout topnestrelativelayout;
        private TextView textViewMobileCoupon;
        public StoreGridViewHolder(View view){
            super(view);
            item2layerrelativelayout = view.findViewById(R.id.item2layerrelativelayout);
            storeIconImageView = view.findViewById(R.id.storeIconImageView);
            storenametextview = view.findViewById(R.id.storenametextview);
            imageviewstoreimage = view.findViewById(R.id.imageviewstoreimage);
            textviewmome = view.findViewById(R.id.textviewmome);
            adresstextview = view.findViewById(R.id.adresstextview);
            imageviewbreakfast = view.findViewById(R.id.imageviewbreakfast);
            imageviewlunch = view.findViewById(R.id.imageviewlunch);
            imageviewdinner = view.findViewById(R.id.imageviewdinner);
            imageviewsnack = view.findViewById(R.id.imageviewsnack);
            imageviewnithgtmeal = view.findViewById(R.id.imageviewnithgtmeal);
            imageviewfavorite = view.findViewById(R.id.imageviewfavorite);
            textViewStoreType = view.findViewById(R.id.textViewStoreType);
            topnestrelativelayout = view.findViewById(R.id.topnestrelativelayout);
            textViewMobileCoupon = view.findViewById(R.id.textViewMobileCoupon);
            }
    }

    private class NoneViewHolder extends RecyclerView.ViewHolder {
        public TextView noneTextView;
        public NoneViewHolder(View view){
            super(view);
            noneTextView = view.findViewById(R.id.textViewNone);
            // The placeholder message is set once at creation and never rebound, because
            // placeholder records carry no data.
            noneTextView.setText("등록된 가맹점이 없습니다.");
        }
    }

    /**
     * mContext is the host activity (the main screen or a food court). The beacon popup starts with
     * request code 800 and every other screen with 399, and the activity tells the results apart
     * by these codes. getStoreType() and getParentStoreId() must not return null.
     */
    private void showStoreDetail(int position){
        StoreRecord item = mChildEntries.get(position);
        Intent intent;

        // GIFT and FOODCOURT are matched by type first, and only the remaining stores are checked
        // for beacon ordering.
        String storeType = item.getStoreType();
        if(storeType.equals(STORETYPE_GIFT)) {
            // Guests get a dialog whose confirm button opens the login screen built below; nothing
            // else is started from here.
            if (AppManager.getInstance().isGuestMode()) {
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppManager.getInstance().alertDialogOKCancel(mContext, mContext.getString(R.string.mobile_coupon_login_errro), "로그인하기", "닫기", loginIntent);
                return;
            } else {
                intent = new Intent(mContext, MobileCouponctivity.class);
            }
        }else if(storeType.equals(STORETYPE_FOODCOURT)){
            // An empty parent id sends the food court store straight to payment, while a non-empty
            // one opens the food court screen.
            if(item.getParentStoreId().equals("")) {
                intent = new Intent(mContext, PayActivity.class);
            }else{
                intent = new Intent(mContext, FoodCourtActivity.class);
            }
        }else{
            // Beacon ordering needs a logged-in user and location permission, and it starts its
            // own screen and returns, so it never receives the storeItem extra.
            if (item.isKteringBeacon()) {
                if (AppManager.getInstance().isGuestMode()) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    AppManager.getInstance().alertDialogOKCancel(mContext, mContext.getString(R.string.beacon_menu_login_errro), "로그인하기", "닫기", loginIntent);
                    return;
                } else {
                    if (AppManager.getInstance().gpsPermission(mContext)) {
                        intent = new Intent(mContext, BeaconPopupActivity.class);
                        intent.putExtra("store_code", item.getBeaconKey());
                        intent.putExtra("isBack", true);
                        intent.putExtra("counter", 1);
                        ((Activity) mContext).startActivityForResult(intent, 800);
                        return;
                    } else {
                        // Without permission it only asks for it and stops, so the user must tap
                        // the store again after granting.
                        AppManager.getInstance().checkPermission(mContext, "gps");
                    }
                    return;
                }
            } else {
                intent = new Intent(mContext, PayActivity.class);
            }
        }
        // Every path that reaches this line has assigned intent, and each of these screens
        // receives the whole record.
        intent.putExtra("storeItem", item);

        ((Activity) mContext).startActivityForResult(intent, 399);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Placeholder records take the first branch, so the casts below only see holders created
        // for a real layout type.
        final StoreRecord item = mChildEntries.get(position);
        if(item.isEmptyItem()){
            // 빈 항목은 바인딩할 내용이 없다.
        }else if(layoutType == LAYOUT_LIST) {
            final StoreListViewHolder holder = (StoreListViewHolder)viewHolder;
            // The listener opens the record at the position given to this bind, and every
            // notifyDataSetChanged call rebinds it.
            holder.item1layerrelativelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showStoreDetail(position);
                }
            });

            holder.storenametextview.setText(item.getStoreName());
            holder.textviewmome.setText(item.getInlineMsg());

            String adressString = "";
            String storeType = item.getStoreType();
            // Gift stores show a fixed coupon line in place of an address.
            if(storeType.equals(STORETYPE_GIFT)){
                adressString = mContext.getString(R.string.mobile_coupon_line_msg);
            } else {
                adressString = item.getAddress();
            }
            holder.adresstextview.setText(adressString);

            String filename = item.getImageFileUrl();
            // The image file name is joined to the same base URL used for API calls, and fit()
            // scales the image to the view's measured size.
            final  String  address = APPCons.getURL() + filename;
            Picasso.with(mContext)
                    .load(address)
                    .fit()
                    .into(holder.imageviewstoreimage);

            holder.storeIconImageView.setVisibility(View.VISIBLE);

            // 로그인 상태일 때만 즐겨찾기 버튼을 보여준다.
            boolean favoriteYn = true;
            // An empty token is treated as logged out, and then both the bookmark icon and its
            // container are hidden.
            String token = APPCons.getToken();
            if (token.equals("")) {
                favoriteYn = false;
            }
            holder.imageviewfavorite.setVisibility(favoriteYn ? View.VISIBLE : View.GONE);

            if(!favoriteYn){
                holder.topnestrelativelayout.setVisibility(View.GONE);
            }else {
                holder.topnestrelativelayout.setVisibility(View.VISIBLE);
                // The icon's starting state comes from the record's bookmark flag at bind time.
                favoriteYn = item.isBookmark();
                if(favoriteYn == true){
                    holder.imageviewfavorite.setBackgroundResource(R.drawable.bookmarkiconon);
                }else {
                    holder.imageviewfavorite.setBackgroundResource(R.drawable.bookmarkiconoff);
                }
                holder.imageviewfavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean Yn;
                        // The flag on the record is flipped and the icon swapped before the
                        // request goes out, so the row changes at once. Because the record holds
                        // the state, a later rebind shows the new value.
                        boolean tempYn = item.isBookmark();
                        if (tempYn == true) {
                            Yn = false;
                            item.setBookmark(Yn);
                            holder.imageviewfavorite.setBackgroundResource(R.drawable.bookmarkiconoff);
                        } else {
                            Yn = true;
                            item.setBookmark(Yn);
                            holder.imageviewfavorite.setBackgroundResource(R.drawable.bookmarkiconon);
                        }
                        String store_id = item.getStoreId();
                        // The value sent is read back from the record after setBookmark, together
                        // with the store id.
                        requestFavoriteYn(item.getBookmark(), store_id);
                    }
                });
            }

            // All meal icons are hidden first because holders are reused, and an icon left visible
            // from an earlier store would show a wrong meal.
            holder.imageviewbreakfast.setVisibility(View.GONE);
            holder.imageviewlunch.setVisibility(View.GONE);
            holder.imageviewdinner.setVisibility(View.GONE);
            holder.imageviewsnack.setVisibility(View.GONE);
            holder.imageviewnithgtmeal.setVisibility(View.GONE);

            ArrayList<String> arrayList = item.getStoreMealList();
            int arrayCount = arrayList.size();
            // Each known code turns on its icon; unknown codes are skipped and repeated codes
            // change nothing. For example, ["LUNCH","DINNER"] shows two icons and leaves three
            // hidden, and an empty list leaves all five hidden.
            for (int iLoop = 0; iLoop < arrayCount; iLoop++) {
                String mealCode = arrayList.get(iLoop);
                if (mealCode.equals("BREAKFAST")) {
                    holder.imageviewbreakfast.setVisibility(View.VISIBLE);
                } else if (mealCode.equals("LUNCH")) {
                    holder.imageviewlunch.setVisibility(View.VISIBLE);
                } else if (mealCode.equals("DINNER")) {
                    holder.imageviewdinner.setVisibility(View.VISIBLE);
                } else if (mealCode.equals("SNACK")) {
                    holder.imageviewsnack.setVisibility(View.VISIBLE);
                } else if (mealCode.equals("NIGHT")) {
                    holder.imageviewnithgtmeal.setVisibility(View.VISIBLE);
                }
            }

            // Delivery and mobile coupon badges are set both ways so a reused row does not keep a
            // badge from an earlier store.
            holder.textViewStoreType.setVisibility(item.isDeliveryType() ? View.VISIBLE : View.GONE);
            holder.textViewMobileCoupon.setVisibility(item.isMobileCouponType() ? View.VISIBLE : View.GONE);
        }else if(layoutType == LAYOUT_GRID) {
            // The grid branch repeats the list binding step by step, so a change to one branch
            // should be made to the other as well.
            final StoreGridViewHolder holder = (StoreGridViewHolder)viewHolder;
            holder.item2layerrelativelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showStoreDetail(position);
                }
            });

            holder.storenametextview.setText(item.getStoreName());
            holder.textviewmome.setText(item.getInlineMsg());

            String adressString = "";
            String storeType = item.getStoreType();
            if(storeType.equals(STORETYPE_GIFT)){
                adressString = mContext.getString(R.string.mobile_coupon_line_msg);
            } else {
                adressString = item.getAddress();
            }
            holder.adresstextview.setText(adressString);

            String filename = item.getImageFileUrl();
            final  String  address = APPCons.getURL() + filename;
            Picasso.with(mContext)
                    .load(address)
                    .fit()
                    .into(holder.imageviewstoreimage);

            holder.storeIconImageView.setVisibility(View.VISIBLE);

            // 로그인 상태일 때만 즐겨찾기 버튼을 보여준다.
            boolean favoriteYn = true;
            String token = APPCons.getToken();
            if (token.equals("")) {
                favoriteYn = false;
            }
            holder.imageviewfavorite.setVisibility(favoriteYn ? View.VISIBLE : View.GONE);

            if(!favoriteYn){
                holder.topnestrelativelayout.setVisibility(View.GONE);
            }else {
                holder.topnestrelativelayout.setVisibility(View.VISIBLE);
                favoriteYn = item.isBookmark();
                if(favoriteYn == true){
                    holder.imageviewfavorite.setBackgroundResource(R.drawable.bookmarkiconon);
                }else {
                    holder.imageviewfavorite.setBackgroundResource(R.drawable.bookmarkiconoff);
                }
                holder.imageviewfavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean Yn;
                        boolean tempYn = item.isBookmark();
                        if (tempYn == true) {
                            Yn = false;
                            item.setBookmark(Yn);
                            holder.imageviewfavorite.setBackgroundResource(R.drawable.bookmarkiconoff);
                        } else {
                            Yn = true;
                            item.setBookmark(Yn);
                            holder.imageviewfavorite.setBackgroundResource(R.drawable.bookmarkiconon);
                        }
                        String store_id = item.getStoreId();
                        requestFavoriteYn(item.getBookmark(), store_id);
                    }
                });
            }

            holder.imageviewbreakfast.setVisibility(View.GONE);
            holder.imageviewlunch.setVisibility(View.GONE);
            holder.imageviewdinner.setVisibility(View.GONE);
            holder.imageviewsnack.setVisibility(View.GONE);
            holder.imageviewnithgtmeal.setVisibility(View.GONE);

            ArrayList<String> arrayList = item.getStoreMealList();
            int arrayCount = arrayList.size();
            for (int iLoop = 0; iLoop < arrayCount; iLoop++) {
                String mealCode = arrayList.get(iLoop);
                if (mealCode.equals("BREAKFAST")) {
                    holder.imageviewbreakfast.setVisibility(View.VISIBLE);
                } else if (mealCode.equals("LUNCH")) {
                    holder.imageviewlunch.setVisibility(View.VISIBLE);
                } else if (mealCode.equals("DINNER")) {
                    holder.imageviewdinner.setVisibility(View.VISIBLE);
                } else if (mealCode.equals("SNACK")) {
                    holder.imageviewsnack.setVisibility(View.VISIBLE);
                } else if (mealCode.equals("NIGHT")) {
                    holder.imageviewnithgtmeal.setVisibility(View.VISIBLE);
                }
            }

            holder.textViewStoreType.setVisibility(item.isDeliveryType() ? View.VISIBLE : View.GONE);
            holder.textViewMobileCoupon.setVisibility(item.isMobileCouponType() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mChildEntries.size();
    }

    /**
     * Sizes a ListView to hold all its rows: each row is built and measured with unspecified size,
     * and one divider is added between each pair of rows. For example, three rows of 100 px with a
     * 2 px divider give 300 + 2*2 = 304. An empty adapter gives height 0, a missing adapter leaves
     * the view unchanged, and this adapter's own records are not involved.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for(int i=0; i<adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight()*Math.max(0, adapter.getCount()-1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Yn is sent unchanged as the favoriteYn form field; with no network the request is dropped
     * without any message.
     */
    private void requestFavoriteYn(final String Yn, final String storeId) {
        // 네트워크 상태 체크
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        //===============================================================================================
        // 즐겨찾기 가맹점 정보 업데이트 요청한다.
        //===============================================================================================

        final String REQUEST_TAG = "/api/store/favorite";
        // The shared queue runs the request in the background, and Volley delivers both callbacks
        // on the main thread, so they can show dialogs and toasts directly.
        final RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + REQUEST_TAG;

        // Request a string response from the provided URL.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 서버로 부터 전달받은 JSON 데이터를 처리한다.
                        try {
                            // Only resultCode is read, and "OK" needs no action because the row
                            // already shows the new state.
                            JSONObject jsonResult = new JSONObject(response.toString());
                            String resultCode = jsonResult.getString("resultCode");
                            if (!"OK".equals(resultCode)) {
                                // A code that AppManager recognises as another login gets its own
                                // dialog in place of the generic error toast.
                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                    return;
                                }
                                AppManager.getInstance().toastErrorFromRequest(mContext, jsonResult);
                            }
                        } catch (JSONException je) {
                            AppManager.getInstance().toastError(mContext, je.getLocalizedMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are logged and then shown as a toast.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these pairs into the POST body, which matches
                // getBodyContentType.
                Map<String, String> params = new HashMap<String, String>();
                params.put("storeId", storeId);
                params.put("favoriteYn", Yn);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The token goes in as is, the same value whose emptiness decides whether the
                // bookmark icon is shown.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        // 요청 큐에 요청을 추가한다.
        queue.add(request);
    }
}

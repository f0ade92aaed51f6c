/*
 * Lets the user pick menu quantities for a store and computes the amount to pay. onCreateView
 * reads the store from the arguments, wires the apply button and sends one POST for the menu list.
 * The Volley response appends the parsed records to menuitemrecords and rebuilds the RecyclerView
 * adapter, which also receives this fragment. totalPrice is shared state: updateMenuCount adds
 * deltas to it, while calMenuTotalPrice resets it and recomputes it from the counters, and both
 * push the result to the hosting PayActivity through updateTicket. A store flagged as a ktering
 * beacon uses a separate endpoint and takes its price from a single StoreMenuInfo instead of the
 * records.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PayCalMenuAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.MenuMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMenuInfoMapper;
import www.oliveticket.com.oliveticketnice.model.MenuRecord;
import www.oliveticket.com.oliveticketnice.model.StoreMenuInfo;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.payment.PayActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayCalMenuFragment extends Fragment {

    private Context mContext;
    private RecyclerView mainrecyclerview;
    private PayCalMenuAdapter payCalMenuAdapter;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * This list is passed directly to the adapter and returned by getMenuItems, so counter changes
     * made through either one show up in the totals.
     */
    public ArrayList<MenuRecord> menuitemrecords = new ArrayList<>();
    private StoreRecord storeItem;
    private StoreMenuInfo storeMenuInfo;
    /**
     * Only page 1 is requested, with room for up to 500 items; neither value changes afterwards.
     */
    private int lastindex = 1, pageSize = 500;
    private long totalPrice = 0;
    private TextView realsumtextview;
    /**
     * Copied from storeItem; it selects both the endpoint and which data calMenuTotalPrice prices.
     */
    private boolean isKteringBeacon = false;
    private String today = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_calculator, container, false);
        mContext = getActivity();

        if (getArguments() != null) {
            // storeItem supplies the storeId for the request and the beacon flag, so it is read
            // before requestAPIMenuList runs below.
            storeItem = getArguments().getParcelable("storeItem");
            isKteringBeacon = storeItem.isKteringBeacon();
        }


        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        mainrecyclerview = view.findViewById(R.id.itemrecyclerview);
        realsumtextview = view.findViewById(R.id.realsumtextview);
        RelativeLayout applyTextVuew = view.findViewById(R.id.applyTextVuew);
        applyTextVuew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The total is recomputed from the counters before switching fragments, so
                // PayActivity holds an amount that matches the current selection. The cast assumes
                // the host is PayActivity.
                calMenuTotalPrice();
                ((PayActivity) mContext).moveToPointFragment();
            }
        });

        requestAPIMenuList("" + lastindex, "" + pageSize);

        return view;
    }

    /**
     * Resets totalPrice, then sums counter times price. For example, records with counter 2 at
     * price 3000 and counter 1 at price 5000 give 6000 + 5000 = 11000. In beacon mode, counter 3
     * on a StoreMenuInfo priced 4000 gives 12000. Without the sum view the method returns right
     * after the reset, leaving the total at 0 and PayActivity unchanged.
     */
    private void calMenuTotalPrice() {
        totalPrice = 0;

        if (realsumtextview == null) {
            return;
        }

        if (isKteringBeacon) {
            if (storeMenuInfo != null) {
                totalPrice = totalPrice + (storeMenuInfo.getCounter() * storeMenuInfo.getPrice());
            }
        } else if (menuitemrecords != null && menuitemrecords.size() > 0) {
            for (int i = 0, size = menuitemrecords.size(); i < size; i++) {
                MenuRecord menuRecord = menuitemrecords.get(i);
                totalPrice = totalPrice + (menuRecord.getCounter() * menuRecord.getPrice());
            }
        }

        String totalPriceText = "" + totalPrice;
        // The raw digits are formatted by AppUtil for display only; PayActivity receives the
        // unformatted long.
        totalPriceText = AppUtil.getConvertNumberFormat(totalPriceText);
        realsumtextview.setText(totalPriceText);
        ((PayActivity) mContext).updateTicket(totalPrice);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void updateAdapter(ArrayList<MenuRecord> menus, StoreMenuInfo storeMenuInfo, String today) {
        // An empty result gets one record marked empty for the adapter to render. It is added to
        // the list the caller passed, which is menuitemrecords, so it stays there for later totals
        // and for getMenuItems.
        if (menus.size() == 0) {
            MenuRecord itemRecord = new MenuRecord();
            itemRecord.setEmpty(true);
            menus.add(itemRecord);
        }

        if (menus.size() > 0) {
            // A new adapter and layout manager are created on every call instead of refreshing the
            // old adapter. The adapter also receives this fragment, the beacon flag, the
            // StoreMenuInfo and the date.
            payCalMenuAdapter = new PayCalMenuAdapter(mContext, menus, this, isKteringBeacon, storeMenuInfo, today);
            mainrecyclerview.setAdapter(payCalMenuAdapter);
            mainrecyclerview.setHasFixedSize(true);
            mainrecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // 서버에서 매장 메뉴 리스트를 얻어 오고 이를 갱신 해준다.
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void requestAPIMenuList(final String pageIndex, final String pageSize) {
        // The method returns without sending anything when offline, or when the progress dialog
        // refuses to show under this tag.
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if (!progressDialogWithTimeout.show("requestAPIMenuList")) {
            return;
        }

        final RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String httpText = "/api/store/menu/list";

        // Beacon stores use a separate endpoint; the parameters and headers are the same for both.
        if (isKteringBeacon) {
            httpText = "/api/store/ktering/menu/list";
        }

        String URL = APPCons.getURL() + httpText;
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Volley delivers this callback on the main thread, so the adapter can be
                    // replaced directly here.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String resultCode = jsonObject.getString("resultCode");

                    if ("OK".equals(resultCode)) {
                        JSONObject item = jsonObject.getJSONObject("response");
                        today = BaseMapper.getString(item, "today");
                        JSONArray itemArray = item.getJSONArray("menuList");

                        // The indexes startIndex + i are exactly the end of the list, so this
                        // appends the new records in order after any already held.
                        int startIndex = menuitemrecords.size();
                        for (int i = 0, count = itemArray.length(); i < count; i++) {
                            JSONObject jsonItem = itemArray.getJSONObject(i);
                            MenuRecord menuItem = MenuMapper.getItemMapper(jsonItem);
                            menuitemrecords.add((startIndex + i), menuItem);
                        }

                        // storeMenuInfo is optional in the response. When it is absent, null goes
                        // to the adapter while the field keeps its previous value.
                        JSONObject storeMenuInfoObject = BaseMapper.getJSONObject(item, "storeMenuInfo");

                        if (storeMenuInfoObject != null) {
                            storeMenuInfo = StoreMenuInfoMapper.getItemMapper(storeMenuInfoObject);
                            updateAdapter(menuitemrecords, storeMenuInfo, today);

                        } else {
                            updateAdapter(menuitemrecords, null, today);
                        }
                    } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                    }
                } catch (Exception e) {
                    // Parse failures, such as a missing resultCode or menuList, end up here. The
                    // finally block dismisses the dialog on every path of this callback.
                    Log.e(this.getClass().toString(), Log.getStackTraceString(e));
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(this.getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These go out as a form-encoded body: the page index, the page size and the
                // store's id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                params.put("storeId", storeItem.getStoreId());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // Authorization carries APPCons.getToken() as it is, with no scheme prefix added
                // here.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        queue.add(strReq);
    }

    // 메뉴 리스트값을 가져 온다.
    public ArrayList<MenuRecord> getMenuItems() {
        // Returns the live list, not a copy. Callers that change counters on these records change
        // what calMenuTotalPrice sums.
        return menuitemrecords;
    }

    public StoreMenuInfo getStoreMenuInfo() {
        return storeMenuInfo;
    }

    /**
     * Adds a delta to the running total instead of recomputing it: a total of 11000 with total =
     * 3000 becomes 14000, and a negative delta lowers it. It needs realsumtextview, so it works
     * only after onCreateView. Unlike calMenuTotalPrice, it checks the host type before calling
     * updateTicket.
     */
    public void updateMenuCount(long total) {
        totalPrice = totalPrice + total;
        String totalPriceText = "" + totalPrice;
        totalPriceText = AppUtil.getConvertNumberFormat(totalPriceText);
        realsumtextview.setText(totalPriceText);

        if (this.mContext instanceof PayActivity) {
            ((PayActivity) mContext).updateTicket(totalPrice);
        }
    }
}

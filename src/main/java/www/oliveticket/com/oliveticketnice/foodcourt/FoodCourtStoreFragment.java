/*
 * Shows a paged list of the stores under one food court (parentStoreId), which the user can filter
 * by store type, narrow with favorite, area and GPS toggles, and view as a list or a grid. Every
 * filter or toggle change goes through onRefresh or the spinner into requestAPIStoreList with page
 * 1, and scrolling to the end requests the next page through the same method. Answers come back
 * through updateAdapter, which either rebuilds the adapter over mainstorerecords (refresh) or
 * appends to the existing one (load more). The isSending flag allows only one request at a time,
 * and pageIndex only advances when a page actually returned stores.
 */
package www.oliveticket.com.oliveticketnice.foodcourt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.CustomSpinner;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.main.MainAllyStoreAdapter;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.setting.FavoriteRegionManageActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class FoodCourtStoreFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Load-more listener; changeAdapter replaces it so that only one instance stays attached to
     * the RecyclerView.
     */
    private EndlessRecyclerOnScrollListener mRecyclerEndListener;
    private CustomSpinner sortspinner;
    private RecyclerView mainrecyclerview;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView textviewsort;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Backing list shared with the adapter; cleared on refresh, extended on load more, and
     * restored from saved state in onCreate.
     */
    private ArrayList<StoreRecord> mainstorerecords = new ArrayList<>();
    private Context mContext;
    private RelativeLayout bottombuttonrelativelayout;
    private ImageView grid1stimageview;
    private ImageView grid2ndimageview;
    private MainAllyStoreAdapter mainAllyStoreAdapter;
    private ImageView favoriteimageview;
    private ImageView areaimageview;
    private ImageView gpsimageview;
    private RelativeLayout relativelayoutF;
    /**
     * Page number of the next load-more request. It starts at 1, is reset to 1 by a refresh answer
     * and grows by one for each non-empty page, so after a first page of 20 stores the next scroll
     * asks for page 2.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    private int layoutType = MainAllyStoreAdapter.LAYOUT_LIST; //Type 10 means List Type 11 means Grid.
    /**
     * True from the moment a request is queued until its success or error callback runs; while
     * set, new requests and spinner selections are ignored.
     */
    boolean isSending = false;
    private String parentStoreId;
    /**
     * Parallel arrays: the spinner shows filters and the same position picks the key sent as
     * storeType, so position 2 sends "RESTAURANT".
     */
    private String[] filters = {"전체", "구내식당", "일반식당", "카페"};
    private String[] filters_key = {"ALL", "KTERING", "RESTAURANT", "CAFE"};
    private String selectFilterKey = "ALL";
    /**
     * Holds the three "Y"/"N" toggles; every handler that reads it assumes makeDisplayInfo has
     * already filled all three keys.
     */
    private Map<String, String> displayTypeInfo = new HashMap<>();
    /**
     * Installs an arguments bundle holding only an empty store list, so parentStoreId is null in
     * onCreate unless the caller puts it into getArguments() before the fragment is created.
     */
    public FoodCourtStoreFragment(){
        Bundle args = new Bundle();
        ArrayList<StoreRecord> storeRecord = new ArrayList<>();
        args.putParcelableArrayList("mainstorerecords", storeRecord);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentStoreId = getArguments().getString("parentStoreId");
        // Reuses a saved store list when the saved state holds one; otherwise the field keeps its
        // empty list.
        if (savedInstanceState != null) {
            ArrayList<StoreRecord> storeRecord = savedInstanceState.getParcelableArrayList("mainstorerecords");
            if(storeRecord != null){
                mainstorerecords = storeRecord;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires up every view and listener, creates or reuses the adapter, then resets the toggles
        // and starts the first page-1 request.
        View view = inflater.inflate(R.layout.fragment_food_court_store, container, false);
        mContext = getContext();
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);

        mainrecyclerview = view.findViewById(R.id.itemrecyclerview);
        bottombuttonrelativelayout = view.findViewById(R.id.bottombuttonrelativelayout);
        grid1stimageview = view.findViewById(R.id.grid1stimageview);
        grid1stimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSortItem(MainAllyStoreAdapter.LAYOUT_LIST);
            }
        });
        grid2ndimageview = view.findViewById(R.id.grid2ndimageview);
        grid2ndimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSortItem(MainAllyStoreAdapter.LAYOUT_GRID);
            }
        });

        sortspinner = view.findViewById(R.id.sortspinner);
        // The spinner labels come from filters, so the positions passed to onItemSelected index
        // filters and filters_key directly.
        sortspinner.setupCustomSpinner(mContext, filters, android.R.layout.simple_spinner_item, R.layout.view_spinner_dropdown_store_layout);
        sortspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A selection made while a page request is in flight is dropped. The label, filter
                // key and adapter keep their previous state.
                if(isSending){
                    return;
                }

                textviewsort.setText(filters[position]);
                selectFilterKey = filters_key[position];
                requestAPIStoreList(makeParams(true), true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        favoriteimageview = view.findViewById(R.id.favoriteimageview);
        favoriteimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle flips between "Y" and "N" (for example "N" becomes "Y") and then
                // refreshes, which redraws the icons and requests page 1 with the new value.
                String favoriteYn = displayTypeInfo.get("favoriteYn");
                favoriteYn = favoriteYn.equals("Y")?"N":"Y";
                displayTypeInfo.put("favoriteYn",favoriteYn);
                onRefresh();
            }
        });

        areaimageview = view.findViewById(R.id.areaimageview);
        areaimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String areaYn = displayTypeInfo.get("areaYn");
                areaYn = areaYn.equals("Y")?"N":"Y";
                displayTypeInfo.put("areaYn",areaYn);
                onRefresh();
            }
        });

        gpsimageview = view.findViewById(R.id.gpsimageview);
        gpsimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gpsYn = displayTypeInfo.get("gpsYn");
                gpsYn = gpsYn.equals("Y")?"N":"Y";
                displayTypeInfo.put("gpsYn",gpsYn);
                onRefresh();
            }
        });

        relativelayoutF = view.findViewById(R.id.relativelayoutF);
        relativelayoutF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the favorite-region screen only when the host is FoodCourtActivity,
                // started through that activity so the result with REQUEST_CODE_FAV_AREA goes to
                // it.
                if(mContext instanceof FoodCourtActivity) {
                    Intent intent = new Intent(mContext, FavoriteRegionManageActivity.class);
                    ((FoodCourtActivity)mContext).startActivityForResult(intent,MainActivity.REQUEST_CODE_FAV_AREA);
                }
            }
        });


        //! Swipe refresh
        mSwipeRefresh = view.findViewById(R.id.swype_layout);
        // Pull-to-refresh calls this fragment's onRefresh.
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.lust));

        textviewsort = view.findViewById(R.id.textviewsort);
        textviewsort.setText(filters[0]);


        //Store List
        if(mainAllyStoreAdapter == null){
            mainAllyStoreAdapter = new MainAllyStoreAdapter(mContext,mainstorerecords,layoutType);
        }
        mainrecyclerview.setAdapter(mainAllyStoreAdapter);
        mainrecyclerview.setHasFixedSize(true);
        // A list layout uses one column and a grid two; the same rule appears in clickSortItem and
        // changeAdapter.
        int layoutSpanCount = MainAllyStoreAdapter.LAYOUT_LIST == layoutType?1:2;
        mainrecyclerview.setLayoutManager(new GridLayoutManager(mContext, layoutSpanCount));
        mRecyclerEndListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                requestAPIStoreList(makeParams(false),false);
            }
        };
        mainrecyclerview.addOnScrollListener(mRecyclerEndListener);


        // makeDisplayInfo must run before onRefresh, because refreshView and makeParams read all
        // three toggle keys. Calling it here also resets the toggles to "N" each time the view is
        // created.
        setupLayoutButtons(layoutType);
        makeDisplayInfo();
        onRefresh();
        return view;
    }

    /**
     * Replaces displayTypeInfo with a fresh map holding all three toggles set to "N".
     */
    private void makeDisplayInfo(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("favoriteYn","N");
        params.put("areaYn","N");
        params.put("gpsYn","N");
        displayTypeInfo = params;
    }

    /**
     * Switches between list and grid without reloading data: button images, span count and the
     * adapter's layout type all change together, and a click on the layout already shown does
     * nothing.
     */
    private void clickSortItem(int new_layoutType) {
        if(layoutType != new_layoutType) {
            layoutType = new_layoutType;
            setupLayoutButtons(layoutType);

            if(mainrecyclerview != null){
                int layoutSpanCount = MainAllyStoreAdapter.LAYOUT_LIST == layoutType?1:2;
                mainrecyclerview.setLayoutManager(new GridLayoutManager(mContext, layoutSpanCount));
            }

            if(mainAllyStoreAdapter != null){
                mainAllyStoreAdapter.updateLayoutType(layoutType);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Applies one page of results. A refresh answer clears the list and sets pageIndex to 1 before
     * adding; a non-empty page is appended and advances pageIndex.
     */
    private void updateAdapter(ArrayList<StoreRecord> storeRecords, boolean isClear){

        if(isClear == true){
            mainstorerecords.clear();
            pageIndex = 1;
        }

        if(storeRecords.size() > 0){
            mainstorerecords.addAll(storeRecords);
            pageIndex++;
        }else{
            // An empty page leaves pageIndex unchanged, so the next scroll asks for the same page
            // again. The empty-item marker goes only into the page list handed to the adapter on
            // the append path, not into mainstorerecords.
            StoreRecord storeRecord = new StoreRecord();
            storeRecord.setEmptyItem(true);
            storeRecords.add(storeRecord);
        }


        // A refresh rebuilds the adapter over the whole list, while load more hands only the new
        // page to the existing adapter.
        if(isClear == true){
            changeAdapter();
        }else{
            mainAllyStoreAdapter.updateAdapter(mContext,storeRecords,isClear);
        }

        // Keeps the arguments bundle pointing at the current list under the same key the
        // constructor used.
        getArguments().putParcelableArrayList("mainstorerecords",mainstorerecords);
    }

    /**
     * Builds a new adapter over mainstorerecords and a new load-more listener. The old listener is
     * removed first, so a refresh never leaves two listeners requesting pages.
     */
    private void changeAdapter(){
        mainAllyStoreAdapter = new MainAllyStoreAdapter(mContext, mainstorerecords, layoutType);
        mainrecyclerview.setAdapter(mainAllyStoreAdapter);
        mainrecyclerview.setHasFixedSize(true);
        if (mRecyclerEndListener != null) {
            mainrecyclerview.removeOnScrollListener(mRecyclerEndListener);
        }
        mRecyclerEndListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                requestAPIStoreList(makeParams(false),false);
            }
        };
        mainrecyclerview.addOnScrollListener(mRecyclerEndListener);

        int layoutSpanCount = MainAllyStoreAdapter.LAYOUT_LIST == layoutType?1:2;
        mainrecyclerview.setLayoutManager(new GridLayoutManager(mContext, layoutSpanCount));
    }

    private Map<String, String> makeParams(boolean isRefresh) {
        // A refresh asks for page 1. The list and paging are reset only when its answer arrives,
        // so a refresh that is refused offline or while a page is loading keeps them.
        Map<String, String> params = new HashMap<String, String>();
        // Both values are sent as decimal strings, so a load more after two filled pages sends
        // pageIndex "3" and pageSize "20".
        params.put("pageIndex", "" + (isRefresh ? 1 : pageIndex));
        params.put("pageSize", "" + pageSize);
        params.put("parentStoreId", parentStoreId);
        // Guest requests carry only paging and the food court, so the store type and the favorite,
        // area and GPS toggles are never sent for guests.
        if(AppManager.getInstance().isGuestMode()){
            return params;
        }

        // storeType comes from the last spinner selection and defaults to "ALL" until the user
        // picks another entry.
        params.put("storeType",selectFilterKey);
        params.put("favoriteYn",displayTypeInfo.get("favoriteYn"));
        params.put("areaYn",displayTypeInfo.get("areaYn"));
        params.put("gpsYn",displayTypeInfo.get("gpsYn"));

        // Latitude and longitude keys are added only when the GPS toggle is on.
        if(displayTypeInfo.get("gpsYn").equals("Y")){
            params.put("latitude","");
            params.put("longitude","");
        }

        return params;
    }

    /**
     * Does nothing when there is no network or a request is in flight, so neither callback runs
     * and the list stays as makeParams left it.
     */
    public void requestAPIStoreList(Map<String, String> params,boolean isRefresh) {
        if(!AppUtil.isNetworkCheck(mContext) || isSending){
            return;
        }
        // Set before queuing, so a second call during the same request returns at the check above.
        isSending = true;
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String API = "/api/store/list/v2";
        String URL = APPCons.getURL()+API;

        // POST with the params map sent as the form body through getParams; the callbacks run on
        // the main thread, where they update the list and clear isSending.
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject_response = new JSONObject(response.toString());
                    String resultCode = jsonObject_response.getString("resultCode");
                    // Only resultCode "OK" is treated as data; any other code shows the server's
                    // error and leaves the list and pageIndex unchanged.
                    if ("OK".equals(resultCode)) {
                        JSONObject jsonObject = jsonObject_response.getJSONObject("response");

                        JSONArray jsonArray = jsonObject.getJSONArray("storeList");
                        ArrayList<StoreRecord> storeRecords = new ArrayList<StoreRecord>();
                        int count = jsonArray.length();
                        // Each storeList entry is mapped to one StoreRecord in server order, so
                        // the adapter shows stores in the order received.
                        for (int i = 0; i < count; i++) {
                            storeRecords.add(StoreMapper.getMapperItem(jsonArray.getJSONObject(i)));
                        }
                        updateAdapter(storeRecords,isRefresh);

                    }else{
                        AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject_response);
                    }
                } catch (Exception e) {
                    AppManager.getInstance().toastError(mContext, e.toString());
                }finally {
                    // Clearing the flag in finally re-enables requests even when parsing throws.
                    isSending = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure logs and toasts the error, then clears isSending so
                // the next refresh or scroll can retry.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
                isSending = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                String TOKEN = APPCons.getToken();
                // The Authorization header is added only when the stored token is non-empty; the
                // content type and Accept headers are always sent.
                if(TOKEN.equals("")){
                    return headers;
                }
                headers.put("Authorization", TOKEN);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        queue.add(strReq);
    }


    /**
     * Redraws the toggle icons, then asks for page 1. The swipe indicator is turned off as soon as
     * the request is queued, not when it answers.
     */
    @Override
    public void onRefresh() {
        refreshView();
        requestAPIStoreList(makeParams(true),true);
        if (mSwipeRefresh != null) mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the toggle icons to match displayTypeInfo. Guests get all three icons and the region
     * bar hidden and return early, so their icon images are not updated.
     */
    public void refreshView(){
        try {
            if (AppManager.getInstance().isGuestMode()) {
                relativelayoutF.setVisibility(View.GONE);
                areaimageview.setVisibility(View.GONE);
                favoriteimageview.setVisibility(View.GONE);
                gpsimageview.setVisibility(View.GONE);
                return;
            }else{
                areaimageview.setVisibility(View.VISIBLE);
                favoriteimageview.setVisibility(View.VISIBLE);
                gpsimageview.setVisibility(View.VISIBLE);
            }

            //! 즐겨찾기.
            if (displayTypeInfo.get("favoriteYn").equals("Y")) {
                favoriteimageview.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_store_fav_on));
            }else{
                favoriteimageview.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_store_fav_off));
            }


            //! 지역.
            if (displayTypeInfo.get("areaYn").equals("Y")) {
                relativelayoutF.setVisibility(View.VISIBLE);
                areaimageview.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.store_location_on));
            }else{
                relativelayoutF.setVisibility(View.GONE);
                areaimageview.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mapicon));
            }



            //! GPS.
            if (displayTypeInfo.get("gpsYn").equals("Y")) {
                gpsimageview.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_store_header_gps_on));
            }else{
                gpsimageview.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_store_header_gps_off));
            }

        }catch (Exception e){
            Log.e(getClass().toString(), e.getLocalizedMessage());
        }
    }

    /**
     * Exactly one of the two layout buttons shows its "on" image: list_on with grid_off for a
     * list, list_off with grid_on for a grid.
     */
    private void setupLayoutButtons(int layoutT){
        grid1stimageview.setBackgroundResource(layoutT == MainAllyStoreAdapter.LAYOUT_LIST?R.drawable.list_on:R.drawable.list_off);
        grid2ndimageview.setBackgroundResource(layoutT == MainAllyStoreAdapter.LAYOUT_LIST?R.drawable.grid_off:R.drawable.grid_on);
    }
}

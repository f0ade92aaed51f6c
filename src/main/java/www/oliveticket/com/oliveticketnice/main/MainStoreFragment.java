/*
 * Shows a paged, filterable list of stores in a swipe-to-refresh RecyclerView and loads each page
 * by POSTing form parameters to the store list endpoint. The type spinner, the favorite, area and
 * GPS toggles, the list and grid buttons, pull to refresh and scrolling to the end each update the
 * shared fields selectFilterKey, displayTypeInfo, layoutType and location. Each then either
 * rebuilds the layout or calls requestAPIStoreList with parameters from makeParams. A successful
 * response is mapped to StoreRecord objects and passed to updateAdapter, which either resets the
 * list and adapter or appends a page and advances pageIndex. Requests are skipped while the
 * sending flag of progressDialogWithTimeout is set.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.setting.FavoriteRegionManageActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * Implements OnRefreshListener so the swipe layout calls onRefresh on a pull gesture.
 */
public class MainStoreFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "MainStoreFragment";

    /**
     * Taken from getContext() in onCreateView and used for dialogs, drawables and requests; the
     * GPS and region buttons act only when it is a MainActivity.
     */
    private Context mContext;
    public RecyclerView mainrecyclerview;
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Records of every page loaded since the last clearing request; changeAdapter hands this same
     * list to a new adapter.
     */
    public ArrayList<StoreRecord> mainstorerecords = new ArrayList<>();
    private MainAllyStoreAdapter mainAllyStoreAdapter;

    private TextView textviewsort;
    private CustomSpinner sortspinner;
    private ImageView grid1stimageview, grid2ndimageview;

    /**
     * Fixed number of records asked for per request.
     */
    private int pageSize = 20;
    /**
     * Next page to ask for on load-more. It is reset to 1 on a clear and rises by one only when a
     * response brings at least one record, so load-more (which needs pageIndex > 1) stays off
     * until a first page has returned data.
     */
    private int pageIndex = 1;
    /**
     * LAYOUT_LIST shows a one-column list and LAYOUT_GRID a two-column grid. Every branch below
     * tests for LAYOUT_LIST, so any other value also gives two columns.
     */
    private int layoutType = MainAllyStoreAdapter.LAYOUT_LIST;

    private ImageView favoriteimageview, areaimageview, gpsimageview;
    private ConstraintLayout relativelayoutF, constraintLayoutBottom;

    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private EndlessRecyclerOnScrollListener mRecyclerEndListener;

    /**
     * Spinner labels; filters_key holds the server storeType at the same index, so both arrays
     * must keep the same length and order.
     */
    private String[] filters = {"전체", "구내식당", "일반식당", "카페"};
    private String[] filters_key = {"ALL", "KTERING", "RESTAURANT", "CAFE"};

    /**
     * storeType sent by makeParams; it starts at the key matching the first label shown in
     * textviewsort.
     */
    private String selectFilterKey = "ALL";

    /**
     * Holds the "favoriteYn", "areaYn" and "gpsYn" flags as "Y" or "N". It starts empty until
     * makeDisplayInfo fills all three keys, and the toggles and makeParams call equals on the
     * looked-up values, so a missing key would throw.
     */
    private Map<String, String> displayTypeInfo = new HashMap<String, String>();  // 화면 출력 조건
    /**
     * Last location passed to updateGPS; makeParams adds its coordinates only while gpsYn is "Y".
     */
    public Location location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ally_store_re, container, false);

        mContext = getContext();

        // The sending flag of this dialog also guards requestAPIStoreList, spinner selection and
        // load-more against overlapping requests.
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        progressDialogWithTimeout.setOnTimeoutCallback(new ProgressDialogWithTimeout.OnTimeoutCallback(){

            @Override public void onTimeout() {
                // 타임아웃 시 별도 처리 없음
            }
        });

        mainrecyclerview = view.findViewById(R.id.itemrecyclerview);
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
        sortspinner.setupCustomSpinner(mContext, filters, android.R.layout.simple_spinner_item, R.layout.view_spinner_dropdown_store_layout);
        sortspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  // 0~3, position index
                // A selection made while a request is pending is ignored, leaving the label and
                // filter key unchanged; otherwise the list reloads from page 1 with the new key.
                if(!progressDialogWithTimeout.isSending()) {
                    textviewsort.setText(filters[position]);
                    selectFilterKey = filters_key[position];
                    requestAPIStoreList(makeParams(true), true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // favorite Y/N
        favoriteimageview = view.findViewById(R.id.favoriteimageview);
        favoriteimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag: "Y" gives false and stores "N", any other value stores "Y";
                // onRefresh then redraws the icon and reloads from page 1.
                boolean state = !displayTypeInfo.get("favoriteYn").equals("Y");
                displayTypeInfo.put("favoriteYn", state ? "Y" : "N");
                onRefresh();
            }
        });

        // area Y/N
        areaimageview = view.findViewById(R.id.areaimageview);
        areaimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip for the region flag; refreshView also shows relativelayoutF whenever
                // areaYn is "Y".
                boolean state = !displayTypeInfo.get("areaYn").equals("Y");
                displayTypeInfo.put("areaYn", state ? "Y" : "N");
                onRefresh();
            }
        });

        // GPS Y/N
        gpsimageview = view.findViewById(R.id.gpsimageview);
        gpsimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the hosting MainActivity for a location; gpsYn changes later, when
                // updateGPS or updateGPSOff is called.
                if(mContext instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mContext;
                    activity.setupGPSLocation();
                }
            }
        });

        relativelayoutF = view.findViewById(R.id.relativelayoutF);
        relativelayoutF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the activity, so the REQUEST_CODE_FAV_AREA result is delivered
                // to MainActivity rather than to this fragment.
                if(mContext instanceof MainActivity) {
                    Intent intent = new Intent(mContext, FavoriteRegionManageActivity.class);
                    ((MainActivity) mContext).startActivityForResult(intent, MainActivity.REQUEST_CODE_FAV_AREA);
                }
            }
        });

        mSwipeRefresh = view.findViewById(R.id.swype_layout);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.lust)); //<==당긴후 재생 화살표 동그라미 배경색 변경

        textviewsort = view.findViewById(R.id.textviewsort);
        textviewsort.setText(filters[0]);

        int gridcol = 2;
        // An existing adapter survives view recreation and is reattached to the new RecyclerView
        // with the records already loaded, instead of being rebuilt.
        if(mainAllyStoreAdapter == null) {

            mainAllyStoreAdapter = new MainAllyStoreAdapter(mContext, mainstorerecords, layoutType );
        }
        mainrecyclerview.setAdapter(mainAllyStoreAdapter);
        mainrecyclerview.setHasFixedSize(true);
        // Same column rule as clickSortItem: one column for LAYOUT_LIST, two otherwise.
        if (MainAllyStoreAdapter.LAYOUT_LIST == layoutType) {
            gridcol = 1;
        } else {
            gridcol = 2;
        }
        mainrecyclerview.setLayoutManager(new GridLayoutManager(mContext, gridcol));
        // Load-more fires a request only when nothing is sending and at least one page has
        // arrived; the page number sent comes from pageIndex through makeParams(false).
        mRecyclerEndListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {

                if(!progressDialogWithTimeout.isSending()) {
                    if(pageIndex>1) {
                        requestAPIStoreList(makeParams(false), false);
                    }
                }
            }
        };

        mainrecyclerview.addOnScrollListener(mRecyclerEndListener);
        setupLayoutButtons(layoutType);
        // Must run before any toggle, refreshView or makeParams reads displayTypeInfo; each new
        // view therefore starts with all three flags at "N".
        makeDisplayInfo(); // 출력 조건 (즐겨찾기, 지역, GPS)

        // A pending updateStorePage flag is consumed here and triggers a full reload; otherwise
        // only the header icons are redrawn and the current records stay.
        if(APPCons.updateStorePage) {
            APPCons.updateStorePage = false;
            onRefresh();
        } else {
            refreshView();
        }
        return view;
    }

    /**
     * Stores the location and flips gpsYn instead of setting it: from "N" it becomes "Y" and the
     * reload sends latitude and longitude, while a second call flips it back to "N".
     */
    public void updateGPS(Location location) {
        this.location = location;
        boolean state = !displayTypeInfo.get("gpsYn").equals("Y");
        displayTypeInfo.put("gpsYn", state ? "Y" : "N");
        onRefresh();
    }

    /**
     * Forces gpsYn to "N", so the reload sends no coordinates whatever location holds.
     */
    public void updateGPSOff() {
        displayTypeInfo.put("gpsYn", "N");
        onRefresh();
    }

    /**
     * Builds a fresh map rather than editing the current one, so earlier flag values are
     * discarded.
     */
    private void makeDisplayInfo() {
        Map<String, String> typeinfo = new HashMap<String, String>();
        typeinfo.put("favoriteYn", "N");
        typeinfo.put("areaYn", "N");
        typeinfo.put("gpsYn", "N");
        displayTypeInfo = typeinfo;
    }

    /**
     * Applies the company's favorite-area setting once: when it is on, areaYn becomes "Y" and the
     * setting is reset to an empty string. refreshView calls this before choosing the area icon,
     * and onRefresh calls refreshView before makeParams, so the flag reaches the same request.
     */
    private void checkUseFavoriteArea() {
        CompanyInfoRecord coInfo = AppManager.getInstance().getCompanyInfo();
        if(coInfo.isUseFavoriteArea()) {
            displayTypeInfo.put("areaYn", "Y");
            coInfo.setUseFavoriteAreaYn("");  // 초기화
        }
    }

    /**
     * Does nothing when the requested layout is already active. Otherwise it updates the buttons,
     * installs a new GridLayoutManager with one column for LAYOUT_LIST or two for any other value,
     * and passes the type to the adapter.
     */
    private void clickSortItem(int layoutType) {

        if (this.layoutType != layoutType) {
            this.layoutType = layoutType;
            setupLayoutButtons(layoutType);

            if (mainrecyclerview != null) {
                int gridcol = 2;    // 그리드형
                if(MainAllyStoreAdapter.LAYOUT_LIST == layoutType ) {
                    gridcol = 1;    // 리스트형
                }
                mainrecyclerview.setLayoutManager(new GridLayoutManager(mContext, gridcol));
            }

            if (mainAllyStoreAdapter != null) {
                mainAllyStoreAdapter.updateLayoutType(layoutType);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * With isClear the stored list is emptied and pageIndex reset to 1; a non-empty page then
     * advances it, so a first page of 20 records leaves pageIndex at 2 for the next load-more.
     * Cleared results go through changeAdapter, while appended pages are also passed to the
     * existing adapter.
     */
    private void updateAdapter(ArrayList<StoreRecord> entries, boolean isClear) {

        if(isClear) {
            mainstorerecords.clear();
            pageIndex = 1;
        }
        if(entries.size() > 0) {
            mainstorerecords.addAll(entries);
            pageIndex++;
        }

        if(isClear) {
            changeAdapter();

        }else {
            mainAllyStoreAdapter.updateAdapter(mContext, entries, isClear);
        }
    }

    /**
     * Puts a new adapter over mainstorerecords in the current layoutType and swaps the load-more
     * listener, removing the old one first so only one stays attached; the new listener applies
     * the same sending and pageIndex checks.
     */
    private void changeAdapter() {

        mainAllyStoreAdapter = new MainAllyStoreAdapter(mContext, mainstorerecords, layoutType);
        mainrecyclerview.setAdapter(mainAllyStoreAdapter);
        mainrecyclerview.setHasFixedSize(true);

        if (mRecyclerEndListener != null) {
            mainrecyclerview.removeOnScrollListener(mRecyclerEndListener);
        }
        mRecyclerEndListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                if(!progressDialogWithTimeout.isSending()) {
                    if(pageIndex>1) {
                        requestAPIStoreList(makeParams(false), false);
                    }
                }
            }
        };

        mainrecyclerview.addOnScrollListener(mRecyclerEndListener);

        int gridcol = 2; // 그리드형
        if( MainAllyStoreAdapter.LAYOUT_LIST == layoutType ) {
            gridcol = 1;
        }
        mainrecyclerview.setLayoutManager(new GridLayoutManager(mContext, gridcol));
    }

    //  매장 출력, 필터 항목 조건과 출력 조건값
    private Map<String, String> makeParams(boolean isClear) {

        // isClear forces pageIndex 1 so a reload ignores the page counter. Coordinates are added
        // only when gpsYn is "Y" and location is non-null; with gpsYn "Y" and no location the
        // server gets gpsYn=Y without latitude or longitude.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", "" + (isClear ? 1 : pageIndex));
        params.put("pageSize", "" + pageSize);
        params.put("storeType", selectFilterKey);
        params.put("favoriteYn", displayTypeInfo.get("favoriteYn"));
        params.put("areaYn", displayTypeInfo.get("areaYn"));
        params.put("gpsYn", displayTypeInfo.get("gpsYn"));

        if(displayTypeInfo.get("gpsYn").equals("Y") && location != null) {
            params.put("latitude", "" + location.getLatitude());
            params.put("longitude", "" + location.getLongitude());
        }
        Log.d(getTag(), params.values().toString());
        return params;
    }

    /**
     * Returns silently when the network check fails or a request is already sending. Otherwise it
     * sets the sending flag before queuing, so a second call made before the reply is dropped;
     * params and isClear are captured for the body and for updateAdapter.
     */
    public void requestAPIStoreList(final Map<String, String> params, final boolean isClear) {
        if(!AppUtil.isNetworkCheck(mContext)) return;
        if(progressDialogWithTimeout.isSending()) return;

        progressDialogWithTimeout.setSending(true);

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/store/list/v2";

        StringRequest request = new StringRequest(
                Request.Method.POST,  //HttpMethod ex) GET / POST
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject result = new JSONObject(response.toString());
                            // Only resultCode "OK" changes the list; any other code, or a parsing
                            // failure caught below, is logged and the list stays as it was.
                            if ("OK".equals(result.getString("resultCode"))) {

                                // Each element of response.storeList becomes one StoreRecord, kept
                                // in server order.
                                JSONArray ja = BaseMapper.getArrayList(result.getJSONObject("response"), "storeList");
                                ArrayList<StoreRecord> entries = new ArrayList();
                                for(int i = 0, length=ja.length(); i < length; i++){
                                    JSONObject jo = ja.getJSONObject(i);
                                    StoreRecord entry = StoreMapper.getMapperItem(jo);
                                    entries.add(entry);
                                }
                                updateAdapter(entries, isClear);
                            } else {
                                Log.i(TAG,result.toString());
                            }
                        } catch (Exception e){
                            Log.i(TAG,e.getLocalizedMessage());
                        }finally {
                            // Runs after success, a non-OK result and an exception alike, so the
                            // success listener always dismisses the dialog.
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        VolleyLog.e(getClass().toString(), error.getMessage());
                        // Network and HTTP errors go to the shared error handler and leave the
                        // list untouched.
                        AppManager.getInstance().checkError(mContext, error.getLocalizedMessage(), error);
                        progressDialogWithTimeout.dismiss();
                    };
                }
        ) {
            // POST 방식 통신시 헤더와 파라미터 입력
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A local map that shadows the outer params; Authorization is added only for a
                // non-empty token, so calls without one send just the content-type and accept
                // headers.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                String token = APPCons.getToken();
                if(token.equals("")) return params;
                params.put("Authorization", token);
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body, matching the content type set
                // above.
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Called by the swipe layout and by the toggles. Icons are redrawn first so
     * checkUseFavoriteArea can set areaYn before the parameters are built; the refresh indicator
     * is hidden right after queuing, not when the response arrives.
     */
    @Override
    public void onRefresh() {
        refreshView();
        requestAPIStoreList(makeParams(true), true);
        if (mSwipeRefresh != null) { //null이 아니면
            mSwipeRefresh.setRefreshing(false);  //새로고침 아이콘 제거
        }
    }

    //  출력 조건에 따라 상단 아이콘 상태 변경
    public void refreshView() { // 화면 출력 변경만 한다.
        // In guest mode the favorite, area, GPS and region controls are hidden and icon states are
        // not updated. Any exception is logged and the remaining updates are skipped.
        try {
            if(AppManager.getInstance().isGuestMode()) {
                relativelayoutF.setVisibility(View.GONE);
                areaimageview.setVisibility(View.GONE);
                favoriteimageview.setVisibility(View.GONE);
                gpsimageview.setVisibility(View.GONE);
                return;

            } else {
                favoriteimageview.setVisibility(View.VISIBLE);
            }

            favoriteimageview.setImageDrawable(displayTypeInfo.get("favoriteYn").equals("Y") ? ContextCompat.getDrawable(mContext, R.drawable.icon_store_fav_on): ContextCompat.getDrawable(mContext, R.drawable.icon_store_fav_off));
            checkUseFavoriteArea();
            if (displayTypeInfo.get("areaYn").equals("Y")) {
                relativelayoutF.setVisibility(View.VISIBLE);
                areaimageview.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.store_location_on));
            } else {
                relativelayoutF.setVisibility(View.GONE);
                areaimageview.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.mapicon));
            }
            gpsimageview.setImageDrawable(displayTypeInfo.get("gpsYn").equals("Y") ? ContextCompat.getDrawable(mContext, R.drawable.icon_store_header_gps_on) : ContextCompat.getDrawable(mContext, R.drawable.icon_store_header_gps_off));
        } catch (Exception e) {
            Log.e(getClass().toString(), e.getLocalizedMessage());
        }
    }

    /**
     * Highlights the list button for LAYOUT_LIST and the grid button for LAYOUT_GRID.
     */
    private void setupLayoutButtons(int layout_type) {// 변경된 layout_type 값
        grid1stimageview.setBackgroundResource(layout_type == MainAllyStoreAdapter.LAYOUT_LIST ? R.drawable.list_on: R.drawable.list_off);
        grid2ndimageview.setBackgroundResource(layout_type == MainAllyStoreAdapter.LAYOUT_GRID ? R.drawable.grid_on: R.drawable.grid_off);
    }
}

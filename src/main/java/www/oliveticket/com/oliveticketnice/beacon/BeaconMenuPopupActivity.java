/*
 * Shows a store's lunch and dinner menu for one weekday in a dimmed popup and lets the user page
 * from Monday to Sunday. It starts from the day of the first menu item passed in the intent, or
 * Monday when there are none, and for each day requested posts the store id and day to the server
 * with Volley. Each successful reply becomes exactly two rows, lunch then dinner, with empty
 * placeholders for a missing meal. dayCount moves when a request is sent, and shownDay and
 * lastParams decide whether a reply is applied or the day index is rolled back.
 */
package www.oliveticket.com.oliveticketnice.beacon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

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
import www.oliveticket.com.oliveticketnice.base.BaseActivity;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.MenuMapper;
import www.oliveticket.com.oliveticketnice.model.MenuRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class BeaconMenuPopupActivity extends BaseActivity {

    private Context mContext;
    private TextView textViewMenuTitle;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private TextView textViewClose;
    /**
     * Filled from the intent and handed to the adapter as its first content; replies build a
     * separate local list.
     */
    private ArrayList<MenuRecord> items = new ArrayList<>();
    private BeaconMenuPopupAdapter beaconMenuPopupAdapter;
    private RecyclerView recyclerView;
    private String storeId;
    private StoreRecord storeInfo;
    private ImageButton imageButtonLeft;
    private ImageButton imageButtonRight;
    private String today = "";
    /**
     * Index into dayStr and dayStrConvert of the most recently requested day; it can run ahead of
     * shownDay until a reply arrives.
     */
    int dayCount = 0;
    private int shownDay = 0; // the day whose menu is on screen
    private Map<String, String> lastParams; // the newest request; a reply to an older one is dropped
    /**
     * Same order as dayStrConvert, so one index gives both the day name sent to the server and the
     * Korean title.
     */
    String[] dayStr = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};
    String[] dayStrConvert = {"월요일", "화요일", "수요일", "목요일", "금요일", "토요일", "일요일",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientation(this);
        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);
        // Dims what lies behind the popup window by a factor of 0.7, where 1 would be fully dark.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.activity_beacon_menu_popup);
        // Whatever this reads is replaced below by the first item's day or by Monday.
        today = getIntent().getStringExtra("today");
        // The intent must carry both the items list and storeInfo, since size() and getStoreId()
        // are called on them right away.
        items = getIntent().getParcelableArrayListExtra("items");

        storeInfo = getIntent().getParcelableExtra("storeInfo");
        storeId = storeInfo.getStoreId() + "";


        if (items.size() != 0) {
            today = items.get(0).getDayType();
        } else {
            today = "MONDAY";
        }

        // A day string with no match leaves dayCount at 0, so the title falls back to Monday.
        for (int i = 0; i < dayStr.length; i++) {
            if (dayStr[i].equals(today)) {
                dayCount = i;
            }
        }


        textViewMenuTitle = findViewById(R.id.textViewMenuTitle);
        textViewMenuTitle.setText(dayStrConvert[dayCount]);
        // Starts in step with dayCount, so a failure of the first request has a day to fall back
        // to.
        shownDay = dayCount;

        textViewClose = findViewById(R.id.textViewClose);

        imageButtonLeft = findViewById(R.id.imageButtonLeft);
        imageButtonRight = findViewById(R.id.imageButtonRight);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", storeId);
        params.put("dayType", today);

        // Sent before the RecyclerView and adapter are set up; this works because Volley delivers
        // the reply later on the main thread, after onCreate has finished.
        requestAPIDayTypeMenuList(params, true);

        recyclerView = findViewById(R.id.recyclerView);
        beaconMenuPopupAdapter = new BeaconMenuPopupAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(beaconMenuPopupAdapter);

        imageButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging stops at Monday and does not wrap. dayCount moves before the reply, the
                // title follows it only when a response succeeds, and a failure puts it back.
                if (dayCount > 0) {
                    dayCount--;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("storeId", storeId);
                    params.put("dayType", dayStr[dayCount]);

                    requestAPIDayTypeMenuList(params, true);
                }
            }
        });

        imageButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left button, bounded at Sunday, index 6.
                if (dayCount < 6) {
                    dayCount++;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("storeId", storeId);
                    params.put("dayType", dayStr[dayCount]);

                    requestAPIDayTypeMenuList(params, true);
                }
            }
        });

    }


    /**
     * Without a network it returns at once and puts dayCount back to the day on screen. isClear is
     * passed through to the adapter's update.
     */
    public void requestAPIDayTypeMenuList(final Map<String, String> params, final boolean isClear) {
        // The rollback matters here because the click handlers have already moved dayCount.
        if (!AppUtil.isNetworkCheck(mContext)) {
            dayCount = shownDay;
            return;
        }
        // Holding this map by reference marks it as the newest request.
        lastParams = params;
        RequestQueue mQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/store/ktering/menu/dayType";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Compares references, not contents: after Monday, Tuesday, Monday clicks, the
                // first Monday reply is dropped even though its parameters equal the newest ones.
                if (params != lastParams) return;
                try {

                    JSONObject jObj = new JSONObject(response.toString());
                    String code = jObj.getString("resultCode");
                    if ("OK".equals(code)) {
                        JSONObject jData = jObj.getJSONObject("response");
                        JSONArray jSubArr = jData.getJSONArray("menuList");
                        Map<String, MenuRecord> menuRecordMap = new HashMap<>();
                        if (jSubArr.length() > 0) {
                            for (int i = 0, j = jSubArr.length(); i < j; i++) {
                                MenuRecord menuRecord = MenuMapper.getItemMapper(jSubArr.getJSONObject(i));
                                // Only LUNCH and DINNER are kept; when several records share a
                                // code the last one wins. A record with a null meal code throws
                                // here and ends in the catch below.
                                if (menuRecord.getMealCode().equals("LUNCH")) {
                                    menuRecordMap.put("LUNCH", menuRecord);
                                } else if (menuRecord.getMealCode().equals("DINNER")) {
                                    menuRecordMap.put("DINNER", menuRecord);
                                }
                            }
                        }

                        // Placeholders keep the list at exactly two rows in lunch, dinner order,
                        // even when the server returns no records.
                        if (!menuRecordMap.containsKey("LUNCH")) {
                            MenuRecord menuRecord = new MenuRecord();
                            menuRecord.setMealCode("LUNCH");
                            menuRecordMap.put("LUNCH", menuRecord);
                        }

                        if (!menuRecordMap.containsKey("DINNER")) {
                            MenuRecord menuRecord = new MenuRecord();
                            menuRecord.setMealCode("DINNER");
                            menuRecordMap.put("DINNER", menuRecord);
                        }


                        ArrayList<MenuRecord> items = new ArrayList<>();

                        items.add(menuRecordMap.get("LUNCH"));
                        items.add(menuRecordMap.get("DINNER"));

                        // isClear comes from the caller; both calls in this class pass true.
                        beaconMenuPopupAdapter.updateAdapter(items, isClear);
                        // Only a successful reply commits the day: shownDay and the title follow
                        // dayCount here.
                        shownDay = dayCount;
                        textViewMenuTitle.setText(dayStrConvert[dayCount]);
                    } else {
                        // A resultCode other than OK rolls the day index back and shows the
                        // server's error.
                        dayCount = shownDay;
                        AppManager.getInstance().toastErrorFromRequest(BeaconMenuPopupActivity.this.mContext, jObj);
                    }
                } catch (Exception e) {
                    // Parsing failures roll back too, so dayCount and the title stay in step.
                    dayCount = shownDay;
                    AppManager.getInstance().toastError(BeaconMenuPopupActivity.this.mContext, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                // Only the newest request rolls back; a stale error still shows its toast.
                if (params == lastParams) dayCount = shownDay;
                AppManager.getInstance().toastError(BeaconMenuPopupActivity.this.mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                String token = APPCons.getToken();
                if (token.equals("")) {
                    return headers;
                }
                headers.put("Authorization", token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        // Queued asynchronously, so the method returns before either listener runs.
        mQueue.add(request);
    }
}

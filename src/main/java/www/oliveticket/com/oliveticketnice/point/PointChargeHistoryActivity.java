/*
 * Loads the user's charge-request history from the server page by page and lists it in a
 * RecyclerView. onCreate requests page 1 with "ALL" status. Each successful response appends
 * mapped records to historyRecords, updates hasNext and lastindex, and calls mainPointSetting.
 * After the first page, mainPointSetting builds the adapter and the endless-scroll listener; after
 * later pages it only refreshes the adapter. The scroll listener asks for the next page only while
 * hasNext is "true".
 */
package www.oliveticket.com.oliveticketnice.point;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PointChargeHistoryAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.PointPolicyMapper;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointChargeHistoryActivity extends AppCompatActivity {
    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private ArrayList<PointPolicyRecord> historyRecords = new ArrayList<>();
    private RecyclerView mainrecyclerview;
    private PointChargeHistoryAdapter historyAdapter;
    /**
     * Page index sent to the server starts at 1 and is raised only when a further page loads.
     */
    private int lastindex = 1;
    /**
     * Rows requested per page. It is also the threshold that decides hasNext.
     */
    private int sizePage = 20;
    /**
     * Holds "true" or "false" as text after each successful response. It is empty until the first
     * one, so scrolling loads nothing before then.
     */
    private String hasNext = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_charge_history);
        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mainrecyclerview = findViewById(R.id.itemrecyclerview);

        // First load always asks for page 1 with size 20 and every status.
        requestAPIPointHistory(String.valueOf(lastindex), String.valueOf(sizePage),"ALL");
    }

    /**
     * size is the record count before the latest page was appended. A nonzero value means an
     * earlier page already built the adapter, so only a refresh is needed.
     */
    private void mainPointSetting(int size) {
        if (size != 0) {
            if(historyAdapter != null){
                historyAdapter.notifyDataSetChanged();
            }
            return;
        }

        // When the first page comes back empty, a single record marked empty is added in place of
        // real rows.
        if(historyRecords.size() == 0) {
            PointPolicyRecord item = new PointPolicyRecord();
            item.setEmptyItem(true);
            historyRecords.add(item);
        }

        // Adapter, layout manager and scroll listener are set up only on the first page, so the
        // listener is added once.
        historyAdapter = new PointChargeHistoryAdapter(mainrecyclerview.getContext(), historyRecords);
        mainrecyclerview.setAdapter(historyAdapter);
        mainrecyclerview.setHasFixedSize(true);
        mainrecyclerview.setLayoutManager(new LinearLayoutManager(this));

        // current_page from the listener is not used; the next index is lastindex + 1. For
        // example, after page 1 succeeds, the next call asks for page 2.
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                if(hasNext.equals("true")) {
                    requestAPIPointHistory(String.valueOf(lastindex + 1), String.valueOf(sizePage),"ALL");
                }
            }
        };
        mainrecyclerview.addOnScrollListener(scrollListener);
    }

    public void requestAPIPointHistory(String pageIndex, String pageSize, String status){
        if(!AppUtil.isNetworkCheck(mContext)){
            return;
        }
        if(!progressDialogWithTimeout.show("requestAPIPointHistory")){
            return;
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/point/request/history";

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // 결과 값을 가져옵니다.
                            JSONObject jsonResponse = new JSONObject(response.toString());
                            String resultCode = jsonResponse.getString("resultCode");
                            if("OK".equals(resultCode)) {
                                JSONObject jsonObjectResponse = jsonResponse.getJSONObject("response");
                                JSONArray requestList = jsonObjectResponse.getJSONArray("requestList");
                                // New records go after the existing ones. The old count is kept so
                                // mainPointSetting can tell the first page from later ones.
                                int size = historyRecords.size();
                                for (int ii = 0; ii < requestList.length(); ii++) {
                                    PointPolicyRecord item = PointPolicyMapper.getMapperItem(requestList.getJSONObject(ii));
                                    historyRecords.add(size + ii, item);
                                }
                                // A full page means more rows may follow on the next page.
                                hasNext = String.valueOf(requestList.length() >= sizePage);
                                // lastindex advances only after a successful parse. After an
                                // error, the next scroll asks for the same page again.
                                lastindex = Integer.parseInt(pageIndex);
                                mainPointSetting(size);
                            } else {
                                if(AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, jsonResponse);
                                }
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            // The progress dialog is dismissed at once here, whether parsing
                            // succeeded or threw.
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.e(getClass().toString(), volleyError.getMessage());
                AppManager.getInstance().toastError(mContext, volleyError.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }){
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("pageIndex",pageIndex);
                params.put("pageSize",pageSize);
                // Both callers in this class pass "ALL".
                params.put("status",status);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept","application/json");
                // Sends APPCons.getToken() as the Authorization header, as in the other point
                // requests.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

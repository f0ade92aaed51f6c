/*
 * Shows the mobile-coupon products of the store passed in the "storeItem" extra and opens a detail
 * screen for the one the user taps. The adapter owns the paging state and calls back into
 * requestAPIList with its parameters. This activity sends the POST, turns the "mobileCouponList"
 * array into records and hands them back through updateAdapter. The first load clears the list,
 * and each scroll-triggered load appends to it. A successful result from the detail screen is
 * passed up as this screen's result, and this screen then closes.
 */
package www.oliveticket.com.oliveticketnice.mobilecoupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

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
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.MobileCouponMapper;
import www.oliveticket.com.oliveticketnice.mobilecoupon.adapter.MobileCouponAdapter;
import www.oliveticket.com.oliveticketnice.model.MobileCouponRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * 모바일쿠폰 상품리스트
 */
public class MobileCouponctivity extends AppCompatActivity {

    // 상품 선택
    private static final int REQUEST_CODE_DETAIL = 0x000B;

    private Context mContext;
    private MobileCouponAdapter adapter;
    /**
     * Also acts as a request gate: requestAPIList sends nothing when show returns false, and both
     * the success and error paths dismiss it.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    // 매장정보
    private StoreRecord storeItem;

    /**
     * Passed to the adapter as its starting list. The adapter's first updateAdapter finds it empty
     * and switches to the list from the response, so after that this field no longer holds what is
     * shown.
     */
    public ArrayList<MobileCouponRecord> items = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_sms);
        mContext = this;
        // Must exist before the first adapter.requestAPIList call below, because requestAPIList
        // uses it straight away.
        progressDialogWithTimeout = AppUtil.createSendingDialog(MobileCouponctivity.this);

        // storeItem must be present: its name and store id are read below, and it is forwarded to
        // the detail screen.
        storeItem = getIntent().getParcelableExtra("storeItem");

        // 닫기버튼
        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 매장명
        TextView textViewStoreName = findViewById(R.id.textViewStoreName);
        // The store id given to the adapter is sent as the brandId parameter of every list
        // request.
        textViewStoreName.setText(storeItem.getStoreName());

        // 모바일쿠폰 리스트
        adapter = new MobileCouponAdapter(mContext, "모바일쿠폰 리스트가 없습니다.", items, storeItem.getStoreId());
        recyclerView = findViewById(R.id.itemrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // 스크롤 리스너
        EndlessRecyclerOnScrollListener endlessScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Passes false, so the adapter keeps its current pageIndex and the arriving rows
                // are appended rather than replacing the list.
                adapter.requestAPIList(false);
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);
        // Passes true, so page 1 is requested and the list is cleared when the response arrives.
        adapter.requestAPIList(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the detail screen closes this one, forwarding its data to this
        // screen's caller. A cancel leaves the list open.
        if (requestCode == REQUEST_CODE_DETAIL) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        return;

    }

    // region 상품

    /**
     * 상품 상세 화면으로 이동
     * @param mobileCouponItem
     */
    public void showDetail(MobileCouponRecord mobileCouponItem) {

        // The detail screen gets both the chosen coupon and the store, and its result returns
        // through onActivityResult under REQUEST_CODE_DETAIL.
        Intent intent = new Intent(MobileCouponctivity.this, MobileCouponDetailActivity.class);
        intent.putExtra("mobileCouponItem", mobileCouponItem);
        intent.putExtra("storeItem", storeItem);
        startActivityForResult(intent, REQUEST_CODE_DETAIL);

    }

    // endregion

    // region API

    /**
     * 상품 리스트
     */
    private void updateAdapter(ArrayList<MobileCouponRecord> items, boolean isClear) {
        // When isClear is true, the adapter empties its list and restarts paging at 1 before
        // adding the new rows.
        adapter.updateAdapter(items, isClear);
    }

    /**
     * API
     * @param relativeUrl
     * @param params
     * @param isClear
     */
    public void requestAPIList(String relativeUrl, final Map<String, String> params, final boolean isClear) {

        // If the dialog refuses to show, no request goes out and the adapter's pageIndex is not
        // advanced, so a later load asks for the same page again.
        if(!progressDialogWithTimeout.show("requestAPIList")) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();

        String url = APPCons.getURL() + relativeUrl;

        // Volley delivers both listeners on the main thread, so they can touch the adapter and the
        // dialog directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject objectResponse = new JSONObject(response.toString());
                    // Only resultCode "OK" yields rows. Any other code shows the server's error
                    // through toastErrorFromRequest and leaves the list unchanged.
                    if("OK".equals(objectResponse.getString("resultCode"))){
                        JSONObject subObjectResponse = objectResponse.getJSONObject("response");
                        // Expected shape:
                        // {"resultCode":"OK","response":{"mobileCouponList":[...]}}. A missing key
                        // throws JSONException.
                        JSONArray array = subObjectResponse.getJSONArray("mobileCouponList");

                        ArrayList<MobileCouponRecord> takeoutDatas = new ArrayList<>();
                        int iLen = array.length();
                        for(int i=0; i < iLen; i++) {
                            MobileCouponRecord countItem = MobileCouponMapper.getMapperItem(array.getJSONObject(i));
                            // Marking every row VIEW makes the adapter inflate the coupon item
                            // layout for it instead of the placeholder.
                            countItem.setViewType(MobileCouponAdapter.VIEW);
                            takeoutDatas.add(countItem);
                        }

                        // An empty array still reaches the adapter, which advances pageIndex
                        // anyway.
                        updateAdapter(takeoutDatas, isClear);

                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, objectResponse);
                    }
                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } catch (Exception e) {
                    // Any other failure while mapping rows is also only shown as a toast.
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    progressDialogWithTimeout.dismiss();
                }
                return;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the error is logged and shown, and the dialog is
                // dismissed; the list and pageIndex stay as they were.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The adapter's map (pageIndex, pageSize, brandId) goes out as the form-encoded
                // POST body.
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This local map holds only headers and hides the outer params inside this method.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                // The token from APPCons is sent unchanged as the Authorization value.
                params.put("Authorization", APPCons.getToken());
                return params;
            }
        };

        queue.add(stringRequest);

    }

    // endregion

}

/*
 * Shows the user's point balances and the list of charge policies the server offers, and hands a
 * chosen policy to a detail screen. The balances come from long intent extras. onCreate calls
 * requestAPIPointPolicy, which posts an empty form, maps the returned meal times and policies,
 * appends the policies to pointPolicyRecords and passes that list to mainPointSetting for display.
 * showPointChargeDetail starts the detail screen for a result, and a RESULT_OK answer closes this
 * screen as well.
 */
package www.oliveticket.com.oliveticketnice.point;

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
import www.oliveticket.com.oliveticketnice.adapter.PointChargePolicyAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.PointPolicyMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.model.MealRecord;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointChargeActivity extends AppCompatActivity {
    private Context mContext;
    private RecyclerView recyclerview;
    private PointChargePolicyAdapter rechargePointAdapter;

    /**
     * Accumulates policies across requests, and mainPointSetting wraps this same list in a new
     * adapter each time.
     */
    private ArrayList<PointPolicyRecord> pointPolicyRecords = new ArrayList<>();
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    private TextView textViewOlivePoint;
    private TextView textViewAvailablePoint;

    private long oliveTotalPoint = 0;
    private long totalPoint = 0;
    private long availablePoint = 0;

    /**
     * Request code that onActivityResult matches to recognise the detail screen's answer.
     */
    private static final int REQUEST_POINT_CHARGE = 499;

    private UserInfoRecord userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_charge_re);

        this.mContext = PointChargeActivity.this;
        // A missing extra gives 0, so the matching balance field then shows a formatted zero.
        oliveTotalPoint = getIntent().getLongExtra("oliveTotalPoint", 0);
        totalPoint = getIntent().getLongExtra("totalPoint", 0);
        availablePoint = getIntent().getLongExtra("availablePoint", 0);

        userInfo = AppManager.getInstance().getCurrentUserInfo();

        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);

        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerview = findViewById(R.id.itemrecyclerview);

        TextView textviewshowrefund = findViewById(R.id.textviewshowrefund);
        textviewshowrefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the charge history screen; this screen stays on the back stack.
                Intent chargehistoryintent = new Intent(mContext, PointChargeHistoryActivity.class);
                startActivity(chargehistoryintent);
            }
        });

        textViewOlivePoint = findViewById(R.id.textViewOlivePoint);
        textViewAvailablePoint = findViewById(R.id.textViewAvailablePoint);

        // Appending "" turns each long into a string for AppUtil's number formatting.
        textViewOlivePoint.setText(AppUtil.getConvertNumberFormat(oliveTotalPoint + ""));
        textViewAvailablePoint.setText(AppUtil.getConvertNumberFormat(availablePoint + ""));

        // point policy
        requestAPIPointPolicy();
    }

    private void mainPointSetting(ArrayList<PointPolicyRecord> items) {
        // Refreshes any previous adapter, then always builds a new one over the given list.
        if (rechargePointAdapter != null) {
            rechargePointAdapter.notifyDataSetChanged();
        }

        // An empty result gets one placeholder flagged as an empty item. The list is therefore
        // never empty, so the block below always runs and the adapter has something to render.
        if (items.size() == 0) {
            PointPolicyRecord emptyItem = new PointPolicyRecord();
            emptyItem.setEmptyItem(true);
            items.add(emptyItem);
        }

        if (items.size() > 0) {
            rechargePointAdapter = new PointChargePolicyAdapter(mContext, items);

            recyclerview.setAdapter(rechargePointAdapter);
            recyclerview.setHasFixedSize(true);
            recyclerview.setLayoutManager(new LinearLayoutManager(this));

            // onLoadMore does nothing, so scrolling never fetches further pages.
            EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore(int current_page) {
                }
            };

            recyclerview.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void requestAPIPointPolicy() {
        // Without a network connection the method returns silently, before any progress dialog is
        // shown.
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        // The string tags this request. When show returns false, nothing is sent.
        if (progressDialogWithTimeout.show("requestAPIPointPolicy") == false) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/point/policy/list";

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response received.
                try {
                    JSONObject result = new JSONObject(response.toString());

                    String resultCode = result.getString("resultCode");
                    if ("OK".equals(resultCode)) {
                        JSONObject responseJson = result.getJSONObject("response");
                        // Meal times are mapped first because each policy mapping receives the
                        // full meal list.
                        JSONArray mealTimeList = responseJson.getJSONArray("mealTimeList");
                        ArrayList<MealRecord> mealArr = new ArrayList<MealRecord>();
                        for (int i = 0, size = mealTimeList.length(); i < size; i++) {
                            mealArr.add(StoreMapper.getMapperMealItem(mealTimeList.getJSONObject(i)));
                        }

                        JSONArray policyList = responseJson.getJSONArray("policyList");
                        // Each insert index is listItemsize + i, which appends after earlier
                        // entries. With 2 records already held and 3 policies returned, they land
                        // at indexes 2, 3 and 4.
                        int listItemsize = pointPolicyRecords.size();
                        for (int i = 0; i < policyList.length(); i++) {
                            PointPolicyRecord mealItem = PointPolicyMapper.getMapperItem(policyList.getJSONObject(i), mealArr);

                            pointPolicyRecords.add((listItemsize + i), mealItem);
                        }

                        mainPointSetting(pointPolicyRecords);
                    } else {

                        // 다른 기기에서 로그인 했을 경우
                        if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            return;
                        } else {
                            // Every other non-OK code is turned into a toast built from the whole
                            // response object.
                            AppManager.getInstance().toastErrorFromRequest(mContext, result);

                        }
                    }
                } catch (JSONException e) {
                    // Malformed or missing JSON fields raise JSONException, which is shown as a
                    // toast.
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is logged and toasted, and the progress dialog is
                // dismissed here because the success listener's finally does not run.
                VolleyLog.e(this.getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends no form fields; the user is identified only by the Authorization header.
                Map<String, String>  params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // Per-user token from APPCons.getToken(), unlike the fixed token in the barcode
                // charge request.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Matches the Content-Type header, so the empty form body is declared with the
                // same encoding.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        // Adding request to request queue
        queue.add(sr);
    }

    public void showPointChargeDetail(PointPolicyRecord item) {
        Intent intent = new Intent(mContext, PointChargeDetailActivity.class);
        // Passes the chosen policy as the "item" extra and waits for the answer under
        // REQUEST_POINT_CHARGE.
        intent.putExtra("item", item);
        startActivityForResult(intent, REQUEST_POINT_CHARGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the detail screen closes this screen. Cancel or any other code
        // leaves the list open.
        if (requestCode == REQUEST_POINT_CHARGE) {
            if(resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}

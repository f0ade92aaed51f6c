/*
 * Shows a shared-payment request opened from a push notification and lets the user approve or
 * decline it. onCreate reads payWithCode and storeItem from the launching intent, wires the
 * buttons, and then fires the status request and the point request. The status response fills the
 * header views and puts the other participants into pointResultFrom, which mainPointSetting hands
 * to the RecyclerView adapter. Every paywith call (status, approve, deny) posts the same
 * payWithCode field as its only form parameter. Approve, a successful deny, and an
 * already-approved status each end in a dialog that moves to MainActivity with CLEAR_TOP and
 * SINGLE_TOP.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PayTogetherResultAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.PayWithInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.SearchEmpMapper;
import www.oliveticket.com.oliveticketnice.model.PayWithInfoRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.store.StoreDetailActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayWithFromPushActivity extends AppCompatActivity {
    private static final String TAG = "www.oliveticket.com.oliveticketnice.payment.PayWithFromPushActivity";
    private Context mContext;

    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private TextView textnameme,textviewnumme,textviewrealpoint;
    private TextView textviewstorename;
    private TextView textViewOlivePoint,textViewAvailablePoint;
    /**
     * Holds the approve-all flag from the last status response; "Y" makes the status handler treat
     * the request as already processed instead of showing it.
     */
    private String allApproveYn = "N";
    /**
     * Set from the intent in onCreate before any request is built, and read again by each
     * request's getParams when Volley sends it.
     */
    private String payWithCode = "";
    /**
     * Starts as the parcelable from the intent and is replaced on each status response that is not
     * yet fully approved; the store-detail icon always opens whichever value is current.
     */
    private StoreRecord storeItem;
    public RecyclerView mainrecyclerview;
    public PayTogetherResultAdapter payTogetherResultAdapter;
    /**
     * Holds the participants other than the requester; the same list instance is passed to the
     * adapter, and the status handler clears and refills it.
     */
    public ArrayList<SearchEmpRecord> pointResultFrom = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_with_from_push);
        // Kept as a field so listeners, dialogs and Volley callbacks, whose own this is the
        // anonymous class, can reach the activity as a Context.
        mContext = this;

        // Created before any request method can run, because each of them calls show on it first
        // and returns early if show returns false.
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        // 뒤로가기
        RelativeLayout relativelayoutBack = findViewById(R.id.backrelativelaytout);
        // The on-screen back area opens the same confirmation as the system back key, so both
        // paths can only leave through a deny request.
        relativelayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogPayWithCancelFromPush();
            }
        });

        textViewOlivePoint = findViewById(R.id.textViewOlivePoint);
        textViewAvailablePoint = findViewById(R.id.textViewAvailablePoint);

        payWithCode = getIntent().getStringExtra("payWithCode");

        storeItem = getIntent().getParcelableExtra("storeItem");
        textviewstorename = findViewById(R.id.storenameTextView);
        ImageView imageViewStoreDetail = findViewById(R.id.imageviewStoreDetail);
        imageViewStoreDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a status response this passes a StoreRecord built from only a store id and
                // name, not the original parcelable.
                Intent intent = new Intent(mContext, StoreDetailActivity.class);
                intent.putExtra("storeItem", storeItem);
                startActivity(intent);
            }
        });
        textnameme = findViewById(R.id.userNameTextView);
        textviewnumme = findViewById(R.id.textviewnumme);
        textviewrealpoint = findViewById(R.id.textViewCoupon);

        RelativeLayout relativelayoutcan = findViewById(R.id.relativelayoutcan);
        RelativeLayout relativelayoutreq = findViewById(R.id.relativelayoutrequest);

        relativelayoutreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approve is sent at once with no confirmation dialog.
                requestAPIApprovePayWith();
            }
        });

        relativelayoutcan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decline button also sends the deny request directly, while back and the back
                // area ask for confirmation first.
                requestAPIdDenyPayWith();
            }
        });

        mainrecyclerview = findViewById(R.id.recyclerviewMain);

        RelativeLayout refreshRelativelayout = findViewById(R.id.refreshRelativelayout);
        refreshRelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual refresh reruns the status request, which rebuilds the participant list
                // from scratch.
                requestAPIPayWithStatus();
            }
        });

        // With no cached token, the status request runs only if stored user info exists; otherwise
        // MainActivity is brought forward, and CLEAR_TOP closes any activities above an existing
        // instance in the task.
        if (APPCons.CYBERMEAL_TOKEN_CE.equals("")) {
            if(APPCons.hasUserInfo(mContext)){
                requestAPIPayWithStatus();
            }else {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }else {
            requestAPIPayWithStatus();
        }

        // The point request runs in every branch, including the one that redirects to
        // MainActivity.
        requestAPIPoint();
    }

    public void mainPointSetting(final ArrayList<SearchEmpRecord> pointRecode) {
        // An empty list sets nothing up. The recycler keeps whatever adapter it already had and
        // is told its list changed, or stays without one on the first call.
        if(pointRecode.size() > 0) {
            // Each non-empty call builds a new adapter over the given list and gives the recycler
            // a new LinearLayoutManager, so the rows shown always come from the latest list.
            payTogetherResultAdapter = new PayTogetherResultAdapter(mContext, pointRecode);
            mainrecyclerview.setAdapter(payTogetherResultAdapter);

            mainrecyclerview.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            mainrecyclerview.setLayoutManager(linearLayoutManager);

            EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener =
                    new EndlessRecyclerOnScrollListener() {
                        @Override
                        public void onLoadMore(int current_page) {}};

            mainrecyclerview.addOnScrollListener(endlessRecyclerOnScrollListener);
        } else if (mainrecyclerview.getAdapter() != null) {
            mainrecyclerview.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Posts payWithCode to the status endpoint and renders the result; it runs from onCreate and
     * from the refresh button.
     */
    public void requestAPIPayWithStatus() {
        // If there is no network, or the progress dialog refuses to show, no request is queued and
        // none of the callbacks below ever run.
        if (!AppUtil.isNetworkCheck(mContext)) return;
        if (!progressDialogWithTimeout.show("requestAPIPayWithStatus")) return;
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/ticket/paywith/status";

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject baseResponse = new JSONObject(response.toString());
                    String resultCode = baseResponse.getString("resultCode");
                    // Only an "OK" result code is parsed further; any other code goes to the login
                    // or error handling below.
                    if ("OK".equals(resultCode)) {

                        JSONObject reponsejsonObj = baseResponse.getJSONObject("response");
                        JSONObject payWithInfoObj = reponsejsonObj.getJSONObject("payWithInfo");
                        PayWithInfoRecord payWithInfoRecord = PayWithInfoMapper.getMapperItem(payWithInfoObj);

                        textviewstorename.setText(payWithInfoRecord.getStoreName());
                        textnameme.setText("요청자 " + payWithInfoRecord.getCreatorName());
                        allApproveYn = payWithInfoRecord.getApproveAllYn();
                        // A request already approved by everyone shows a notice and then moves to
                        // MainActivity; storeItem and the list keep their earlier contents.
                        if (allApproveYn.equals("Y")) {
                            Intent intent =new Intent(PayWithFromPushActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            AppManager.getInstance().alertDialogMove(mContext,"이미 처리된 알림입니다.",intent);
                        } else {
                            // The store is rebuilt from the response's id and name, so the detail
                            // screen reflects the request's own store.
                            storeItem = new StoreRecord(payWithInfoRecord.getStoreId(), payWithInfoRecord.getStoreName());

                            JSONArray delegatorList = reponsejsonObj.getJSONArray("delegatorList");
                            // pointResultFrom is emptied before each refill, so a refresh never
                            // keeps rows from an earlier response.
                            pointResultFrom.clear();

                            // Splits the delegators by name. For example, if the creator name is X
                            // and the list holds X, Y and Z, X fills the department and amount
                            // header, and Y and Z become rows. If more than one entry matches the
                            // creator's name, each of them writes the header and the last one
                            // stays.
                            for (int i = 0; i < delegatorList.length(); i++) {
                                JSONObject delegatorObj = delegatorList.getJSONObject(i);
                                SearchEmpRecord payWithDelegatorDTO = SearchEmpMapper.getMapperItem(delegatorObj);
                                if (payWithInfoRecord.getCreatorName().equals(payWithDelegatorDTO.getEmpName())) {
                                    textviewnumme.setText(payWithDelegatorDTO.getEmpDepart());
                                    // The amount is concatenated with an empty string so the
                                    // formatter, which takes a String, can be given a number.
                                    textviewrealpoint.setText(AppUtil.getConvertNumberFormat(payWithDelegatorDTO.getPayAmount() + ""));
                                }else {
                                    pointResultFrom.add(payWithDelegatorDTO);
                                }
                            }

                            // Called even when no other participant was found; in that case
                            // mainPointSetting only refreshes an adapter the recycler already has.
                            mainPointSetting(pointResultFrom);
                        }
                    } else {
                        // A result code that means the account is signed in elsewhere gets its own
                        // dialog; every other failure shows the server's error as a toast.
                        if(AppManager.getInstance().isAnotherLogin(resultCode)){
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        }else{
                            AppManager.getInstance().toastErrorFromRequest(mContext,baseResponse);
                        }
                    }
                } catch (JSONException e) {
                    // A missing key, such as response, payWithInfo or delegatorList, ends up here
                    // and is shown as a toast.
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    // The finally block dismisses the dialog on every onResponse path, whether the
                    // result is success, failure or a parse error.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures skip onResponse entirely, so this listener must
                // dismiss the dialog itself.
                VolleyLog.e(this.getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The request code is the only body field, sent as form-encoded data.
                params.put("payWithCode", payWithCode);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The token is read when Volley builds the request, not when this method is
                // called.
                headers.put("Authorization", APPCons.getToken());

                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Matches the Content-Type header so the parameters from getParams are encoded as
                // a URL-encoded form body.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(sr);
    }

    /**
     * Posts payWithCode to the approve endpoint; on "OK" it shows a message saying that the final
     * charge happens when the requester pays, then moves to MainActivity.
     */
    public void requestAPIApprovePayWith() {
        if (!AppUtil.isNetworkCheck(mContext)) return;
        if (!progressDialogWithTimeout.show("requestAPIApprovePayWith")) return;
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/ticket/paywith/approve";

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject baseResponse = new JSONObject(response.toString());
                    String resultCode = baseResponse.getString("resultCode");
                    if ("OK".equals(resultCode)) {
                        Intent intent =new Intent(PayWithFromPushActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        AppManager.getInstance().alertDialogMove(mContext,"승인이 완료되었습니다 \n최종결제는 요청자가 결제시 완료됩니다.",intent);
                    } else {
                        if(AppManager.getInstance().isAnotherLogin(resultCode)){
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        }else{
                            AppManager.getInstance().toastErrorFromRequest(mContext,baseResponse);
                        }
                    }
                } catch (JSONException e) {
                    // Unlike the other handlers, a parse error here is shown in an alert dialog
                    // rather than a toast.
                    AppManager.getInstance().alertDialogError(mContext,e.getLocalizedMessage());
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("payWithCode", payWithCode);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(sr);
    }

    /**
     * Posts payWithCode to the deny endpoint; it is reached from the decline button and from the
     * confirm button of the cancel dialog.
     */
    public void requestAPIdDenyPayWith() {
        if (!AppUtil.isNetworkCheck(mContext)) return;
        if (!progressDialogWithTimeout.show("requestAPIdDenyPayWith")) return;
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/ticket/paywith/deny";

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject baseResponse = new JSONObject(response.toString());
                    String resultCode = baseResponse.getString("resultCode");
                    if ("OK".equals(resultCode)) {
                        Intent intent =new Intent(PayWithFromPushActivity.this.mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        AppManager.getInstance().alertDialogMove(mContext,"같이결제를 취소하였습니다.",intent);
                    } else {
                        if(AppManager.getInstance().isAnotherLogin(resultCode)){
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        }else{
                            // Non-OK replies that are not the other-login case show the server's
                            // message field, and only when it is non-empty; a reply without that
                            // key throws and is handled by the catch below.
                            String message = baseResponse.getString("message");
                            if (message.length() > 0) {
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("payWithCode", payWithCode);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(sr);
    }

    /**
     * super is not called, so the back key never closes this screen by itself; leaving it goes
     * through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        alertDialogPayWithCancelFromPush();
    }

    /**
     * Builds a confirm dialog from dialog_confirm with custom text and buttons; it is not
     * cancelable, so only its two buttons can close it.
     */
    public void alertDialogPayWithCancelFromPush() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.dialog_confirm, null);
        builder.setView(mainView);
        TextView textViewTitle = mainView.findViewById(R.id.textViewDetail);
        textViewTitle.setText("같이결제를 취소하시겠습니까?");
        Button confirm = mainView.findViewById(R.id.btn_submit);
        confirm.setText("확인");
        Button cancel = mainView.findViewById(R.id.btn_cancel);
        cancel.setText("취소");

        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        // The listeners are attached after show; the buttons are views of the inflated layout, so
        // they exist before the dialog is displayed.
        alert.show();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alert.dismiss();
                    // The dialog is dismissed before the deny request starts, so its progress
                    // dialog is not stacked under this one.
                    requestAPIdDenyPayWith();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cancel only closes the dialog and leaves the request open on screen.
                    alert.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts to the point-list endpoint with headers only; there is no getParams override, so no
     * form fields are sent.
     */
    private void requestAPIPoint() {

        if (!AppUtil.isNetworkCheck(mContext)) return;
        if (!progressDialogWithTimeout.show("requestAPIPoint")) return;
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/point/list";

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject baseResponse = new JSONObject(response.toString());
                    String resultCode = baseResponse.getString("resultCode");
                    if ("OK".equals(resultCode)) {

                        JSONObject jsonResponse = baseResponse.getJSONObject("response");
                        progressDialogWithTimeout.dismiss();
                        // The three totals are read through BaseMapper.getLong from the response
                        // object and passed together to successAPIPoint.
                        long totalOlivePoint = BaseMapper.getLong(jsonResponse, "totalOlivePoint");
                        long totalPoint = BaseMapper.getLong(jsonResponse, "totalPoint");
                        long availablePoint = BaseMapper.getLong(jsonResponse, "availablePoint");
                        successAPIPoint(totalOlivePoint,totalPoint,availablePoint);
                    } else {
                        if(AppManager.getInstance().isAnotherLogin(resultCode)){
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        }else{
                            AppManager.getInstance().toastErrorFromRequest(mContext,baseResponse);
                        }
                    }
                } catch (Exception e) {
                    // Exception is caught here instead of JSONException, so errors thrown while
                    // reading the totals are also shown as a toast.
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());

                return headers;
            }

        };
        queue.add(sr);
    }

    /**
     * Receives the three totals parsed in requestAPIPoint, in the order total olive points, total
     * points, available points.
     */
    private void successAPIPoint(long totalOlivePoint,long totalPoint,long availablePoint) {
    }
}

/*
 * Shows the state of a shared payment that the current user started, and lets the user complete it
 * once every other participant has approved. onCreate reads the store, the payer list and the
 * payment code from the launching intent, then posts one status request. Later status comes from a
 * three-second poll: onResume arms it, onPause stops it, and each poll response arms the next run.
 * Status responses update the total, the all-approved flag, the server's payment code and the list
 * of other participants. The apply button completes the payment only when that flag is "Y"; a
 * completed payment returns a ticket record to the caller as the activity result.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PayTogetherResultAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.PayWithInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.SearchEmpMapper;
import www.oliveticket.com.oliveticketnice.mapper.TicketMapper;
import www.oliveticket.com.oliveticketnice.model.PayWithInfoRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.setting.SettingChangeUserInfoActivity;
import www.oliveticket.com.oliveticketnice.store.StoreDetailActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayTogetherResultActivity extends AppCompatActivity {
    /**
     * Request code used when the mobile coupon dialog opens the member-info screen;
     * onActivityResult does not act on it.
     */
    static private final int REQUEST_CODE_MEMBERINFO = 9872;

    /**
     * One progress indicator shared by all four requests. Each request returns early when its show
     * call returns false, so no request is sent in that case.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private Context mContext;
    private StoreRecord storeItem;
    /**
     * Amount of entry 0 in the intent's payer list, shown next to the user's name; the total label
     * is filled from the server instead.
     */
    private long payAmount;
    /**
     * Server's all-approved flag. It stays "N" until a status response arrives, so the first apply
     * tap always refreshes status before deciding. The button path compares it case-insensitively,
     * but the poll compares it case-sensitively.
     */
    private String allApproveYn = "N";
    /**
     * Static, so the list is shared by every instance and overwritten by each onCreate. It must be
     * non-empty, because entry 0 supplies the user's name and amount.
     */
    public static ArrayList<SearchEmpRecord> searchEmpList = new ArrayList<>();
    /**
     * Participants from the latest status response, minus the user. It is cleared and refilled on
     * each response and handed to the adapter as the same list object.
     */
    public ArrayList<SearchEmpRecord> delegatorList = new ArrayList<>();
    public RecyclerView mainrecyclerview;
    public PayTogetherResultAdapter payTogetherResultAdapter;
    /**
     * Latest status record; null until the first OK status response.
     */
    private PayWithInfoRecord payWithInfoRecord;
    private String name;
    /**
     * Payment code as returned by the server in the last status response. The complete request
     * sends this code, not the intent's code, and it stays empty until a status response succeeds.
     */
    private String payWithCodefrom = "";
    /**
     * Selects the completion endpoint, the extra goodsId parameter and the coupon confirmation
     * dialog.
     */
    private boolean isMobileCouponType = false;
    /**
     * Recomputed each time the coupon dialog is built, and read by that dialog's OK button.
     */
    private boolean hasPhoneNumber = true;
    private String goodsId = "";
    /**
     * Code from the intent, used by every status request and every poll.
     */
    private String payWithCode = "";
    private TextView totalTextview;

    /**
     * Set once a poll sees approveAllYn equal to "Y". After that the timer task skips its poll,
     * and requestAPICheckPayWithStatus stops the timer. Nothing resets it.
     */
    private boolean isPayComplete = false;


    /**
     * Also acts as the active-screen marker: onPause sets it to null, and response handlers re-arm
     * polling only while it is non-null. It starts non-null, so the status response from onCreate
     * may arm the poll as well; startTimerCheckStatus cancels any earlier timer, so only one stays
     * scheduled.
     */
    private Timer mTimerTimeout = new Timer();
    /**
     * Pending one-shot task of the current timer, kept so it can be cancelled together with the
     * timer.
     */
    private TimerTask mTaskTimeout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_together_result);

        mContext = this;
        // Created once here and reused by every request on this screen.
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);


        TextView naviCancelTextview = findViewById(R.id.naviCancelTextView);
        naviCancelTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        TextView storenameTextView = findViewById(R.id.storenameTextView);
        ImageView storeDetailImageview = findViewById(R.id.storeDetailImageView);
        TextView userNameTextView = findViewById(R.id.userNameTextView);
        TextView userPriceTextView = findViewById(R.id.userpriceTextView);
        RelativeLayout refershRelativelayout = findViewById(R.id.refreshRelativelayout);
        mainrecyclerview = findViewById(R.id.recyclerviewMain);
        TextView totalTitleTextview = findViewById(R.id.totalTitleTextview);
        totalTextview = findViewById(R.id.totalTextview);
        TextView applyTextView = findViewById(R.id.applyTextView);

        // Both extras are required. A missing store or an empty or missing payer list throws
        // below, before the screen is set up.
        storeItem = getIntent().getParcelableExtra("storeItem");
        searchEmpList = getIntent().getParcelableArrayListExtra("searchEmpList");
        // Entry 0 is treated as the current user, and its name later filters that user out of the
        // participant list.
        name = searchEmpList.get(0).getEmpName();
        payAmount = searchEmpList.get(0).getPayAmount();

        isMobileCouponType = getIntent().getBooleanExtra("isMobileCoupon", false);
        goodsId = getIntent().getStringExtra("goodsId");
        // getStringExtra yields null for an absent extra. goodsId is only sent for mobile coupon
        // payments.
        payWithCode = getIntent().getStringExtra("payWithCode");


        naviCancelTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        storenameTextView.setText(storeItem.getStoreName());

        // Opens the store detail screen with the same store record.
        storeDetailImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreDetailActivity.class);
                intent.putExtra("storeItem", storeItem);
                startActivity(intent);
            }
        });

        userNameTextView.setText(name);
        // The long is turned into a string here because the formatter takes text.
        userPriceTextView.setText(AppUtil.getConvertNumberFormat(payAmount + ""));

        // Manual refresh: one status request without the confirm step. While the screen is active,
        // its OK response also re-arms polling.
        refershRelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAPIPayWithStatus(payWithCode, false);
            }
        });

        totalTitleTextview.setText("총 결제금액");


        // When the flag is already "Y", the payment is completed directly. Otherwise status is
        // fetched first with isConfirm true, and nextConfirm decides using the fresh flag.
        applyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allApproveYn.equalsIgnoreCase("Y")) {
                    clickApply();
                } else {
                    requestAPIPayWithStatus(payWithCode, true);
                }
            }
        });

        // Initial load of the total and the participant list.
        requestAPIPayWithStatus(payWithCode, false);

    }

    @Override
    protected void onPause() {
        // Polling is stopped when the screen pauses and restarted in onResume.
        stopTimerCheckStatus();
        // Nulling the timer stops in-flight responses and already-posted tasks from polling or
        // re-arming while paused. onResume assigns a new timer.
        mTimerTimeout = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Arms the first poll three seconds after the screen returns, replacing any timer the
        // initial status response armed.
        startTimerCheckStatus();
    }

    @Override
    protected void onDestroy() {
        // mTimerTimeout may already be null after onPause; the stop method checks for that.
        stopTimerCheckStatus();
        super.onDestroy();
    }

    /**
     * Coupon payments go through a confirmation dialog first. Ticket payments complete at once,
     * using the server's payment code.
     */
    private void clickApply() {
        if (isMobileCouponType) {
            showAlertDialogMobileCoupon();
        } else
            requestAPIPayWithComplete(payWithCodefrom);
    }

    /**
     * Builds a dialog showing the phone number the coupon will go to, read fresh from the current
     * user info. With no number, the message asks the user to update member info, and the OK
     * button only shows an error toast.
     */
    private void showAlertDialogMobileCoupon() {
        String userPhoneNumber = AppManager.getInstance().getCurrentUserInfo().getMobilePhone();
        // Null and empty both count as missing. A null number would print as "null" in the first
        // message, which is why that message is replaced in this case.
        hasPhoneNumber = !(userPhoneNumber == null || userPhoneNumber.equals(""));
        String message = "결제하기 버튼을 선택하시면 " + userPhoneNumber + "으로 모바일쿠폰이 발송됩니다.";
        if (!hasPhoneNumber)
            message = "아래 회원정보 변경하기로 변경 후에 결제하기 버튼을 선택해주세요.";

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_alert_mobile_coupon_layout, null);
        dialogBuilder.setView(dialogView);

        TextView textViewMessage = dialogView.findViewById(R.id.textViewMessage);
        textViewMessage.setText(message);
        TextView textViewMemberInfo = dialogView.findViewById(R.id.textViewMemberInfo);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);

        final AlertDialog alertDialog = dialogBuilder.create();
        // Not cancelable, so the dialog closes only through its three controls.
        alertDialog.setCancelable(false);
        alertDialog.show();

        textViewMemberInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before leaving, so the next apply tap builds a new dialog that reads
                // the number again.
                alertDialog.dismiss();

                Intent intent = new Intent(mContext, SettingChangeUserInfoActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MEMBERINFO);
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                if (hasPhoneNumber) {
                    requestAPIPayWithComplete(payWithCodefrom);
                } else {
                    AppManager.getInstance().toastError(mContext, "모바일 쿠폰을 받을 휴대폰번호가 없습니다.");
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Empty, so the member-info screen's result triggers nothing here. The phone number is re-read
     * only when the coupon dialog is built again.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    }

    /**
     * Runs after a confirm-mode status refresh, so allApproveYn holds the value just received.
     */
    private void nextConfirm() {
        //다음 페이지 동작

        if (allApproveYn.equalsIgnoreCase("Y")) {
            clickApply();
        } else {
            // Only informs the user that some participants are still pending; no request is sent
            // from here.
            AppManager.getInstance().alertDialogMessage(mContext, "승인대기 중인 사람이 있습니다.\n승인대기 버튼을 선택하면 상대에게 알림메세지가 재발송됩니다");
        }
    }

    /**
     * Each call with a non-empty list sets a new adapter and a new layout manager. With an empty
     * list, any current adapter is left in place.
     */
    public void updateAdapter(ArrayList<SearchEmpRecord> items) {
        if (items.size() > 0) {
            payTogetherResultAdapter = new PayTogetherResultAdapter(mainrecyclerview.getContext(), items);
            mainrecyclerview.setAdapter(payTogetherResultAdapter);
            mainrecyclerview.setHasFixedSize(true);
            mainrecyclerview.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void requestAPIPayWithStatus(final String payWithCode, final boolean isConfirm) {
        // Posts the payment code to the status endpoint. isConfirm true means an apply tap is
        // waiting on the result; false means a load or refresh, whose OK response re-arms polling.
        // No request is sent when the network check fails or the progress dialog does not show.
        if (!AppUtil.isNetworkCheck(mContext))
            return;

        if (!progressDialogWithTimeout.show("requestAPIPayWithStatus"))
            return;

        final RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        final String urlPath = APPCons.getURL() + "/api/ticket/paywith/status";

        StringRequest request = new StringRequest(Request.Method.POST, urlPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any key missing from the expected layout throws JSONException, which is
                    // caught below.
                    JSONObject obj = new JSONObject(response.toString());
                    final String resultCode = obj.getString("resultCode");
                    if ("OK".equals(resultCode)) {
                        JSONObject resultObj = obj.getJSONObject("response");
                        JSONObject payWithInfoObj = resultObj.getJSONObject("payWithInfo");
                        payWithInfoRecord = (PayWithInfoMapper.getMapperItem(payWithInfoObj));

                        // The total shown is the server's amount, not the per-user amount from the
                        // intent.
                        totalTextview.setText(payWithInfoRecord.getConvertPayAmount());
                        allApproveYn = payWithInfoRecord.getApproveAllYn();
                        // Kept for the complete request, which sends this server-side code.
                        payWithCodefrom = payWithInfoRecord.getPayWithCode();
                        JSONArray sendUserListObjs = BaseMapper.getArrayList(resultObj, "delegatorList");
                        delegatorList.clear();
                        for (int i = 0; i < sendUserListObjs.length(); i++) {
                            JSONObject sendUserListObj = sendUserListObjs.getJSONObject(i);
                            SearchEmpRecord item = SearchEmpMapper.getMapperItem(sendUserListObj);
                            // Entries carrying the user's name are dropped. If entry 0 of the
                            // intent is named A and the response lists A, B and C, the list shows
                            // B and C. Matching is by name, so another participant with the same
                            // name is dropped too.
                            if (!item.getEmpName().equals(name))
                                delegatorList.add(item);
                        }
                        updateAdapter(delegatorList);

                        if (isConfirm) {
                            // Dismissed now rather than after the delay below, since nextConfirm
                            // may start the complete request, which shows the dialog again.
                            progressDialogWithTimeout.dismiss();
                            nextConfirm();
                        } else {

                            // Only reached on an OK response. A non-OK code or a parse error here
                            // leaves polling stopped, and so does a screen that has paused.
                            if (mTimerTimeout != null)
                                startTimerCheckStatus();
                        }
                    } else {
                        // Codes accepted by isAnotherLogin get the other-login dialog; any other
                        // non-OK code is reported from the response object.
                        if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        } else
                            AppManager.getInstance().toastErrorFromRequest(mContext, obj);
                    }
                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                    Log.e(getClass().toString(), e.getLocalizedMessage());
                } finally {
                    // After any parsed response or parse failure, the dialog closes one second
                    // later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialogWithTimeout.dismiss();
                        }
                    }, 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error shows a toast and does not re-arm polling.
                VolleyLog.e(getClass().toString(), error.getMessage());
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
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    headers.put("Accept", "application/json");
                    // The token is read on each request, so a refreshed token is picked up.
                    headers.put("Authorization", APPCons.getToken());
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=utf-8";
                }
            };

        queue.add(request);
    }


    /**
     * Completes the payment with the server's code from the last status response. On OK it marks
     * the point and ticket pages for refresh, maps the returned ticket info, and finishes with
     * RESULT_OK carrying it as "ticketItem". On any failure the screen stays open.
     */
    public void requestAPIPayWithComplete(final String payWithCode) {
        if (!AppUtil.isNetworkCheck(mContext))
            return;

        if (!progressDialogWithTimeout.show("requestAPIPayWithComplete"))
            return;

        final RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL();
        // Coupon payments use a separate endpoint and also send goodsId.
        if (isMobileCouponType) {
            url += "/api/mobile/goods/payWith/complete";
        } else {
            url += "/api/ticket/paywith/complete";
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    final String resultCode = obj.getString("resultCode");
                    if ("OK".equals(resultCode)) {
                        // Static flags read elsewhere. They are set before parsing, so they stay
                        // set even if the ticket info below fails to parse.
                        APPCons.updatePointPage = true;
                        APPCons.updateTicketPage = true;

                        JSONObject responseObj = obj.getJSONObject("response");
                        JSONObject ticketInfo = responseObj.getJSONObject("ticketInfo");
                        TicketRecord ticketItem = (TicketMapper.getMapperItem(ticketInfo));

                        Intent data = new Intent();
                        data.putExtra("ticketItem", ticketItem);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        } else
                            AppManager.getInstance().toastErrorFromRequest(mContext, obj);
                    }
                } catch (Exception e) {
                    // The handler catches any exception, not only JSON ones, so a mapping failure
                    // also ends in a toast with the screen left open.
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                    Log.e(getClass().toString(), e.getLocalizedMessage());
                } finally {
                    // Closed on every response path; the error listener closes it separately.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("payWithCode", payWithCode);
                    if (isMobileCouponType)
                        params.put("goodsId", goodsId);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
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

        queue.add(request);
    }


    @Override
    public void onBackPressed() {
        // Back and the navigation cancel link both show a cancel-payment dialog instead of closing
        // the screen.
        AppManager.getInstance().alertDialogPayCancel(mContext);
    }

    /**
     * Asks the server to cancel the shared payment. Any parsed response or parse failure finishes
     * the activity in the finally block, with no result set; only a network error leaves the
     * screen open.
     */
    public void requestAPIDenyPayWith(final String payWithCode) {
        if (!AppUtil.isNetworkCheck(mContext))
            return;

        if (!progressDialogWithTimeout.show("requestAPIDenyPayWith"))
            return;

        final RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        final String urlPath = APPCons.getURL() + "/api/ticket/paywith/cancel";

        StringRequest request = new StringRequest(Request.Method.POST, urlPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    final String resultCode = obj.getString("resultCode");
                    // An OK response needs no handling beyond the finish below.
                    if (!"OK".equals(resultCode)) {
                        if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        } else
                            AppManager.getInstance().toastErrorFromRequest(mContext, obj);
                    }
                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                    Log.e(getClass().toString(), e.getLocalizedMessage());
                } finally {
                    progressDialogWithTimeout.dismiss();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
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
                    Map<String, String> headers = new HashMap<String, String>();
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

        queue.add(request);
    }


    public void cancelActivity() {
        // Uses the code from the latest status record, so a status response must have succeeded
        // first.
        requestAPIDenyPayWith(payWithInfoRecord.getPayWithCode());
    }


    ///////////////////////////////////////////////////////
    private void startTimerCheckStatus() {
        // Cancels any earlier timer and task first. A cancelled Timer cannot be scheduled again,
        // so a new one is created each time. Each call schedules a single run; the repetition
        // comes from the poll's response re-arming it.
        stopTimerCheckStatus();

        mTimerTimeout = new Timer();
        mTaskTimeout = new TimerTask() {
            @Override
            public void run() {
                // Hands the poll to the main thread, where the network check may show its toast.
                // isPayComplete stops the extra run scheduled after the final poll.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTimerTimeout != null && !isPayComplete)
                            requestAPICheckPayWithStatus(payWithCode);
                    }
                });
            }
        };
        // One-shot delay in milliseconds: 3 * 1000 is three seconds.
        mTimerTimeout.schedule(mTaskTimeout, 3 * 1000);
    }

    /**
     * Either field may be null, in which case its cancel is skipped. The fields are not cleared,
     * so a non-null timer still marks the screen as active.
     */
    private void stopTimerCheckStatus() {
        if (mTimerTimeout != null) {
            mTimerTimeout.cancel();
        }
        if (mTaskTimeout != null) {
            mTaskTimeout.cancel();
        }
    }

    /**
     * Background poll that uses the same endpoint and parsing as the status request. It does not
     * update the total label or make the apply decision, and it uses the no-dialog progress call.
     */
    public void requestAPICheckPayWithStatus(final String payWithCode) {
        // Once approval is complete, the timer is stopped and no request is sent.
        if(isPayComplete){
            stopTimerCheckStatus();
            return;
        }

        // Without a network connection, the poll is re-armed so it retries three seconds later.
        if (!AppUtil.isNetworkCheck(mContext)) {
            startTimerCheckStatus();
            return;
        }

        // If this returns false, the poll ends here without re-arming.
        if (!progressDialogWithTimeout.showNotDialog())
            return;

        final RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        final String urlPath = APPCons.getURL() + "/api/ticket/paywith/status";

        StringRequest request = new StringRequest(Request.Method.POST, urlPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    final String resultCode = obj.getString("resultCode");
                    if ("OK".equals(resultCode)) {
                        JSONObject resultObj = obj.getJSONObject("response");
                        JSONObject payWithInfoObj = resultObj.getJSONObject("payWithInfo");
                        payWithInfoRecord = (PayWithInfoMapper.getMapperItem(payWithInfoObj));
                        allApproveYn = payWithInfoRecord.getApproveAllYn();
                        // Exact match on "Y", unlike the case-insensitive checks in the apply
                        // path.
                        if(allApproveYn.equals("Y")){
                            isPayComplete = true;
                        }

                        JSONArray sendUserListObjs = BaseMapper.getArrayList(resultObj, "delegatorList");
                        delegatorList.clear();
                        for (int i = 0; i < sendUserListObjs.length(); i++) {
                            JSONObject sendUserListObj = sendUserListObjs.getJSONObject(i);
                            SearchEmpRecord item = SearchEmpMapper.getMapperItem(sendUserListObj);
                            if (!item.getEmpName().equals(name))
                                delegatorList.add(item);
                        }
                        updateAdapter(delegatorList);
                    }
                } catch (Exception e) {

                } finally {
                    // The catch above drops any exception without a message, so a malformed
                    // response shows nothing to the user.
                    progressDialogWithTimeout.dismiss();
                    // Re-arms the poll after every response while the screen is active, including
                    // non-OK result codes and parse failures. The error listener below does not
                    // re-arm, so a network error ends polling until another status request succeeds.
                    if (mTimerTimeout != null)
                        startTimerCheckStatus();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Polls with the intent's code, captured when the timer task ran.
                    params.put("payWithCode", payWithCode);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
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

        // Requests go through the shared Volley queue, whose callbacks run on the main thread, so
        // fields and views are updated there.
        queue.add(request);
    }

}

/*
 * Shows one ticket as a dimmed overlay screen: the ticket card stays hidden until updateTicket
 * draws a TicketRecord into it, taken either straight from the launching intent or from a server
 * fetch. Each onResume picks the source from the isPush, isCreateTicket and ticketItem extras of
 * the latest intent. The use and cancel buttons post to the server through one shared request
 * method, and every successful response is mapped back into a TicketRecord and redrawn. A single
 * in-layout popup serves all confirmations: setupConfirmAlert claims it, isShowPopup blocks
 * overlapping popups and ticket clicks, and canCloseAlert releases it unless another-login mode
 * has locked the screen. On close, a ticket that changed here and is no longer ready goes back to
 * the caller as the activity result.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.base.BaseActivity;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.SearchEmpMapper;
import www.oliveticket.com.oliveticketnice.mapper.TicketMapper;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * Acts as the click listener for the call, use, cancel and close buttons, and for the outer tap
 * area once the ticket is finished; onClick tells them apart by view id.
 */
public class TicketActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout constrainLayoutTap;
    private ConstraintLayout constraintLayoutTicket;
    private ImageView imageViewTicketClose;
    private ConstraintLayout constraintLayoutHeader;
    private ImageView imageViewStamp;
    private TextView textViewTicketName;
    private ImageButton imageButtonCall;
    private TextView textViewTicketCode;
    private TextView textViewTicketPoint;
    private TextView textViewUserName;
    private TextView textViewTicketDate;
    private ConstraintLayout constraintLayoutBody;
    private ConstraintLayout constraintLayoutBarcode;
    private ImageView imageViewBarcode;
    private TextView textViewBarcode;
    private ImageButton imageButtonUsed;
    private ImageButton imageButtonCancel;
    private ConstraintLayout constraintLayoutPopup;
    private TextView textViewTitle;
    private TextView textViewMessage;
    private TextView textViewOK;
    private TextView textViewCancel;
    /**
     * Guards every network request below: a request is only sent when show returns true, and every
     * response path dismisses it again.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    /**
     * The ticket currently on screen; updateTicket replaces it after each server response, and
     * requestAPITicketUpdate reads its code when building the request body.
     */
    private TicketRecord ticketItem;
    /**
     * Store phone number, filled only from a detail-fetch response; storeCall shows a no-number
     * toast while it is null or empty.
     */
    private String storeTell;
    /**
     * Set when the ticket was fetched because of a push or changed by a use or cancel request;
     * dismissTicket needs it before returning the ticket as the result.
     */
    private boolean isUpdateTicket = false;
    /**
     * True while the popup overlay is visible; it makes onClick ignore ticket buttons, makes
     * setupConfirmAlert refuse a second popup, and makes back close the popup instead of the
     * screen.
     */
    private boolean isShowPopup = false;
    /**
     * Once set, back presses are ignored and canCloseAlert refuses, so the only way out is the
     * login button.
     */
    private boolean isAnotherLogin = false;
    /**
     * Set from the intent on each resume; it forces a detail fetch and, for a delivery ticket,
     * triggers the one-time phone-order popup.
     */
    private boolean isCreateTicket = false;

    private Context mContext;
    private Handler handler = new Handler();
    HandlerThread handlerThread = new HandlerThread("other");
    /**
     * The intent onResume reads; onNewIntent replaces it so a re-delivered activity acts on the
     * newest extras.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientation(this);
        // A fresh LayoutParams with FLAG_DIM_BEHIND and dimAmount 0.7 darkens whatever lies behind
        // this window to 70 percent, giving the ticket its overlay look.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.activity_ticket);
        mContext = TicketActivity.this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        constrainLayoutTap = findViewById(R.id.constrainLayoutTap);

        constraintLayoutTicket = findViewById(R.id.constraintLayoutTicket);
        // Kept invisible until updateTicket has filled every field, so an empty card never flashes
        // while a fetch is pending.
        constraintLayoutTicket.setVisibility(View.INVISIBLE);
        constraintLayoutHeader = findViewById(R.id.constraintLayoutHeader);
        imageViewStamp = findViewById(R.id.imageViewStamp);
        textViewTicketName = findViewById(R.id.textViewTicketName);
        imageButtonCall = findViewById(R.id.imageButtonCall);
        imageButtonCall.setOnClickListener(this);
        textViewTicketCode = findViewById(R.id.textViewTicketCode);
        textViewTicketPoint = findViewById(R.id.textViewTicketPoint);
        textViewUserName = findViewById(R.id.textViewUserName);
        textViewTicketDate = findViewById(R.id.textViewTicketDate);
        constraintLayoutBody = findViewById(R.id.constraintLayoutBody);
        constraintLayoutBarcode = findViewById(R.id.constraintLayoutBarcode);
        imageViewBarcode = findViewById(R.id.imageViewBarcode);
        textViewBarcode = findViewById(R.id.textViewBarcode);
        imageButtonUsed = findViewById(R.id.imageButtonUsed);
        imageButtonUsed.setOnClickListener(this);
        imageButtonCancel = findViewById(R.id.imageButtonCancel);
        imageButtonCancel.setOnClickListener(this);
        imageViewTicketClose = findViewById(R.id.imageViewTicketClose);
        imageViewTicketClose.setOnClickListener(this);
        constraintLayoutPopup = findViewById(R.id.constraintLayoutPopup);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewMessage = findViewById(R.id.textViewMessage);
        textViewOK = findViewById(R.id.textViewOK);
        textViewCancel = findViewById(R.id.textViewCancel);

        mIntent = getIntent();
    }

    /**
     * Only stores the intent; onResume, which runs after this, does the actual work with it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIntent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so a ready ticket is refreshed each time the
        // screen comes back.
        boolean isPush = mIntent.getBooleanExtra("isPush", false);
        isCreateTicket = mIntent.getBooleanExtra("isCreateTicket", false);
        // The ticket extra is read even on the push path, but that path fetches by the separate
        // ticketCode extra.
        if ( mIntent.hasExtra("ticketItem") ) ticketItem = mIntent.getParcelableExtra("ticketItem");
        // 푸시로 수신 받았을 때
        if ( isPush ) {
            // API 호출에 필요한 값으로 TICKET_CODE를 받음
            String ticketCode = mIntent.getStringExtra("ticketCode");
            mIntent.putExtra("isPush", false);   // 다시 재생성 될 때 푸쉬를 받았다고 인식하지 않도록 false 재셋팅
            // Marked as updated up front so that closing after a push-driven fetch reports the
            // ticket back to the caller.
            isUpdateTicket = true;
            requestAPIShowTicketDetail(ticketCode);
        } else if ( ticketItem == null || ticketItem.getTicketCode() == null || "".equals(ticketItem.getTicketCode())) {
            AppManager.getInstance().toastError(mContext, "잠시후에 다시 실행해주세요");
            finish();
        } else {
            // A newly created ticket is always fetched fresh, so its delivery flag can trigger the
            // phone-order popup in updateTicket.
            if ( isCreateTicket ) {
                requestAPIShowTicketDetail(ticketItem.getTicketCode());
            } else {
                // 대기 상태인 티켓은 다시한번 최신상태로 갱신하여 보여줌
                if ( ticketItem.isReady() ) {
                    requestAPIShowTicketDetail(ticketItem.getTicketCode());
                } else {
                    // A ticket that is already complete or cancelled is drawn from the intent data
                    // as is, with no request; storeTell stays unset on this path.
                    updateTicket(ticketItem, false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 다른기기에서 로그인 인 경우는 아무 반응이 일어나지 않도록
        if ( isAnotherLogin ) return;
        // Back first closes an open popup and only on the next press closes the ticket screen.
        if ( isShowPopup ) {
            constraintLayoutPopup.setVisibility(View.GONE);
            isShowPopup = false;
        } else {
            dismissTicket();
        }
    }


    /**
     * Posts the ticket code to the ticket view endpoint and redraws the screen from the returned
     * ticketInfo; it is skipped silently when there is no network or the progress dialog refuses
     * to show.
     */
    public void requestAPIShowTicketDetail(String ticketCode) {
        if ( !AppUtil.isNetworkCheck(mContext)) return;
        // The tag names the request for the dialog; a false return means this request is not sent.
        if ( !progressDialogWithTimeout.show("requestAPIShowTicketDetail") ) return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/ticket/view";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expected shape is resultCode at the top level and, for OK,
                            // response.ticketInfo, which TicketMapper turns into a TicketRecord.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");
                            if ( "OK".equals(resultCode) ) {
                                JSONObject jsonResObj = jsonObject.getJSONObject("response");
                                JSONObject jsonTicketObj = jsonResObj.getJSONObject("ticketInfo");
                                TicketRecord item = TicketMapper.getMapperItem(jsonTicketObj);
                                // Only this fetch sets the store phone used by the call button.
                                storeTell = item.getStorePhone();
                                updateTicket(item, false);
                            } else {
                                // A non-OK code is either the another-login code, which locks the
                                // screen behind the login popup, or a server error shown as a
                                // toast from the response body.
                                if ( AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    showAnotherLoginAlert();
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext,jsonObject);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or mapping failure ends up here as a toast, and the
                            // finally block still dismisses the progress dialog.
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures skip onResponse, so this listener must dismiss
                        // the dialog itself.
                        VolleyLog.e(getClass().toString(), error.getMessage());
                        AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                        progressDialogWithTimeout.dismiss();
                    }
                }) {
            // Volley sends these params form-encoded as the POST body, matching the content type
            // returned below.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ticketCode", ticketCode);
                return params;
            }

            // Every request carries the app token in the Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                header.put("Accept","application/json");
                header.put("Authorization", APPCons.getToken());
                return header;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        queue.add(request);
    }

    /**
     * Shared by the use and cancel actions: the path suffix selects the endpoint and isfirstPay is
     * passed through to updateTicket, where for a completed ticket it enables
     * tap-outside-to-close.
     */
    public void requestAPITicketUpdate(String URI, boolean isfirstPay) {
        if ( !AppUtil.isNetworkCheck(mContext)) return;
        if ( !progressDialogWithTimeout.show("requestAPITicketComplete") ) return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        // The caller supplies the path with a leading slash, for example /api/ticket/complete,
        // which is appended to the base URL.
        String url = APPCons.getURL() + URI;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");
                            if ( "OK".equals(resultCode) ) {
                                JSONObject jsonResObj = jsonObject.getJSONObject("response");
                                JSONObject jsonTicketObj = jsonResObj.getJSONObject("ticketInfo");
                                TicketRecord item = TicketMapper.getMapperItem(jsonTicketObj);
                                // Marks the ticket as changed so dismissTicket returns it to the
                                // caller.
                                isUpdateTicket = true;
                                updateTicket(item, isfirstPay);
                            } else {
                                if ( AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    showAnotherLoginAlert();
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext,jsonObject);
                                }

                            }
                        } catch (Exception e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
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
                // Reads the code from the ticketItem field at send time rather than taking it as
                // an argument, so the ticket on screen must already be set.
                params.put("ticketCode", ticketItem.getTicketCode());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                header.put("Accept","application/json");
                header.put("Authorization", APPCons.getToken());
                return header;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        queue.add(request);
    }
    /**
     * Looks up everyone sharing a joint payment by its code and lists each person with their
     * amount in an OK-only popup; an empty list or a non-OK result code shows nothing.
     */
    public void requestAPIPayWithStatus(String payWithCode) {
        if ( !AppUtil.isNetworkCheck(mContext)) return;
        if ( !progressDialogWithTimeout.show("requestAPIPayWithStatus") ) return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/ticket/paywith/status";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Each delegator adds a newline, the name, two spaces and the
                            // formatted amount, so two entries give a message of two lines, each
                            // starting on its own line.
                            String strEmpList = "";
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");
                            if ( "OK".equals(resultCode) ) {
                                JSONObject jsonResObj = jsonObject.getJSONObject("response");
                                JSONArray delegatorList = jsonResObj.getJSONArray("delegatorList");
                                for (int i = 0; i < delegatorList.length(); i++) {
                                    JSONObject jsonSE = delegatorList.getJSONObject(i);
                                    SearchEmpRecord item = SearchEmpMapper.getMapperItem(jsonSE);
                                    strEmpList = strEmpList + "\n" + item.getEmpName() + "  " + AppUtil.getConvertNumberFormat("" + item.getPayAmount());
                                }
                                // No popup is raised when the server returns an empty delegator
                                // list.
                                if ( delegatorList.length() > 0 ) {
                                    String message = String.format("같이결제 대상자 조회\n") + strEmpList;
                                    showPayWithConfirmAlert("같이결제 대상자 조회", strEmpList, "확인");
                                }
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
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
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                header.put("Accept","application/json");
                header.put("Authorization", APPCons.getToken());
                return header;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        queue.add(request);
    }

    /**
     * Copies the record into the field and repaints the card; COMPLETE and CANCEL show the stamp
     * and hide the barcode body, and any other status shows a barcode instead.
     */
    private void updateTicket(TicketRecord ticketItem, boolean isFirstPay) {
        this.ticketItem = ticketItem;
        int stampVisibility = View.GONE;
        String ticketStatus = ticketItem.getStatus();
        // Assumes getStatus never returns null, since equals is called on it.
        if ( ticketStatus.equals("COMPLETE")) {
            textViewTicketPoint.setTextColor(getResources().getColor(R.color.black));
            stampVisibility = View.VISIBLE;
            constraintLayoutBody.setVisibility(View.GONE);
            // After a use request, isFirstPay is true, so the outside tap area starts closing the
            // screen; a completed ticket opened from the intent or a fetch leaves that area
            // inactive.
            if ( isFirstPay ) {
                constrainLayoutTap.setOnClickListener(this);
            }
            // The app-wide ready ticket code is cleared once the ticket is finished and set to
            // this code while it is still usable.
            AppManager.getInstance().readyTicketCode = "";
        } else if (ticketStatus.equals("CANCEL")) {
            textViewTicketPoint.setTextColor(getResources().getColor(R.color.black));
            stampVisibility = View.VISIBLE;
            constraintLayoutBody.setVisibility(View.GONE);
            // A cancelled ticket always enables closing by tapping outside, whatever isFirstPay
            // is.
            constrainLayoutTap.setOnClickListener(this);
            AppManager.getInstance().readyTicketCode = "";
        } else {
            stampVisibility = View.GONE;
            // 바코드 이미지 생성
            Bitmap barcodeBitmap = createBarcode(ticketItem.getBarcode());
            imageViewBarcode.setImageBitmap(barcodeBitmap);
            textViewBarcode.setText(ticketItem.getBarcode());
            // The phone-order prompt fires once per created delivery ticket: clearing both the
            // field and the intent extra stops later resumes from asking again.
            if (ticketItem.isDelivery() && isCreateTicket) {
                isCreateTicket = false;
                mIntent.putExtra("isCreateTicket", false);
                showCallConfirmAlert("전화주문", "전화로 주문하시겠습니까", "전화하기", "나중에");
            }
            AppManager.getInstance().readyTicketCode = ticketItem.getTicketCode();
        }
        textViewTicketName.setText(ticketItem.getStoreName());
        // The call button appears only for delivery tickets.
        imageButtonCall.setVisibility(ticketItem.isDelivery() ? View.VISIBLE : View.GONE);
        textViewTicketCode.setText(ticketItem.getTicketCode());
        String point = AppUtil.getConvertNumberFormat("" + ticketItem.getTotalAmount());
        textViewTicketPoint.setText(point);
        textViewUserName.setText(ticketItem.getNameEmployee());
        textViewTicketDate.setText(ticketItem.getUpdateDate());
        imageViewStamp.setVisibility(stampVisibility);
        // A joint payment shared by two or more people makes the user name tappable to load the
        // list; with a count of 1 no listener is added.
        if ( ticketItem.getPayWithCount() > 1 ) {
            String strPayWithCode = ticketItem.getPayWithCode();
            textViewUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAPIPayWithStatus(strPayWithCode);
                }
            });
        }
        // Shown only after all fields are filled, matching the invisible state set in onCreate.
        constraintLayoutTicket.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the ticket with RESULT_OK only when it was updated here and is no longer ready; for
     * example a ticket opened already complete from a list closes with no result set.
     */
    private void dismissTicket() {
        if (ticketItem != null && !ticketItem.isReady() && isUpdateTicket) {
            Intent intent = new Intent();
            intent.putExtra("ticketItem", ticketItem);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Any exception from starting the call is reported with the permission-missing message.
     */
    private void storeCall() {
        try {
            if ( storeTell == null || storeTell.equals("") ) {
                Toast.makeText(mContext, mContext.getString(R.string.none_tell), Toast.LENGTH_SHORT).show();
            } else {
                AppManager.getInstance().phoneCallIntent(mContext, storeTell);
            }
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getString(R.string.delivery_permission_none), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Single-button popup: the cancel label is hidden and OK simply closes it.
     */
    private void showPayWithConfirmAlert(String title, String message, String okButton) {
        if ( setupConfirmAlert(title, message, okButton, "")) {
            textViewCancel.setVisibility(View.GONE);
            textViewOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    canCloseAlert();
                }
            });
        }
    }

    /**
     * Two-step popup: OK closes and dials the store, while the later button swaps the popup to a
     * follow-up message with only an OK that closes it.
     */
    private void showCallConfirmAlert(String title, String message, String okButton, String cancelButton) {
        if ( setupConfirmAlert(title, message, okButton, cancelButton)) {
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strMessage = mContext.getString(R.string.delivery_confirm_msg);
                    textViewMessage.setText(strMessage);
                    textViewTitle.setVisibility(View.GONE);
                    textViewCancel.setVisibility(View.GONE);
                    textViewOK.setText("확인");
                    textViewOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            canCloseAlert();
                        }
                    });
                }
            });
            // Dialing only happens if the popup could close, so nothing happens while
            // another-login mode is active.
            textViewOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ( canCloseAlert() ) storeCall();
                }
            });
        }
    }

    /**
     * Claims the shared popup and resets text and visibility that earlier alerts may have hidden;
     * returns false without changes if a popup is already showing, and callers then skip wiring
     * their listeners.
     */
    private boolean setupConfirmAlert(String title, String message, String okButton, String cancelButton ) {
        if ( isShowPopup ) return false;
        textViewTitle.setText(title);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewMessage.setText(message);
        textViewOK.setText(okButton);
        // Cancel is made visible again on every setup because single-button alerts hide it
        // afterwards.
        textViewCancel.setVisibility(View.VISIBLE);
        textViewCancel.setText(cancelButton);
        constraintLayoutPopup.setVisibility(View.VISIBLE);
        isShowPopup = true;
        return true;
    }

    /**
     * Sets another-login mode only if the popup could be claimed; the OK button opens login with
     * CLEAR_TOP and SINGLE_TOP and leaves the popup in place.
     */
    private void showAnotherLoginAlert() {
        if ( setupConfirmAlert("", "다른 기기에서 로그인 하였습니다.\n        다시 로그인해주세요.", "로그인하기", "") ) {
            textViewTitle.setVisibility(View.GONE);
            textViewCancel.setVisibility(View.GONE);
            textViewOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            // From here on canCloseAlert always refuses and back presses are ignored.
            isAnotherLogin = true;
        }
    }

    /**
     * Every popup close goes through here so that another-login mode can keep the popup on screen.
     */
    private boolean canCloseAlert() {
        if ( isAnotherLogin ) return false;
        constraintLayoutPopup.setVisibility(View.GONE);
        isShowPopup = false;
        return true;
    }

    /**
     * The clicked view decides what OK does: the use button posts to the complete endpoint with
     * isfirstPay true, the cancel button to the cancel endpoint with false.
     */
    private void showConfirmAlert(String title, String message, String okButton, String cancelButton, View vSender) {
        if ( setupConfirmAlert(title, message, okButton, cancelButton)) {
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    canCloseAlert();
                }
            });
            if (vSender.getId() == R.id.imageButtonUsed ) {
                textViewOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ( canCloseAlert() ) {
                            requestAPITicketUpdate("/api/ticket/complete", true);
                        }
                    }
                });
            } else if (vSender.getId() == R.id.imageButtonCancel ) {
                textViewOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ( canCloseAlert() ) {
                            requestAPITicketUpdate("/api/ticket/cancel", false);
                        }
                    }
                });
            }
        }
    }


    /**
     * Draws the text as an 840 by 160 pixel Code 128 bitmap, black for set modules and white
     * otherwise, which is 134,400 setPixel calls; if encoding throws, the trace is printed and
     * null is returned.
     */
    public Bitmap createBarcode(String strData) {
        Bitmap bitmap = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            final int width = 840;
            final int height = 160;
            BitMatrix bitMatrix = multiFormatWriter.encode(strData, BarcodeFormat.CODE_128, width, height);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap = bmp;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // BitMatrix is indexed by column then row, the same order as setPixel.
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Ticket-button clicks are all dropped while any popup is visible.
     */
    @Override
    public void onClick(View v) {
        if ( isShowPopup ) return;
        switch (v.getId()) {
            // The outer area only reaches here once updateTicket has attached this listener for a
            // finished ticket.
            case R.id.constrainLayoutTap:
                dismissTicket();
                break;
            case R.id.imageViewTicketClose:
                dismissTicket();
                break;
            case R.id.imageButtonCall:
                storeCall();
                break;
            case R.id.imageButtonUsed:
                // With pay confirmation enabled, use first asks for confirmation; otherwise it
                // posts the complete request straight away.
                if ( AppManager.getInstance().getCompanyInfo().isUsePayConfirmYn() ) {
                    String strPayInfoMsg = "";
                    // The amount line is added only for an amount above zero; a CARD point type
                    // shows a ticket count in parentheses, and any other type shows the formatted
                    // point amount.
                    if ( ticketItem.getTotalAmount() > 0 ) {
                        strPayInfoMsg = ticketItem.getPointType().equals("CARD") ? "- 결제 식권 -\n" + "식권(" + ticketItem.getTotalAmount() + ")"
                                                                                :  "- 결제 포인트 -\n" + AppUtil.getConvertNumberFormat("" + ticketItem.getTotalAmount()) ;
                    }
                    strPayInfoMsg += "\n사용완료 하시겠습니까?\n(매장에서 사용 완료하기 클릭을 요청하세요)";
                    showConfirmAlert("결제확인", strPayInfoMsg, "사용완료하기", "취소", v);
                } else {
                    requestAPITicketUpdate("/api/ticket/complete", true);
                }
                break;
            case R.id.imageButtonCancel:
                // Cancel always asks for confirmation, and the request is sent from the popup's OK
                // button.
                showConfirmAlert("결제취소", "결제를 취소하시겠습니까?", "예", "아니요", v);
                break;
        }
    }

}

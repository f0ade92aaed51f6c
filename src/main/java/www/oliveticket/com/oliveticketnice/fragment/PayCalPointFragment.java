/*
 * Runs the point-payment step inside PayActivity: it loads the user's point balances, turns them
 * into typed rows for PayCalPointAdapter, and submits a payment built from the values entered in
 * that adapter. On view creation the store comes from the "storeItem" argument, and outside guest
 * mode requestAPIPointList rebuilds the rows in this order: ticket row, olive gift header and its
 * bodies, then point header and its bodies. The confirm button runs isValidation, then makeParams,
 * then requestAPIPayInfoPay. A successful pay reply is mapped to a TicketRecord and handed to
 * PayActivity.showTicket. Both requests share one ProgressDialogWithTimeout, and a request starts
 * only when its show call returns true.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PayCalPointAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.OliveGiftMapper;
import www.oliveticket.com.oliveticketnice.mapper.PointRecordMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.mapper.TicketMapper;
import www.oliveticket.com.oliveticketnice.model.MealRecord;
import www.oliveticket.com.oliveticketnice.model.PointListRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.payment.PayActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * Callbacks to the host (clickPayWith, showGift, showTicket, getTotalPoint) happen only when the
 * context is a PayActivity; with any other host they are skipped.
 */
public class PayCalPointFragment extends Fragment {

    /**
     * Set in onCreateView and used for dialogs, toasts, the request queue and the PayActivity
     * callbacks.
     */
    private Context mContext;
    /**
     * Shared by both requests; every reply and error path dismisses it.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    /**
     * Read from the "storeItem" argument and dereferenced in onCreateView and makeParams, so the
     * argument must be supplied.
     */
    private StoreRecord storeItem;
    private RecyclerView mainrecyclerview;
    public PayCalPointAdapter payCalPointAdapter;
    /**
     * Rows shown by the adapter; cleared and refilled on each successful point list reply.
     */
    public ArrayList<PointListRecord> pointList = new ArrayList<>();
    public ArrayList<PointListRecord> oilvePointList = new ArrayList<>();

    //userInfo
    private UserInfoRecord userInfo = new UserInfoRecord();
    /**
     * Last ticket returned by a successful pay request, passed on by showTicket.
     */
    private TicketRecord ticketItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_point_cal, container, false);

        // getContext is the hosting activity here, which the PayActivity instanceof checks rely
        // on.
        mContext = getContext();
        if (getArguments() != null) {
            storeItem = getArguments().getParcelable("storeItem");
        }
        // Replaces the default empty UserInfoRecord with the current user from AppManager;
        // makeTicketItem and getUserInfo hand this object out.
        userInfo = AppManager.getInstance().getCurrentUserInfo();

        //init
        mainrecyclerview = v.findViewById(R.id.itemrecyclerview);
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);

        Button btnConfirm = v.findViewById(R.id.buttonPay);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickConfirm();
            }
        });
        Button buttonPaywith = v.findViewById(R.id.buttonPaywith);
        buttonPaywith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof PayActivity) {
                    ((PayActivity) mContext).clickPayWith();
                }
            }
        });
        // The pay-together button is shown only when AppManager reports the feature active.
        if (AppManager.getInstance().isActivePayTogether()) {
            buttonPaywith.setVisibility(View.VISIBLE);
        } else {
            buttonPaywith.setVisibility(View.GONE);
        }

        // The adapter starts empty and gets its rows later through mainPointSetting; it also
        // receives this fragment and the store's edit-price flag.
        payCalPointAdapter = new PayCalPointAdapter(mContext, new ArrayList<PointListRecord>(), this, storeItem.isEditPrice());
        mainrecyclerview.setAdapter(payCalPointAdapter);
        mainrecyclerview.setHasFixedSize(true);
        mainrecyclerview.setLayoutManager(new LinearLayoutManager(mContext));

        // In guest mode no point list is requested, so the list stays empty.
        if (!AppManager.getInstance().isGuestMode()) {
            requestAPIPointList();
        }

        return v;
    }

    /**
     * Sends nothing unless isValidation passes; it shows its own alerts on failure.
     */
    private void clickConfirm() {
        // 거래금액
        if (!isValidation()) {
            return;
        }

        Map params = makeParams();
        requestAPIPayInfoPay(params);
    }

    /**
     * Starts from the map returned by the adapter's getParams and adds the store, point type and
     * point-use fields to it. pointIds is always "0". The two use-flags differ only in the
     * argument to checkPointYn, 1 for usePointYn and 9 for useOlivePointYn.
     */
    private Map<String, String> makeParams() {
        Map<String, String> params = payCalPointAdapter.getParams();

        params.put("storeId", storeItem.getStoreId());

        // 포인트 정보 :
        params.put("pointType", AppManager.getInstance().getPointType());
        params.put("pointIds", "0");

        // 가게 타입
        params.put("storeType", storeItem.getStoreType());

        // 포인트사용여부
        params.put("usePointYn", payCalPointAdapter.checkPointYn(1));

        // 올리브포인트사용여부
        params.put("useOlivePointYn", payCalPointAdapter.checkPointYn(9));

        return params;
    }

    /**
     * Two checks in order. A total order price under 10 fails with an error alert, so 9 fails and
     * 10 passes. After that, any positive value from the adapter's getPayPrice fails with the
     * insufficient-points dialog, whose charge button leads to PayActivity.showGift. Only a total
     * of at least 10 together with a pay price of 0 or less returns true.
     */
    private boolean isValidation() {
        long totalOrderPrice = getTotalOrderPrice();
        if (totalOrderPrice < 10) {
            AppManager.getInstance().alertDialogError(mContext, "합계금액을 확인해주세요");
            return false;
        }

        long payPrice = payCalPointAdapter.getPayPrice();
        if (payPrice > 0) {
            showAlertDialog("포인트 부족",
                    "결제 포인트가 부족합니다. 충전하기 버튼을\n눌러 충전후에 이용해 주세요"
                    , "충전하기", "닫기");

            return false;
        }

        return true;
    }

    /**
     * Inflates a two-button layout instead of using the builder's own buttons. An empty title
     * hides the title view. The dialog cannot be cancelled, so it closes only through one of the
     * two buttons: OK dismisses and calls PayActivity.showGift, and cancel only dismisses.
     */
    private void showAlertDialog(String title, String text, String okTxt, String cancelTxt) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dialog_alert_ok_cancel, null);
        builder.setView(layout);

        TextView textViewTitle = layout.findViewById(R.id.textViewTitle);
        textViewTitle.setText(title);
        if (title.equals("")) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setVisibility(View.VISIBLE);
        }

        TextView textViewText = layout.findViewById(R.id.tv_comment);
        textViewText.setText(text);

        Button okButton = layout.findViewById(R.id.btn_ok);
        okButton.setText(okTxt);
        Button cancelButton = layout.findViewById(R.id.btn_cancel);
        cancelButton.setText(cancelTxt);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                if (mContext instanceof PayActivity) {
                    ((PayActivity) mContext).showGift();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hands the rebuilt row list to the adapter to display.
     */
    private void mainPointSetting(ArrayList<PointListRecord> pointList) {

        payCalPointAdapter.updateAdapter(pointList);
    }

    /**
     * POSTs the form-encoded params to /api/ticket/pay with the token from APPCons.getToken as
     * Authorization. resultCode "OK" maps response.ticketInfo and shows the ticket. A
     * duplicate-login code opens the login dialog, and any other code shows the server error. The
     * finally block dismisses the progress dialog on every reply path, including a JSONException.
     */
    private void requestAPIPayInfoPay(final Map<String, String> params) {
        if (!progressDialogWithTimeout.show("requestAPITicket")) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();

        String URI = APPCons.getURL() + "/api/ticket/pay";
        StringRequest request = new StringRequest(Request.Method.POST, URI, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    String resultCode = jsonObject.getString("resultCode");

                    if ("OK".equals(resultCode)) {
                        JSONObject jsonResponse = jsonObject.getJSONObject("response");

                        JSONObject jsonTicketInfo = jsonResponse.getJSONObject("ticketInfo");
                        TicketRecord ticketItem = TicketMapper.getMapperItem(jsonTicketInfo);

                        successPayInfoSave(ticketItem);
                    } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                        //중복로그인
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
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

            // * body
            @Override
            protected Map<String, String> getParams() {
                // The map built by makeParams becomes the form body.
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

        queue.add(request); // call request
    }

    /**
     * Keeps the ticket in the field before showTicket reads it from there.
     */
    private void successPayInfoSave(TicketRecord ticketItem) {
        this.ticketItem = ticketItem;
        showTicket();
    }

    private void showTicket() {
        if (mContext instanceof PayActivity) {
            ((PayActivity) mContext).showTicket(ticketItem);
        }
    }


    //사용가능 금액 API
    public void requestAPIPointList() {
        // POSTs to /api/point/list. On "OK" it clears pointList and rebuilds every row from the
        // reply before handing the list to the adapter.
        if (!progressDialogWithTimeout.show("requestAPIPointListCe")) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();

        String URI = APPCons.getURL() + "/api/point/list";
        StringRequest request = new StringRequest(Request.Method.POST, URI, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String resultCode = jsonObject.getString("resultCode");

                    if ("OK".equals(resultCode)) {

                        JSONObject jsonResponse = jsonObject.getJSONObject("response");
                        // Clearing comes before makeTicketItem so that the ticket row is always
                        // the first row.
                        pointList.clear();
                        makeTicketItem();

                        // Meal
                        int pointType = PointListRecord.PAY_TYPE_POINT;
                        // Meal times are mapped first because makeBodyItems passes this list into
                        // PointRecordMapper for every point row.
                        ArrayList<MealRecord> mealList = new ArrayList<>();

                        JSONArray jsonMealTimeListArr = jsonResponse.getJSONArray("mealTimeList");
                        int length = jsonMealTimeListArr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonMealItem = jsonMealTimeListArr.getJSONObject(i);
                            MealRecord mealItem = StoreMapper.getMapperMealItem(jsonMealItem);
                            mealList.add(mealItem);
                        }

                        // olive배열 리스트
                        JSONArray olivePointList = BaseMapper.getArrayList(jsonResponse, "olivePointList");
                        // totalOlivePoint is used as both the point and the available point of the
                        // olive gift header.
                        long totalOlivePoint = BaseMapper.getLong(jsonResponse, "totalOlivePoint");
                        makeOlivePointHeaderItem(olivePointList, totalOlivePoint, pointType, pointList);

                        // point배열 리스트
                        JSONArray pointList = BaseMapper.getArrayList(jsonResponse, "pointList");

                        // The local JSONArray named pointList hides the field, so the field is
                        // reached through PayCalPointFragment.this. Both headers get
                        // PAY_TYPE_POINT.
                        long point = BaseMapper.getLong(jsonResponse, "totalPoint");
                        long availablePoint = BaseMapper.getLong(jsonResponse, "availablePoint");

                        makeHeaderItem(pointList, point, pointType, PayCalPointFragment.this.pointList, availablePoint, mealList);

                        mainPointSetting(PayCalPointFragment.this.pointList);

                    } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                        // 중복 로그인
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                    }
                } catch (Exception e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                    Log.e(this.getClass().toString(), Log.getStackTraceString(e));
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
                // The request sends no form fields; only the headers go with it.
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }
        };

        queue.add(request); // call request
    }


    // Ticket info
    private void makeTicketItem() {
        // Ticket row: it takes PayActivity.getTotalPoint when hosted there, keeps the shared
        // userInfo and is marked editable.
        PointListRecord pointLIstRecord = new PointListRecord();
        pointLIstRecord.setViewType(PayCalPointAdapter.TICKET);

        if (mContext instanceof PayActivity) {
            pointLIstRecord.setPoint(((PayActivity) mContext).getTotalPoint());
        }

        pointLIstRecord.setUserInfo(userInfo);
        pointLIstRecord.setEdit(true);

        pointList.add(pointLIstRecord);
    }

    private void makeHeaderItem(JSONArray jsonArray, long point, int payType, ArrayList<PointListRecord> pointList,
                                long availablePoint, ArrayList<MealRecord> mealList) throws JSONException {

        // Adds one HEADER row and then one BODY row per array element. A pointList array of 2
        // items adds 3 rows.
        PointListRecord pointLIstRecord = new PointListRecord();
        pointLIstRecord.setViewType(PayCalPointAdapter.HEADER);
        pointLIstRecord.setPoint(point);
        pointLIstRecord.setPayType(payType);
        pointLIstRecord.setAvailablePoint(availablePoint);
        pointList.add(pointLIstRecord);

        makeBodyItems(jsonArray, pointList, mealList);
    }

    /**
     * Each element is mapped twice: once into a point record together with the meal list, and once
     * into an olive gift record, both kept on the same row.
     */
    private void makeBodyItems(JSONArray jsonArray, ArrayList<PointListRecord> pointList, ArrayList<MealRecord> mealList) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonBodyItem = (JSONObject) jsonArray.get(i);

            PointListRecord pointLIstRecord = new PointListRecord();
            pointLIstRecord.setViewType(PayCalPointAdapter.BODY);
            pointLIstRecord.setPointItem(PointRecordMapper.getMapperItem(jsonBodyItem, mealList));

            pointLIstRecord.setOliveGiftItem(OliveGiftMapper.getMapperItem(jsonBodyItem));

            pointList.add(pointLIstRecord);
        }
    }

    // Olive Point Header & Body
    private void makeOlivePointHeaderItem(JSONArray jsonArray, long point, int payType, ArrayList<PointListRecord> pointList) throws JSONException {
        // HEADER_GIFT row followed by its BODY_GIFT rows, added before the regular point header.
        PointListRecord pointLIstRecord = new PointListRecord();
        pointLIstRecord.setViewType(PayCalPointAdapter.HEADER_GIFT);
        pointLIstRecord.setPoint(point);

        pointLIstRecord.setPayType(payType);
        pointLIstRecord.setAvailablePoint(point);

        pointList.add(pointLIstRecord);
        makeOlivePointBodyItems(jsonArray, pointList);
    }

    /**
     * Same as makeBodyItems, except the point mapper gets no meal list and the rows are BODY_GIFT.
     */
    private void makeOlivePointBodyItems(JSONArray jsonArray, ArrayList<PointListRecord> pointList) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonBodyItem = (JSONObject) jsonArray.get(i);

            PointListRecord pointLIstRecord = new PointListRecord();
            pointLIstRecord.setViewType(PayCalPointAdapter.BODY_GIFT);
            pointLIstRecord.setPointItem(PointRecordMapper.getMapperItem(jsonBodyItem));

            pointLIstRecord.setOliveGiftItem(OliveGiftMapper.getMapperItem(jsonBodyItem));

            pointList.add(pointLIstRecord);
        }
    }

    /**
     * Forwards a price computed outside this fragment to the adapter, which holds the total that
     * getTotalOrderPrice reports.
     */
    public void updateTotal(long totalPrice) {
        payCalPointAdapter.setTotalPriceFromMenuPrice(totalPrice);
    }

    public UserInfoRecord getUserInfo() {
        return userInfo;
    }

    /**
     * Does nothing until onCreateView has created the adapter. Otherwise it calls updateValues and
     * then hiddenKeyboard on it.
     */
    public void hiddenKeyboard() throws Exception {
        if (payCalPointAdapter != null) {
            payCalPointAdapter.updateValues();
            payCalPointAdapter.hiddenKeyboard();
        }
    }

    /**
     * Also read by isValidation, so the minimum-of-10 check applies to the adapter's figure.
     */
    public long getTotalOrderPrice() {
        return payCalPointAdapter.getTotalOrderPrice();
    }
}

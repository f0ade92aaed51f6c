/*
 * Runs the checkout screen for one mobile coupon item at a store, where points, gifts and a
 * discount coupon can be applied and any remainder is paid through a PG web flow. onCreate reads
 * the store and coupon from the intent and fixes totalAmount to the coupon price. It then fetches
 * the user's points and turns the response into an ordered list of ticket, header, body and bottom
 * rows for PayCalPointAdapter, which computes totals and the remaining pay price. Pressing pay
 * checks the total, confirms the receiving phone number in a dialog, then posts the adapter's
 * selections to the pay endpoint. The returned ticket either goes through PayPGActivity or goes
 * straight back to the caller. Sub-screens report back through onActivityResult by request code,
 * and any path that yields a ticket ends this activity with RESULT_OK.
 */
package www.oliveticket.com.oliveticketnice.mobilecoupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PayCalPointAdapter;
import www.oliveticket.com.oliveticketnice.coupon.DiscountCouponSearchActivity;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.OliveGiftMapper;
import www.oliveticket.com.oliveticketnice.mapper.PointRecordMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.mapper.TicketMapper;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.DiscountCouponRecord;
import www.oliveticket.com.oliveticketnice.model.MealRecord;
import www.oliveticket.com.oliveticketnice.model.MobileCouponRecord;
import www.oliveticket.com.oliveticketnice.model.PointListRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftActivity;
import www.oliveticket.com.oliveticketnice.payment.PayPGActivity;
import www.oliveticket.com.oliveticketnice.payment.PayTogetherActivity;
import www.oliveticket.com.oliveticketnice.setting.SettingChangeUserInfoActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class MobileCouponPayActivity extends AppCompatActivity {
    /**
     * A RESULT_OK from the gift screen under this code clears the rows and reloads the point list
     * from the server.
     */
    private final static int REQUEST_CODE_GIFT = 12;
    /**
     * Pay-together returns under this code, and its RESULT_OK carries a ticket that ends this
     * screen the same way a finished payment does.
     */
    private final static int REQUEST_CODE_PAYWITH = 9871;
    /**
     * Used when the confirm dialog opens the member info edit screen.
     */
    private final static int REQUEST_CODE_MEMBERINFO = 9872;
    private Context mContext;
    private CompanyInfoRecord companyInfo;
    private StoreRecord storeRecord;
    private MobileCouponRecord mobileCouponRecord;
    private TextView textViewRealPrice;
    private ArrayList<PointListRecord> pointList = new ArrayList<>();
    private RecyclerView mainrecyclerview;
    private PayCalPointAdapter payCalPointAdapter;

    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private UserInfoRecord userInfo;
    /**
     * Remaining amount after the adapter's deductions; it is refreshed only by updateAmountValues
     * and is what textViewRealPrice shows.
     */
    private long pgAmount = 0;
    /**
     * The coupon's full price, set once in onCreate; it seeds the ticket row's point and is the
     * price handed to pay-together.
     */
    private long totalAmount = 0;
    /**
     * Recomputed every time the confirm dialog opens, and read later by that dialog's OK button.
     */
    private boolean hasPhoneNumber = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_sms_pay);
        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);
        // Both storeItem and mobileCouponItem are dereferenced further down in onCreate (getPrice,
        // getStoreName), so a caller must always supply them.
        storeRecord = getIntent().getParcelableExtra("storeItem");

        mobileCouponRecord = getIntent().getParcelableExtra("mobileCouponItem");
        totalAmount = mobileCouponRecord.getPrice();

        userInfo = APPCons.getUserInfo();
        companyInfo = APPCons.COMPANY_INFO;

        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textViewTogether = findViewById(R.id.textViewTogether);
        textViewTogether.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPayTogether();
            }
        });
        // The pay-together entry is shown only while AppManager reports the feature as active;
        // otherwise it takes no space.
        textViewTogether.setVisibility(AppManager.getInstance().isActivePayTogether() ? View.VISIBLE : View.GONE);

        TextView textViewStoreName = findViewById(R.id.textViewStoreName);
        String storeName = storeRecord.getStoreName();
        textViewStoreName.setText(storeName);

        mainrecyclerview = findViewById(R.id.itemrecyclerview);

        Button buttonPay = findViewById(R.id.buttonPay);
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog opens only when the adapter's total passes isValidation.
                if(isValidation()){
                    showAlertDialogMobileCoupon();
                }
            }
        });

        textViewRealPrice = findViewById(R.id.textViewRealPrice);

        findViewById(R.id.textViewCoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current selection is passed on so the search screen receives what is already
                // chosen; the answer returns under request code 13.
                showSearchCoupon(payCalPointAdapter.getSelectCouponItem());
            }
        });
        findViewById(R.id.textViewGift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGift();
            }
        });

        // The adapter starts empty; rows and the displayed price appear only after
        // requestAPIPointList succeeds and calls mainPointSetting.
        payCalPointAdapter = new PayCalPointAdapter(mContext, new ArrayList<PointListRecord>());
        mainrecyclerview.setAdapter(payCalPointAdapter);
        mainrecyclerview.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mainrecyclerview.setLayoutManager(linearLayoutManager);
        // onLoadMore is empty, so reaching the end of the list never triggers another request.
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadMore(int layer) {
            }
        };
        mainrecyclerview.addOnScrollListener(scrollListener);

        // The first point load; its success path builds all rows and the price label.
        requestAPIPointList();
    }
    private void showAlertDialogMobileCoupon() {

        UserInfoRecord userInfoRecord = AppManager.getInstance().getCurrentUserInfo();
        String mobilePhone = userInfoRecord.getMobilePhone();
        // A null or empty phone number leaves the coupon with no destination, so the message is
        // switched to ask the user to update member info first.
        hasPhoneNumber = (mobilePhone != null && !mobilePhone.equals(""));

        // The phone number is placed in the message so the user sees where the coupon will be
        // sent.
        String message = "결제하기 버튼을 선택하시면 " + mobilePhone + "으로 모바일 쿠폰이 발송됩니다.";
        if(hasPhoneNumber == false){
            message = "아래 회원정보 변경하기로 변경 후에 결제하기 버튼을 선택해주세요.";
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_alert_mobile_coupon_layout, null);
        builder.setView(customView);

        TextView textViewMessage = customView.findViewById(R.id.textViewMessage);
        textViewMessage.setText(message);

        TextView textViewMemberInfo = customView.findViewById(R.id.textViewMemberInfo);
        Button buttonOk = customView.findViewById(R.id.buttonOk);
        Button buttonCancel = customView.findViewById(R.id.buttonCancel);

        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so the dialog closes only through its member info link, OK or Cancel.
        alertDialog.setCancelable(false);
        alertDialog.show();

        textViewMemberInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first so the dialog does not stay behind the settings screen; the
                // result comes back under REQUEST_CODE_MEMBERINFO.
                alertDialog.dismiss();
                Intent intent = new Intent(mContext, SettingChangeUserInfoActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MEMBERINFO);
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // With no phone number, OK only shows an error toast and no pay request is sent.
                if(hasPhoneNumber == true){
                    clickApply();
                }else{
                    AppManager.getInstance().toastError(mContext, "모바일 쿠폰을 받을 휴대폰번호가 없습니다.");
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    alertDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14 is the code showPG uses; a RESULT_OK from the PG screen carries the finished ticket,
        // which is returned to the caller.
        if(requestCode == 14){
            if(resultCode == Activity.RESULT_OK) {
                TicketRecord ticketRecord = data.getParcelableExtra("ticketItem");
                showTicket(ticketRecord);
            }
        }else if(requestCode == REQUEST_CODE_GIFT){
            if(resultCode == Activity.RESULT_OK){
                // Rows are cleared before the reload; the success handler clears them again before
                // rebuilding.
                pointList.clear();
                requestAPIPointList();
            }
        }else if(requestCode == 13){
            if(resultCode == Activity.RESULT_OK) {
                DiscountCouponRecord discountCouponRecord = data.getParcelableExtra("discountCouponItem");
                payCalPointAdapter.setCouponItem(discountCouponRecord);
                updateAmountValues();
            }
        }else if(requestCode == REQUEST_CODE_PAYWITH){
            if(resultCode == Activity.RESULT_OK) {
                TicketRecord ticketRecord = data.getParcelableExtra("ticketItem");
                showTicket(ticketRecord);
            }
        }
    }

    /**
     * Hands the ticket back to the caller with RESULT_OK, raises the updatePointPage and
     * updateTicketPage flags in APPCons, and closes this screen.
     */
    public void showTicket(TicketRecord ticketRecord){
        Intent intent = new Intent();
        intent.putExtra("ticketItem", ticketRecord);
        setResult(Activity.RESULT_OK, intent);
        APPCons.updatePointPage = true;
        APPCons.updateTicketPage = true;
        finish();
    }

    /*
     * 함께결제 창
     */
    private void showPayTogether(){
        // The price sent is totalAmount, the coupon's full price, not pgAmount after deductions;
        // searchEmpList starts as an empty list.
        Intent intent = new Intent(mContext, PayTogetherActivity.class);
        intent.putExtra("goodsId", mobileCouponRecord.getGoodsId());
        intent.putExtra("userinfo", userInfo);
        intent.putExtra("storeItem", storeRecord);
        intent.putExtra("price", totalAmount);
        intent.putParcelableArrayListExtra("searchEmpList", new ArrayList<>());
        startActivityForResult(intent,REQUEST_CODE_PAYWITH);
    }

    /**
     * Rejects totals below 10. For example, 9 shows an error alert and returns false, while 10
     * returns true.
     */
    private boolean isValidation() {
        long totalPrice = payCalPointAdapter.getTotalOrderPrice();
        if (totalPrice < 10) {
            AppManager.getInstance().alertDialogError(mContext, "합계금액을 확인해주세요");
            return false;
        }
        return true;
    }

    /**
     * Builds the pay request from the adapter's selections and adds the chosen coupon and the goods
     * id last, so this goodsId replaces any value the adapter put under the same key.
     */
    private void clickApply() {
        // Entries are put directly into the map the adapter returns, so couponId and goodsId sit
        // beside the adapter's own keys.
        Map<String, String> param = payCalPointAdapter.getParamsMobileCoupon();
        DiscountCouponRecord coupon = payCalPointAdapter.getSelectCouponItem();
        // A selected coupon with price 0 or less is left out of the request.
        if (coupon != null && coupon.getPrice() > 0) {
            param.put("couponId", "" + coupon.getCouponId());
        }
        param.put("goodsId" , mobileCouponRecord.getGoodsId());
        requestAPIApply(param);
    }

    public void updateAmountValues() {
        // The adapter's pay price is the amount left after points, gifts and coupon, and it is
        // formatted for display.
        pgAmount = payCalPointAdapter.getPayPrice();
        textViewRealPrice.setText(AppUtil.getConvertNumberFormat("" + pgAmount));
    }

    private void mainPointSetting(ArrayList<PointListRecord> items) {
        // The rows go to the adapter before the amount is read, so the price label reflects the
        // new rows.
        payCalPointAdapter.updateAdapter(items);
        updateAmountValues();
    }

    public void requestAPIApply(final Map<String, String> paramData){

        // Returns without sending anything when AppUtil reports no network.
        if(!AppUtil.isNetworkCheck(mContext)){
            return;
        }

        // If show returns false, the method stops before anything is queued.
        if(!progressDialogWithTimeout.show("requestAPIApply")){
            return;
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/mobile/goods/pay";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");
                            // On OK, response.ticketInfo is mapped to a TicketRecord. The dialog
                            // is dismissed before success opens the next screen, and the finally
                            // block dismisses it again on every path.
                            if ("OK".equals(resultCode)) {

                                JSONObject jSonResponse = jsonObject.getJSONObject("response");
                                JSONObject tJSON = jSonResponse.getJSONObject("ticketInfo");
                                TicketRecord ticketRecord = TicketMapper.getMapperItem(tJSON);

                                progressDialogWithTimeout.dismiss();
                                success(ticketRecord);

                            } else if(AppManager.getInstance().isAnotherLogin(resultCode)){
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            } else {
                                AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                            }
                        } catch (Exception e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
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
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramData;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // Every call authenticates with the token from APPCons.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }
        };
        requestQueue.add(request);
    }

    private void success(TicketRecord ticketRecord) {
        // Chooses between PG and direct completion by the adapter's remaining price. For example,
        // a 5000 coupon with 3000 in points leaves 2000 and goes to PG, while full point coverage
        // leaves 0 and returns the ticket at once.
        if(payCalPointAdapter.getPayPrice() > 0){
            showPG(ticketRecord);
        }else{
            showTicket(ticketRecord);
        }
    }
    private void showPG(TicketRecord ticketRecord) {
        Intent intent = new Intent(mContext, PayPGActivity.class);
        String urlStr = APPCons.getURL() + "/api/mobile/goods/pay/complete";
        // The ticket code is appended as a query parameter, so PayPGActivity receives the complete
        // URL; its result comes back under code 14.
        intent.putExtra("urlStr", urlStr + "?ticketCode=" + ticketRecord.getTicketCode());
        intent.putExtra("title", "결제하기");
        intent.putExtra("ticketItem", ticketRecord);
        startActivityForResult(intent,14);
    }

    /**
     * Api Pointlist Load
     */
    public void requestAPIPointList(){

        // Uses its own dialog tag; if show returns false, no point request is made.
        if(!progressDialogWithTimeout.show("requestAPIPointList")){
            return;
        }

        final Context context = mContext;
        RequestQueue requestQueue = APIManager.getInstance(context).getRequestQueue();
        String url = APPCons.getURL() + "/api/point/list";
        // No getParams override, so this POST sends only the headers and no form fields.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");
                            if ("OK".equals(resultCode)) {
                                progressDialogWithTimeout.dismiss();
                                JSONObject jSonResponse = jsonObject.getJSONObject("response");

                                pointList.clear();
                                // The ticket row is built first so it sits at index 0, ahead of
                                // the header.
                                makeTicketItem();

                                //총 포인트 저장
                                int payType = PointListRecord.PAY_TYPE_POINT;
                                // Meal times are parsed before the points because
                                // PointRecordMapper needs the whole meal list to map each point
                                // entry.
                                ArrayList<MealRecord> mealRecordList = new ArrayList<MealRecord>();
                                JSONArray jsonArray = jSonResponse.getJSONArray("mealTimeList");
                                int mealCount = jsonArray.length();
                                for (int i = 0; i < mealCount; i++) {
                                    JSONObject tJSON = jsonArray.getJSONObject(i);
                                    MealRecord mealRecord = StoreMapper.getMapperMealItem(tJSON);
                                    mealRecordList.add(mealRecord);
                                }

                                // pointList, totalPoint and availablePoint are read through
                                // BaseMapper helpers rather than the direct JSONObject getters
                                // used for mealTimeList.
                                JSONArray pointArray = BaseMapper.getArrayList(jSonResponse, "pointList");
                                long totalPoint = BaseMapper.getLong(jSonResponse, "totalPoint");
                                long availablePoint = BaseMapper.getLong(jSonResponse, "availablePoint");
                                // Appends the header, one body row per point entry, and the bottom
                                // row after the ticket row.
                                makeHeaderItem(pointArray, totalPoint, payType, pointList, availablePoint, mealRecordList);

                                // The freshly built rows are pushed to the adapter, and pgAmount
                                // and the price label are refreshed.
                                mainPointSetting(pointList);
                            } else {
                                AppManager.getInstance().toastErrorFromRequest(context, jsonObject);
                            }
                        } catch (Exception e) {
                            AppManager.getInstance().toastError(context, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(context, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Clears the list and adds one non-editable ticket row whose point is the coupon's full price,
     * along with the user info; it must run before makeHeaderItem so the row order holds.
     */
    private void makeTicketItem() {
        pointList.clear();
        PointListRecord pointInfoRecord = new PointListRecord();
        pointInfoRecord.setViewType(PayCalPointAdapter.TICKET);
        pointInfoRecord.setPoint(totalAmount);
        pointInfoRecord.setUserInfo(userInfo);
        pointInfoRecord.setEdit(false);
        pointList.add(pointInfoRecord);
    }

    /**
     * Adds a header with the total and available points and the pay type, then the bodies, then a
     * bottom row with point 0. With two point entries the list becomes ticket, header, body, body,
     * bottom, which is five rows.
     */
    private void makeHeaderItem(JSONArray jSonArray, long totalPoint, int payType, ArrayList<PointListRecord> pointArrayList, long availablePoint, ArrayList<MealRecord> mealRecordList) throws JSONException {
        PointListRecord pointInfoRecord = new PointListRecord();
        pointInfoRecord.setViewType(PayCalPointAdapter.HEADER);
        pointInfoRecord.setPoint(totalPoint);
        pointInfoRecord.setPayType(payType);
        pointInfoRecord.setAvailablePoint(availablePoint);
        pointArrayList.add(pointInfoRecord);

        makeBodyItems(jSonArray, pointArrayList, mealRecordList);

        PointListRecord pointInfoRecord2 = new PointListRecord();
        pointInfoRecord2.setViewType(PayCalPointAdapter.BOTTOM);
        pointInfoRecord2.setPoint(0);
        pointArrayList.add(pointInfoRecord2);
    }

    private void makeBodyItems(JSONArray jSonArray, ArrayList<PointListRecord> pointArrayList, ArrayList<MealRecord> mealRecordList) throws JSONException {
        for (int k = 0; k < jSonArray.length(); k++) {
            // Each element must be a JSON object; anything else throws here, and the exception
            // surfaces as the error toast in onResponse.
            JSONObject tJSON = (JSONObject) jSonArray.get(k);
            PointListRecord pointInfoRecord = new PointListRecord();
            pointInfoRecord.setViewType(PayCalPointAdapter.BODY);
            // Each body row carries both a point record and an olive gift record mapped from the
            // same JSON object.
            pointInfoRecord.setPointItem(PointRecordMapper.getMapperItem(tJSON, mealRecordList));
            pointInfoRecord.setOliveGiftItem(OliveGiftMapper.getMapperItem(tJSON));
            pointArrayList.add(pointInfoRecord);
        }
    }

    public void showGift() {
        Intent intent = new Intent(mContext, OliveGiftActivity.class);
        // resultType tells the gift screen it was opened from mobile coupon payment; a RESULT_OK
        // there triggers a point reload.
        intent.putExtra("resultType", OliveGiftActivity.REQUEST_CODE_PAY_MOBILE);
        startActivityForResult(intent, REQUEST_CODE_GIFT);
    }

    public void showSearchCoupon(DiscountCouponRecord discountCouponRecord) {
        //할인정보를 선택할 경우
        Intent intent = new Intent(mContext, DiscountCouponSearchActivity.class);
        // The store id and the current coupon selection are passed along; the chosen coupon comes
        // back under request code 13.
        intent.putExtra("storeid", storeRecord.getStoreId());
        intent.putExtra("selectCouponItem", discountCouponRecord);
        startActivityForResult(intent, 13);
    }
}

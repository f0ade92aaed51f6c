/*
 * Lets the signed-in user split one store payment across several employees, or a mobile
 * gift-voucher purchase when a goods id arrives, and submit the split to the server. onCreate
 * reads the store, user, menu, point and amount extras, puts the user at the head of searchEmpList
 * and runs an even split. Added employees, per-person edits made in a dialog and removals all
 * change that one list and then call updatePayPrice, which redraws the remaining-or-excess figure.
 * The pay button checks that at least two people share exactly totalAmount and warns on any zero
 * share, then posts comma-joined form parameters with Volley. A successful response opens the
 * result screen, whose OK result is passed back to this screen's caller; back press returns the
 * original extras with a cancelled result.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PayTogetherPointCalAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.customui.TextWatcherMoneyToComma;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.model.MenuRecord;
import www.oliveticket.com.oliveticketnice.model.PointListRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.store.StoreDetailActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayTogetherActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell the employee picker, a split screen and the
     * result screen apart; in this class REQUEST_CODE_DUTCH is only matched there and never used
     * to start an activity.
     */
    public static final int REQUEST_CODE_USER_ADD = 1234;
    public static final int REQUEST_CODE_DUTCH = 5678;
    public static final int REQUEST_CODE_PAYWITH_RESULT = 5679;

    //가게정보
    private StoreRecord storeItem;
    /**
     * Amount to be shared, read from the "price" extra with 0 as default; every split, cap and
     * equality check compares against it, and it is sent back unchanged on cancel.
     */
    private long totalAmount = 0;
    private EditText editPoint;
    private ProgressDialogWithTimeout progressDialogWithTimeout;



    //텍스트감시자
    private TextWatcherMoneyToComma textWatcherMoneyToComma;

    //유저정보
    private UserInfoRecord userinfo;
    //메뉴 정보
    private ArrayList<MenuRecord> menuItemRecords;
    //결제수단 정보
    private ArrayList<PointListRecord> pointItems;
    /**
     * Payers in display order; after onCreate index 0 is the current user, the adapter is created
     * with this list, and the totals and request parameters are built from it.
     */
    private  ArrayList<SearchEmpRecord> searchEmpList = new ArrayList<>();

    //상품권선물하기
    private String goodsId = "";
    //상품권 선물하기 결제인지 판단여부
    private boolean isMobileCouponType = false;

    //디자인
    private Button buttonPay;
    private Context mContext;
    private TextView textViewTotal;
    private TextView textViewInput;
    private TextView textviewadd;
    private TextView textviewDutch;

    //recyclerview
    private RecyclerView recyclerView;
    private PayTogetherPointCalAdapter pointCalAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_together);
        mContext = PayTogetherActivity.this;
        //응답값이 오지 않을경우 진행바를 사라지게하기위함
        progressDialogWithTimeout = AppUtil.createSendingDialog(PayTogetherActivity.this);

        // These extras use the same keys that setCancelActivity writes back, so the caller can
        // restore its state when the user cancels.
        storeItem  = getIntent().getParcelableExtra("storeItem");
        userinfo  = getIntent().getParcelableExtra("userinfo");
        menuItemRecords  = getIntent().getParcelableArrayListExtra("menu");
        pointItems  = getIntent().getParcelableArrayListExtra("point");
        //총 결제할 금액
        totalAmount  = getIntent().getLongExtra("price", 0);
        goodsId = getIntent().getStringExtra("goodsId");
        // Replaces the field's initial empty list with the employees chosen on the previous
        // screen; the current user is prepended further down.
        searchEmpList = getIntent().getParcelableArrayListExtra("searchEmpList");

        // A non-empty goodsId switches the screen to gift-voucher mode, which changes both the URL
        // and the parameter set used for payment; null or empty keeps normal store payment.
        if(goodsId != null && goodsId.length() > 0) {
            isMobileCouponType = true;
        }

        //뒤로가기
        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //가게 이름
        TextView storenameTextView = findViewById(R.id.storenameTextView);
        storenameTextView.setText(storeItem.getStoreName());

        //가게 상세보기
        ImageView imageViewDetail = findViewById(R.id.imageViewDetail);
        imageViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreDetailActivity.class);
                intent.putExtra("storeItem", storeItem);
                startActivity(intent);
            }
        });

        // Opens the employee picker; its result arrives in onActivityResult under
        // REQUEST_CODE_USER_ADD, where employees already in the list are dropped.
        textviewadd = findViewById(R.id.textviewadd);
        textviewadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddEmployeeActivity.class);
                startActivityForResult(intent, REQUEST_CODE_USER_ADD);
            }
        });

        textviewDutch = findViewById(R.id.textviewDutch);
        // Re-splits evenly on demand, but only with two or more payers; with just the current user
        // a toast explains the refusal instead.
        textviewDutch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //인원은 2명이상
                if(searchEmpList.size() > 1) {
                    calculation();
                }else {
                    String errorMessage = getString(R.string.payment_together_dutch_error_msg);
                    AppManager.getInstance().toastError(mContext, errorMessage);
                }

            }
        });
        textviewDutch.setVisibility(View.VISIBLE);

        //결제하기 버튼
        buttonPay = findViewById(R.id.buttonPay);
        // Two gates run in order: a failed isValidation blocks the request with a toast, while a
        // zero share only opens a confirmation dialog that can still go on to clickApply.
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //결제하기 버튼하기 전에 값들이 정상인지 한번에 확인한다
                if(isValidation()) {
                    //0원 아닌 값들만 들어와서 결제어 대한 밸리데이션 먼저
                    if ( isValidationInputValues()) {
                        clickApply();
                    } else { //값이 0원 인 경우
                        showPayZeroAlertDialog();
                    }
                }

            }
        });

         //총 결제해야 되는 금액
        textViewTotal = findViewById(R.id.textViewTotal);
        // Both labels start at the full amount; updatePayPrice later rewrites textViewInput as the
        // gap between the total and the sum of shares.
        textViewTotal.setText(AppUtil.getConvertNumberFormat(totalAmount+""));
       //결제금액 확인하는곳
        textViewInput = findViewById(R.id.textViewInput);
        textViewInput.setText(AppUtil.getConvertNumberFormat(totalAmount+""));

        //나눠 결제하기 리스트 adapter
        recyclerView = findViewById(R.id.itemrecyclerview);

        // Builds the current user's own row holding the full amount; inserting it at index 0 keeps
        // the user first in the list and first in the empIds sent to the server.
        SearchEmpRecord indexItem = new SearchEmpRecord();
        indexItem.setEmpId(userinfo.getEmpId());
        indexItem.setEmpName(userinfo.getEmpName());
        indexItem.setPayAmount(totalAmount);
        searchEmpList.add(0,indexItem);
        pointCalAdapter = new PayTogetherPointCalAdapter(mContext,searchEmpList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(pointCalAdapter);

        // Runs the initial even split, which immediately overwrites the full amount given to the
        // user's row above.
        calculation();
    }

    //자동계산 (100원 단위로 내림)
    private void calculation() {
        // Splits totalAmount evenly and rounds each share down to a multiple of 100, leaving the
        // remainder unassigned for the user to place by hand. Example: 10000 among 3 gives 3333,
        // minus 33 is 3300 each, summing to 9900, so updatePayPrice shows +100 and isValidation
        // refuses to pay until someone takes the extra 100. Both callers guarantee a non-empty
        // list: onCreate after adding the user, and the split button only with two or more payers.
        int size = searchEmpList.size();
        long calCulatePrice = totalAmount/size;
        // The remainder below 100 of one share; subtracting it floors the share, e.g. 3333 % 100 =
        // 33 and 3333 - 33 = 3300.
        long date = calCulatePrice%100;
        if(date != 0) {
            calCulatePrice = calCulatePrice-date;
        }
        for(int i = 0; i<searchEmpList.size(); i++) {
            searchEmpList.get(i).setPayAmount(calCulatePrice);
        }
        pointCalAdapter.update(searchEmpList, true);
        // Passing null skips the per-employee copy, so this only recomputes the difference label
        // and refreshes the adapter.
        updatePayPrice(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //함께 결제할 사용자 추가
        if(requestCode == REQUEST_CODE_USER_ADD) {
            // Each picked employee is compared by empId against the current list, so someone
            // already present, including the current user, is not added twice; picked records are
            // not compared with each other.
            if (resultCode == RESULT_OK) {
                ArrayList<SearchEmpRecord> addEmpRecords = data.getParcelableArrayListExtra("addEmpRecords");
                ArrayList<SearchEmpRecord> addComplete = new ArrayList<>();
                int addSize = addEmpRecords.size();
                for (int k = 0; k < addSize; k++) {
                    boolean isEquals = false;
                    int searchSize = searchEmpList.size();
                    for (int i = 0; i < searchSize; i++) {
                        if (addEmpRecords.get(k).isEqualEmpId(searchEmpList.get(i).getEmpId())) {
                            isEquals = true;
                            break;
                        }
                    }
                    //중복된사용자가 아닌경우
                    if(!isEquals) {
                        addComplete.add(addEmpRecords.get(k));
                    }
                }

                // New payers are appended without recalculating anyone's share; only the new
                // records are passed to the adapter, with false, unlike the full-list refreshes
                // elsewhere that pass true. Pressing the split button redistributes afterwards.
                if(addComplete.size() > 0) {
                    searchEmpList.addAll(addComplete);
                    pointCalAdapter.update(addComplete, false);
                }
            }
        } else if(requestCode == REQUEST_CODE_DUTCH) {
            // Hands the list returned by the split screen straight to the adapter with the
            // full-refresh flag.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                ArrayList<SearchEmpRecord> addEmpRecords = bundle.getParcelableArrayList("searchEmpList");
                pointCalAdapter.update(addEmpRecords, true);
            }
        } else if(requestCode == REQUEST_CODE_PAYWITH_RESULT) {
            // The result screen finished with OK: its data is forwarded unchanged to this screen's
            // caller and this screen closes, so the payment chain unwinds in one step.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    //입력 결제금액 처리
    private void updatePayPrice(SearchEmpRecord updateItem) {
        // Optionally copies one edited amount into the list entry with the same empId, then sums
        // every share and shows how far the sum is from totalAmount: 0 when equal, minus the
        // excess when over, plus the shortfall when under. Example: a total of 10000 with shares
        // 6000 and 5000 sums to 11000 and shows -1000. Objects.equals lets a null empId match only
        // another null.
        long tempInputTotal = 0;
        int size = searchEmpList.size();
        for(int i = 0; i < size; i++) {
            if(updateItem != null && Objects.equals(updateItem.getEmpId(), searchEmpList.get(i).getEmpId())) {
                searchEmpList.get(i).setPayAmount(updateItem.getPayAmount());
            }
            tempInputTotal += searchEmpList.get(i).getPayAmount();
        }

        //+ - 계산
        if(tempInputTotal == totalAmount) {
            textViewInput.setText("0");
        } else if (totalAmount < tempInputTotal) {
            long minusPrice = tempInputTotal-totalAmount;
            textViewInput.setText(AppUtil.getConvertNumberFormat("-"+minusPrice));
        } else {
            long plusPrice = totalAmount-tempInputTotal;
            textViewInput.setText(AppUtil.getConvertNumberFormat("+"+plusPrice));
        }

        // Refreshes the list with the full-refresh flag after every recalculation, so the rows
        // show amounts that were changed directly on the records.
        pointCalAdapter.update(searchEmpList, true);
    }

    /**
     * Chooses the parameter set by mode; both sets go through requestAPIPayWith, which picks the
     * matching URL from the same flag.
     */
    private void clickApply() { //여기선 결제 처리
        if(isMobileCouponType) { //상품권 선물하기 결제
            Map<String, String> params = makeParamsOfMobileCoupon(searchEmpList);
            requestAPIPayWith(params);
        } else { //일반결제
            Map<String, String> params = makeParams(searchEmpList);
            requestAPIPayWith(params);
        }

    }

    /**
     * Back never finishes silently; it always returns the original extras with RESULT_CANCELED
     * through setCancelActivity.
     */
    @Override
    public void onBackPressed() {
        setCancelActivity();
    }

    //결제하기 0원인 경우
    public void showPayZeroAlertDialog() {
        // Shown when the split is balanced but at least one payer's share is 0, giving the user
        // the choice to pay anyway or go back and edit.
        String message = getString(R.string.payment_together_point_zero_error_msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_confirm,null);
        builder.setView(view);

        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewTitle.setText("결제금액 확인");
        textViewTitle.setVisibility(View.VISIBLE);
        TextView textviewDetail = view.findViewById(R.id.textViewDetail);
        textviewDetail.setText(message);
        Button buttonSubmit = view.findViewById(R.id.btn_submit);
        buttonSubmit.setText("결제하기");
        Button buttonCancel = view.findViewById(R.id.btn_cancel);
        buttonCancel.setText("취소");

        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so neither back nor an outside tap closes it; only the two buttons do.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Listeners are attached after show(); Submit dismisses first and then pays, without
        // rechecking for zero shares because the user has just confirmed them.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                clickApply();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Returns true only when there are at least two payers and their shares sum exactly to
     * totalAmount, and toasts a different message for each failure. Example: a total of 10000 with
     * shares 3300, 3300 and 3300 sums to 9900 and fails; raising one share to 3400 passes.
     */
    private boolean isValidation() { //나눠내기 결제
        // 1. 리스트가 2개이상인지 체크(결제 할때는 1개이하 불가능)
        //값체크시작
        boolean isPossibility = true;

        int size = searchEmpList.size();
        if(size  > 1) {
            long calPrice = 0;
            for(SearchEmpRecord item : searchEmpList) {
                calPrice += item.getPayAmount();
            }

            //총 결제금액이 같아야 정상 동작하는 것
            if(calPrice == totalAmount) {
                isPossibility = true;
            }  else {
                isPossibility = false;
                if(calPrice != totalAmount) {
                    String errorMessage = getString(R.string.payment_together_total_point_error_msg);
                    AppManager.getInstance().toastError(mContext, errorMessage);
                }
            }
        } else {
            isPossibility = false;
            String errorMessage = getString(R.string.payment_together_confirm_error_msg);
            AppManager.getInstance().toastError(mContext, errorMessage);
        }

        return isPossibility;
    }

    //0원인값 있는경우
    private boolean isValidationInputValues() {

        // Only an exact 0 counts, and the loop stops at the first one found.
        boolean isPossibility = true;
        for (SearchEmpRecord item : searchEmpList) {
            //0원인 값이 하나라도 있으면 false
            if(item.getPayAmount() == 0) {
                isPossibility = false;
                break;
            }
        }
        return isPossibility;
    }


    /**
     * Success path from requestAPIPayWith: passes the server's code and amount, plus the split
     * list and the mode, to the result screen, whose outcome returns under
     * REQUEST_CODE_PAYWITH_RESULT.
     */
    public void showTogetherResult(String payWithCode, long payAmount) {
        //결과화면
        Intent intent = new Intent(mContext, PayTogetherResultActivity.class);
        intent.putExtra("storeItem", storeItem);
        intent.putExtra("payWithCode", payWithCode);
        intent.putExtra("payAmount",payAmount);
        intent.putExtra("isMobileCoupon", isMobileCouponType);
        intent.putExtra("goodsId", goodsId);
        intent.putParcelableArrayListExtra("searchEmpList",searchEmpList);
        startActivityForResult(intent, REQUEST_CODE_PAYWITH_RESULT);

        //응답값이 왔으니 끈다
        progressDialogWithTimeout.dismiss();
    }


    /**
     * 마스터 계정과 선택된 계정들
     *
     * @param items
     * @return
     */
    private Map<String, String> makeParams(ArrayList<SearchEmpRecord> items) {
        //결제 보내야 할 값들과 api 보내야 할 리스트 값들
        String empIds = "";
        // Builds two parallel comma-separated strings in list order, so the nth amount belongs to
        // the nth empId. Example: ids e1 at 6000 and e2 at 4000 give empIds "e1,e2" and payAmounts
        // "6000,4000". An empty list yields two empty strings.
        String payAmounts = "";

        int size = items.size();
        for (int i = 0; i < size; i++) {
            SearchEmpRecord record = items.get(i);

            // An empty accumulator marks the first element, which is written without a leading
            // comma.
            if (empIds.equals("")) {
                empIds = record.getEmpId();
            } else {
                empIds += "," + record.getEmpId();
            }

            if (payAmounts.equals("")) {
                payAmounts = record.getPayAmount() + "";
            } else {
                payAmounts += "," + record.getPayAmount();
            }
        }

        // Normal payment sends the total and the store id alongside the split, plus the point type
        // that AppManager holds.
        Map<String, String> params = new HashMap<String, String>();
        //나눠내기 값들
        params.put("empIds", empIds);
        params.put("totalAmount", totalAmount+"");
        params.put("payAmounts", payAmounts);
        params.put("pointType", AppManager.getInstance().getPointType());
        params.put("storeId", storeItem.getStoreId());
        return params;
    }

    //상품권 선물하기 결제
    private Map<String, String> makeParamsOfMobileCoupon(ArrayList<SearchEmpRecord> items) {
        // Uses the same parallel-string construction as makeParams, but the amounts go out under
        // points, and goodsId takes the place of the total and the store id.
        String empIds = "";
        String points = "";
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SearchEmpRecord record = items.get(i);
            if (empIds.equals("")) {
                empIds = record.getEmpId();
            } else {
                empIds += "," + record.getEmpId();
            }

            if (points.equals("")) {
                points = record.getPayAmount() + "";
            } else {
                points += "," + record.getPayAmount();
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        //나눠내기 값들
        params.put("empIds", empIds);
        params.put("points", points);
        params.put("pointType", AppManager.getInstance().getPointType());
        params.put("goodsId", goodsId);
        return params;
    }

    /**
     * Posts the prepared form parameters to the endpoint for the current mode. Returns without
     * sending when AppUtil reports no network, or when the progress dialog's show call returns
     * false. Every completion path dismisses the dialog again, so a later tap can send a new
     * request.
     */
    public void requestAPIPayWith(final Map<String, String> params) {
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        //API 요청의 중첩에 의한 Crash 방지
        if (!progressDialogWithTimeout.show("requestAPIPayWith"))
            return;

        RequestQueue queue = APIManager.getInstance(PayTogetherActivity.this).getRequestQueue();
        String requestURL = "";
        if(isMobileCouponType) { //상품권 api url
            requestURL = APPCons.getURL() + "/api/mobile/goods/payWith";
        } else { //api url
            requestURL = APPCons.getURL() + "/api/ticket/paywith";
        }
        // Volley sends getParams as the form body; the overrides below declare that encoding and
        // add the JSON Accept header and the Authorization token.
        StringRequest postRequest = new StringRequest(Request.Method.POST, requestURL
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response.toString());
                    String resultCode = jo.getString("resultCode");

                    // Only resultCode OK is success, and the code and paid amount are then read
                    // from response.payWithInfo. Any other code gets the logged-in-elsewhere
                    // dialog when AppManager recognises it, and a server error toast otherwise.
                    if ("OK".equals(resultCode)) {
                        jo = jo.getJSONObject("response");
                        JSONObject transactionInfoObject = jo.getJSONObject("payWithInfo");
                        String payWithCode = BaseMapper.getString(transactionInfoObject, "payWithCode");
                        long amount = BaseMapper.getLong(transactionInfoObject, "payAmount");
                        showTogetherResult(payWithCode, amount);
                    } else {
                        if (AppManager.getInstance().isAnotherLogin(resultCode)) { //다른 폰에서 로그인한 상태입니다.
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        } else {
                            AppManager.getInstance().toastErrorFromRequest(mContext, jo);
                        }
                    }
                } catch (JSONException e) { // json 파싱에러 발생시 에러메세지 표시
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    // Runs on success, on a failure code and on a parse error alike, so the dialog
                    // does not stay up once a reply has arrived.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP failures come here instead of onResponse, so the dialog has
                // to be dismissed here as well.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            // Returns the map built before the request was queued; its values are finished
            // strings, so edits to the split made later do not change a request that is already
            // pending.
            @Override
            protected Map<String, String> getParams() {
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
        queue.add(postRequest);
    }

    //취소 결과와 함께 이전 화면으로 돌아감
    public void setCancelActivity() {
        // Reuses the launching intent and overwrites its extras with the current values under the
        // keys onCreate read, so the previous screen gets back the price, menu, points, user and
        // store it sent.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putLong("price", totalAmount);
        bundle.putParcelableArrayList("menu", menuItemRecords);
        bundle.putParcelableArrayList("point", pointItems);
        bundle.putParcelable("userinfo", userinfo);
        bundle.putParcelable("storeItem", storeItem);
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
        finish();
    }


    //삭제부분
    public void removeAddSearchEmp(SearchEmpRecord mediumEventRecord) {
        // Removes the first entry whose empId matches, then refreshes the difference label without
        // re-splitting, so the removed share appears as a shortfall. Example: 9000 split 3000 each
        // among three; removing one shows +3000.
        int size = searchEmpList.size();
        for(int i = 0; i<size; i++) {
            if(searchEmpList.get(i).isEqualEmpId(mediumEventRecord.getEmpId())) {
                // The break is needed because size was captured before the removal, and continuing
                // the loop would index past the end of the shortened list.
                searchEmpList.remove(i);
                break;
            }
        }
        updatePayPrice(null);
    }


    //다이어있로그 버튼 클릭시
    public void alertDialogInputPrice(final SearchEmpRecord searchEmpRecord) {
        // Edits one payer's share in a modal dialog. Every change, typed or made with a button, is
        // written straight onto the record and pushed through updatePayPrice, so the main screen's
        // difference label follows the edit live; revertPoint keeps the amount the dialog opened
        // with so that Cancel can restore it.
        final long revertPoint = searchEmpRecord.getPayAmount();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_alert_input_price,null);
        builder.setView(view);
        TextView textViewName = view.findViewById(R.id.textViewName);
        textViewName.setText(searchEmpRecord.getConvertNameAndDepartName());

        final EditText textViewInput = view.findViewById(R.id.textViewInput);
        // The watcher is registered before the initial setText below, so filling in the current
        // amount also runs it once.
        textViewInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(searchEmpRecord.getPayAmount())) {

                    long totalPrice = 0;
                    // Parses the formatted text back into a number, writes it to the record and
                    // recomputes the totals on every change to the field.
                    totalPrice = AppUtil.getConvertNumberOfLong(s.toString());
                    searchEmpRecord.setPayAmount(totalPrice);
                    updatePayPrice(searchEmpRecord);
                    //edittext 커서 맨뒤로 보내기
                    Selection.setSelection(textViewInput.getText(), s.toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editPoint = textViewInput;
        textViewInput.setText(AppUtil.getConvertNumberFormat(""+searchEmpRecord.getPayAmount()));

        ImageView imageViewClear = view.findViewById(R.id.imageViewClear);
        final Button buttonOchunwon = view.findViewById(R.id.buttonOchunwon);
        // The four plus buttons add 5000, 1000, 500 or 100 to this payer's share and cap it at
        // totalAmount, not at the amount still unassigned; e.g. 8000 of a 10000 total plus 5000
        // becomes 10000. Each writes the record, recomputes the totals and then shows the new
        // value, and that setText runs the text watcher again.
        buttonOchunwon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long pluspoint = searchEmpRecord.getPayAmount()+ 5000;
                //최고값 넘어가지 않도록
                if(totalAmount < pluspoint) {
                    pluspoint = totalAmount;
                }
                searchEmpRecord.setPayAmount(pluspoint);
                updatePayPrice(searchEmpRecord);
                textViewInput.setText(AppUtil.getConvertNumberFormat(""+pluspoint));
            }
        });

        final Button buttonChunwon = view.findViewById(R.id.buttonChunwon);
        buttonChunwon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long pluspoint = searchEmpRecord.getPayAmount()+ 1000;
                //최고값 넘어가지 않도록
                if(totalAmount < pluspoint) {
                    pluspoint = totalAmount;
                }
                searchEmpRecord.setPayAmount(pluspoint);
                updatePayPrice(searchEmpRecord);
                textViewInput.setText(AppUtil.getConvertNumberFormat(""+pluspoint));
            }
        });

        final Button buttonObackwon = view.findViewById(R.id.buttonObackwon);
        buttonObackwon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long pluspoint = searchEmpRecord.getPayAmount()+ 500;
                //최고값 넘어가지 않도록
                if(totalAmount < pluspoint) {
                    pluspoint = totalAmount;
                }
                searchEmpRecord.setPayAmount(pluspoint);
                updatePayPrice(searchEmpRecord);
                textViewInput.setText(AppUtil.getConvertNumberFormat(""+pluspoint));
            }
        });

        final Button buttonBackwon = view.findViewById(R.id.buttonBackwon);
        buttonBackwon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long pluspoint = searchEmpRecord.getPayAmount()+ 100;
                //최고값 넘어가지 않도록
                if(totalAmount < pluspoint) {
                    pluspoint = totalAmount;
                }
                searchEmpRecord.setPayAmount(pluspoint);
                updatePayPrice(searchEmpRecord);
                textViewInput.setText(AppUtil.getConvertNumberFormat(""+pluspoint));
            }
        });

        // The minus buttons subtract the same steps but stop at 0 instead of going negative; e.g.
        // 300 minus 500 becomes 0, while 1300 minus 1000 becomes 300.
        final Button buttonOchunwonM = view.findViewById(R.id.buttonOchunwonM);
        buttonOchunwonM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long minuspoint = searchEmpRecord.getPayAmount();
                //0 아래로 내려가지 않도록
                if(minuspoint < 5000) {
                    minuspoint = 0;
                } else {
                    minuspoint -= 5000;
                }
                searchEmpRecord.setPayAmount(minuspoint);
                updatePayPrice(searchEmpRecord);
                textViewInput.setText(AppUtil.getConvertNumberFormat(""+minuspoint));
            }
        });

        final Button buttonChunwonM = view.findViewById(R.id.buttonChunwonM);
        buttonChunwonM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long minuspoint = searchEmpRecord.getPayAmount();
                //0 아래로 내려가지 않도록
                if(minuspoint < 1000) {
                    minuspoint = 0;
                } else {
                    minuspoint -= 1000;
                }
                searchEmpRecord.setPayAmount(minuspoint);
                updatePayPrice(searchEmpRecord);
                textViewInput.setText(AppUtil.getConvertNumberFormat(""+minuspoint));
            }
        });

        final Button buttonObackwonM = view.findViewById(R.id.buttonObackwonM);
        buttonObackwonM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long minuspoint = searchEmpRecord.getPayAmount();
                //0 아래로 내려가지 않도록
                if(minuspoint < 500) {
                    minuspoint = 0;
                } else {
                    minuspoint -= 500;
                }
                searchEmpRecord.setPayAmount(minuspoint);
                updatePayPrice(searchEmpRecord);
                textViewInput.setText(AppUtil.getConvertNumberFormat(""+minuspoint));
            }
        });

        final Button buttonBackwonM = view.findViewById(R.id.buttonBackwonM);
        buttonBackwonM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long minuspoint = searchEmpRecord.getPayAmount();
                //0 아래로 내려가지 않도록
                if(minuspoint < 100) {
                    minuspoint = 0;
                } else {
                    minuspoint -= 100;
                }
                searchEmpRecord.setPayAmount(minuspoint);
                updatePayPrice(searchEmpRecord);
                textViewInput.setText(AppUtil.getConvertNumberFormat(""+minuspoint));
            }
        });

        // Clear zeroes the share; the setText("0") also runs the watcher, which parses the same 0.
        imageViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEmpRecord.setPayAmount(0);
                textViewInput.setText("0");
                updatePayPrice(searchEmpRecord);
            }
        });

        Button buttonCancel = view.findViewById(R.id.buttonCancel);
        Button buttonApply = view.findViewById(R.id.buttonApply);

        final Button buttonDirect = view.findViewById(R.id.buttonDirect);
        // Direct entry blanks the field and then explicitly sets the share to 0, so it is 0
        // whatever the watcher derived from the empty text, and forces the soft keyboard open for
        // typing.
        buttonDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewInput.setText("");
                searchEmpRecord.setPayAmount(0);
                updatePayPrice(searchEmpRecord);
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so only Apply or Cancel closes it, and each of them toggles the keyboard
        // before dismissing.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // Apply keeps whatever the record already holds, because every edit was applied live; it
        // runs updatePayPrice once more before closing.
        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //최종 가격 보여주고
                long changePoint = searchEmpRecord.getPayAmount();
                searchEmpRecord.setPayAmount(changePoint);
                updatePayPrice(searchEmpRecord);
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                alertDialog.dismiss();
            }
        });

        // Cancel restores the amount captured when the dialog opened, undoing every live edit made
        // since, and refreshes the totals.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //원래 가격 넣어주고
                searchEmpRecord.setPayAmount(revertPoint);
                updatePayPrice(searchEmpRecord);
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                alertDialog.dismiss();
            }
        });
    }
}

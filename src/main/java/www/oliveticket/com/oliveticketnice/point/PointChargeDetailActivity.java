/*
 * Shows the charge-application screen for one point policy, passed in as a Parcelable under
 * "item", and sends the charge request to the server. onCreate builds four list rows for
 * PointChargeDetailAdapter: the policy itself, then amount, notice and memo rows. Tapping
 * textViewDirect reads the amount and memo back from the adapter and checks the amount. A
 * confirmation dialog then summarizes the policy and the request. Confirming calls
 * requestAPIChargePoint, and a server "OK" leads to successRequest, which sets the shared update
 * flag and RESULT_OK and shows a message built by getMessage.
 */
package www.oliveticket.com.oliveticketnice.point;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PointChargeDetailAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointChargeDetailActivity extends AppCompatActivity {
    private Context mContext;
    private PointChargeDetailAdapter adapterPointChargeDetail;
    private RecyclerView recyclerView;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private TextView textViewNavTitle;
    /**
     * Rows backing the list, filled once in onCreate. Index 0 is the received policy itself, so
     * the policy row shows its fields.
     */
    private ArrayList<PointPolicyRecord> item_adapter = new ArrayList<>();
    /**
     * Policy received from the caller. The title, both amount checks, the summary text and the
     * success message all read it.
     */
    private PointPolicyRecord item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_point_charge_re2);
        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        // Without an "item" extra the loop below is skipped and item_adapter stays empty.
        item = getIntent().getParcelableExtra("item");
        if(item!=null) {
            // 첫 항목은 전달받은 정책, 나머지는 같은 포인트 타입의 새 항목입니다.
            int[] view_mapper = new int[]{PointChargeDetailAdapter.VIEW_CHARGE_POLICY, PointChargeDetailAdapter.VIEW_CHARGE_POINT, PointChargeDetailAdapter.VIEW_CHARGE_NOTICE, PointChargeDetailAdapter.VIEW_CHARGE_MEMO};
            for(int ii=0; ii < view_mapper.length; ii++) {
                PointPolicyRecord res;
                if(ii==0) {
                    res = item;
                } else {
                    res = new PointPolicyRecord();
                    // Rows after the first copy only the point type from the policy; every other
                    // field keeps its default.
                    res.setPointType(item.getPointType());
                }
                // Rows take the order of view_mapper, giving policy, amount, notice and memo in
                // that order.
                res.setViewType(view_mapper[ii]);
                item_adapter.add(res);
            }
        }

        textViewNavTitle = findViewById(R.id.textViewNavTitle);
        // isPointType chooses the point-charge title; otherwise the meal-ticket title is shown.
        String title = item.isPointType() ? "포인트 충전 신청" : "식권 충전 신청";
        textViewNavTitle.setText(title);

        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.itemrecyclerview);
        adapterPointChargeDetail = new PointChargeDetailAdapter(mContext, item_adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterPointChargeDetail);

        TextView textViewDirect = findViewById(R.id.textViewDirect);
        textViewDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is read from the adapter's input row at tap time and converted by
                // AppUtil.getConvertNumber.
                int point = getChargePoint();
                // Two checks run in order: first the app-wide point validation, then the policy's
                // charge unit. Each failure shows its own error dialog and stops there.
                if(AppManager.getInstance().isValidationPointValue(point)) {
                    if(checkUnitValue(point)) {
                        String policyId = item.getPolicyId();
                        String memo = adapterPointChargeDetail.getMemo();
                        String str = "정책명 : " + item.getPolicyName() + "\n";
                        str += "사용한도 : " + item.getConvertUseLimit() + "\n";
                        str += "충전한도 : " + item.getConvertChargeLimit() + "\n";
                        str += "충전단위 : " + item.getChargeUnitNumber() + "\n";
                        str += "사용기한 : " + item.getConvertExpirationTypeKrName() + "\n";
                        str += "사용가능 요일 : " + item.getConvertUseWeek() + "\n";
                        str += "사용가능 시간 : " + item.getConvertMealTime() + "\n";
                        str += "사용가능 시간 : " + item.getAutoApproveStr() + "\n";
                        str += "\n";
                        str += "충전 신청 포인트 : ";
                        // Formatting here is only for display; the raw int point is what gets
                        // sent.
                        str += AppUtil.getConvertNumberFormat(point + "") + "\n";
                        str += "사유 : " + memo;
                        str += "\n\n";
                        str += "위와 같이 포인트 충전을 신청하시겠습니까?";
                        str += "\n";
                        // policyId, memo and point are captured now and carried through the dialog
                        // into the request, so edits made while the dialog is open do not change
                        // what is sent.
                        showAlertDialogChargeConfirm("포인트 충전 신청", str.toString(), policyId, memo, point);
                    } else {
                        // The error text shows the policy's charge unit in formatted form, so the
                        // user can see which multiple is expected.
                        String value = AppUtil.getConvertNumberFormat(item.getChargeUnitNumber());
                        String msg = "충전 신청할 포인트를 충전단위(" + value + ")로 입력하세요.";
                        // Error
                        AppManager.getInstance().alertDialogError(mContext,msg);
                    }
                } else {
                    String msg = getString(R.string.pleaseinputpoits);
                    // Error
                    AppManager.getInstance().alertDialogError(mContext,msg);
                }
            }
        });
        adapterPointChargeDetail.notifyDataSetChanged();
    }

    // 포인트 충전하기 기능을 호출하였을경우 확인 알림창입니다.
    private void showAlertDialogChargeConfirm(String title, String message, String policyId, String memo, int requestPoint){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // applied.
        View viewAlert = inflater.inflate(R.layout.dialog_confirm, null);
        builder.setView(viewAlert);

        TextView textViewTitle = viewAlert.findViewById(R.id.textViewTitle);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(title);

        TextView textViewDetail = viewAlert.findViewById(R.id.textViewDetail);
        textViewDetail.setText(message);

        Button buttonConfirm = viewAlert.findViewById(R.id.btn_submit);
        buttonConfirm.setText("충전신청");

        Button buttonCancel = viewAlert.findViewById(R.id.btn_cancel);
        buttonCancel.setText("취소");

        // 다이얼로그를 생성한다.
        final AlertDialog alertDialog = builder.create();
        // 뒤로가기 등으로 다이얼로그가 닫히지 않도록 한다.
        alertDialog.setCancelable(false);

        // 다이얼로그를 보여준다.
        alertDialog.show();

        // 확인 버튼이 눌렸을때
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The confirmation dialog closes before the request starts; the request then
                    // shows its own progress dialog.
                    alertDialog.dismiss();
                    // 포인트 충전 신청을 호출합니다.
                    requestAPIChargePoint(policyId, memo, requestPoint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //취소 버튼이 눌렸을때
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Accepts a value only when it is at least one charge unit and an exact multiple of it. For
     * example, with a unit of 1000, 3000 passes while 500 and 2500 fail.
     */
    private boolean checkUnitValue(long value){
        if(value >= item.getChargeUnit()) {
            if (value % item.getChargeUnit() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reached from the Volley success callback after resultCode "OK". It raises the shared
     * APPCons.updatePointPage flag, reports RESULT_OK to the caller, then shows the message.
     */
    public void successRequest() {
        String message = getMessage();
        APPCons.updatePointPage = true;
        setResult(RESULT_OK);
        // 성공 메시지를 보여줍니다.
        AppManager.getInstance().alertDialogMessage(mContext,message);
    }

    /**
     * The wording depends on item.isAutoApprove. Auto-approved policies report the charge as done,
     * while others report it as requested and awaiting administrator approval. The amount comes
     * from getChargePoint(true).
     */
    public String getMessage() {
        String message = "";
        if(item.isAutoApprove()) {
            message += "\n\n" + getChargePoint(true) + "포인트 충전이 완료되었습니다.\n\n";
        } else {
            message += "\n\n" + getChargePoint(true) + "포인트 충전을 신청하셨습니다. \n";
            message += "관리자가 승인완료 시 해당 포인트가 충전됩니다.\n";
            message += "승인완료 시 알림메세지로 알려드리며, 자세한 사항은 충전 신청 내역을 확인해주시기 바랍니다.\n\n";
        }
        return message;
    }

    /**
     * Builds display text from the adapter's amount. The amount is converted to a number, suffixed
     * with a space, then passed through AppUtil number formatting when isFormat is true.
     */
    private String getChargePoint(boolean isFormat) {
        String chargePoint = "" + AppUtil.getConvertNumber(adapterPointChargeDetail.getChargePoint());
        chargePoint = chargePoint + " ";
        if(isFormat) {
            chargePoint = AppUtil.getConvertNumberFormat(chargePoint);
        }
        return chargePoint;
    }

    /**
     * Numeric form of the entered amount, used for validation and for the request body.
     */
    private int getChargePoint() {
        return AppUtil.getConvertNumber(adapterPointChargeDetail.getChargePoint());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    // 포인트 충전 신청하기를 호출합니다.
    public void requestAPIChargePoint(String policyId, String memo, int requestPoint){
        // Stops before sending when AppUtil.isNetworkCheck returns false.
        if(!AppUtil.isNetworkCheck(mContext)){
            return;
        }
        // When show returns false for this tag, no request is queued.
        if(!progressDialogWithTimeout.show("requestAPIChargePoint")){
            return;
        }
        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/point/request";

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // 결과 값을 가져옵니다.
                            JSONObject jsonResponse = new JSONObject(response.toString());
                            // getString throws JSONException when resultCode is missing, which
                            // lands in the catch below. Only "OK" counts as success. A code
                            // recognized by isAnotherLogin shows the other-login dialog, and any
                            // other code is shown from the whole response.
                            String resultCode = jsonResponse.getString("resultCode");
                            if("OK".equals(resultCode)) {
                                successRequest();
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
                            // Runs on every parsed or unparsed response, success or not. The
                            // progress dialog is dismissed 300 ms later on the main looper.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialogWithTimeout.dismiss();
                                }
                            }, 300);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP error the progress dialog is dismissed at once, with no
                // delay.
                VolleyLog.e(getClass().toString(), volleyError.getMessage());
                AppManager.getInstance().toastError(mContext, volleyError.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }){
            @Override
            public String getBodyContentType() {
                // The body is URL-encoded form fields built by getParams.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("policyId", policyId);
                params.put("requestMsg", memo);
                // The amount is sent as its decimal string, for example 3000 becomes "3000".
                params.put("requestPoint", requestPoint+"");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept","application/json");
                // The Authorization header carries APPCons.getToken() exactly as returned; no
                // prefix is added here.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }
}

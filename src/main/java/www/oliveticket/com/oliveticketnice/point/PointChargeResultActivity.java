/*
 * Shows the outcome of a batch of point charge requests, read from the intent extra "items_result"
 * and listed through PointChargeSelectAdapter, and lets the user resend a row or leave for
 * MainActivity. showDialogEdit opens an edit dialog whose OK button updates the record, builds
 * form fields with makeParams and posts them through requestAPIPointCharge. Only an OK reply marks
 * that row VIEW_COMPLETE in the adapter. The fields dialog and adapter are shared between the
 * dialog code and the network callback, so the callback closes whichever dialog was opened last.
 * Leaving through successRequest sets APPCons.updatePointPage and, when any row is complete, first
 * shows a message chosen by the first record's auto-approve flag.
 */
package www.oliveticket.com.oliveticketnice.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PointChargeSelectAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointChargeResultActivity extends AppCompatActivity {

    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private RecyclerView recyclerView;
    private PointChargeSelectAdapter adapter;
    /**
     * Records read from the intent; the adapter is built on this same list, and getMessage reads
     * element 0, so the list must not be empty when the user leaves.
     */
    private ArrayList<PointPolicyRecord> items_result;
    private TextView textViewConfirm;

    private AlertDialog.Builder editDialog;
    /**
     * Holds the most recently opened edit dialog; the success branch of requestAPIPointCharge
     * dismisses this field rather than a captured reference.
     */
    private AlertDialog dialog;

    // back navigation is disabled on the result screen
    @Override
    public void onBackPressed() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_charge_result);

        this.mContext = this;
        // The boolean returned by this dialog's show() is used in requestAPIPointCharge to decide
        // whether to send at all.
        this.progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        // getData
        items_result = getIntent().getParcelableArrayListExtra("items_result");

        recyclerView = findViewById(R.id.itemrecyclerview);
        adapter = new PointChargeSelectAdapter(mContext, items_result);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        textViewConfirm = findViewById(R.id.textViewConfirm);
        textViewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successRequest();
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * The message is built before navigating; with rows [FAILED, COMPLETE] a dialog shows it and
     * then moves on, while with rows [FAILED, FAILED] MainActivity opens at once with no message.
     */
    public void successRequest() {
        String message = getMessage();

        Intent intent = new Intent(mContext, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has the activities
        // above it finished and receives the intent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        APPCons.updatePointPage = true;

        if (hasCompleteItem()) {
            AppManager.getInstance().alertDialogMove(mContext, message, intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Stops at the first VIEW_COMPLETE row; an empty list yields false.
     */
    public boolean hasCompleteItem() {
        for (int i = 0, l = items_result.size(); i < l; i++) {
            if (items_result.get(i).getViewType() == PointChargeSelectAdapter.VIEW_COMPLETE) {
                return true;
            }
        }
        return false;
    }

    public String getMessage() {
        // Only the first record decides; PointChargeSelectActivity.showResult copies the policy's
        // auto-approve setting onto element 0 before opening this screen.
        boolean autoApprove = items_result.get(0).isAutoApprove();
        String message = "";

        if (autoApprove) {
            // Immediate-completion message, used when the policy approves automatically.
            message = "포인트 충전이 완료되었습니다.";
        } else {
            // Otherwise the text says the request awaits administrator approval and points to the
            // request history.
            message = "포인트 충전을 신청하셨습니다. \n" +
                            "관리자가 승인완료 시 해당 포인트가 충전됩니다.\n" +
                            "승인완료 시 알림메세지로 알려드리며, " +
                            "자세한 사항은 충전 신청 내역을 확인해주시기 바랍니다.";
        }

        return message;
    }

    /* show dialog point edit */
    public void showDialogEdit(int index, PointPolicyRecord item) {
        // Builder and dialog are kept in fields so the response callback can close this dialog
        // after a successful resend.
        editDialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_point_charge_edit_layout, null);
        editDialog.setView(layout);

        TextView textViewPointTitle = layout.findViewById(R.id.textViewPointTitle);
        textViewPointTitle.setText("충전 신청할 포인트");

        final EditText editTextPoint = layout.findViewById(R.id.editTextPoint);
        // The current amount is shown formatted, and the OK handler parses it back with
        // AppUtil.getConvertNumber.
        editTextPoint.setText(AppUtil.getConvertNumberFormat(item.getRequestPoint() + ""));

        final EditText editTextMemo = layout.findViewById(R.id.editTextMemo);
        editTextMemo.setText(item.getRequestMsg());

        Button buttonCancel = layout.findViewById(R.id.buttonCancel);
        Button buttonOK = layout.findViewById(R.id.buttonOK);
        buttonOK.setText("재신청");

        dialog = editDialog.create();
        // Not cancelable, so only the Cancel button or an OK reply from the server closes it.
        dialog.setCancelable(false);
        dialog.show();

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String requestPointStr = editTextPoint.getText().toString();
                int requestPoint = AppUtil.getConvertNumber(requestPointStr);

                // Only a positive amount is sent; zero or less shows a toast and leaves the dialog
                // open for correction.
                if (requestPoint > 0) {

                    // The record is changed in place before the request, so it keeps the new
                    // amount and memo whether or not the server accepts them.
                    item.setRequestPoint(requestPoint);
                    item.setRequestMsg(editTextMemo.getText().toString());

                    Map<String, String> params = makeParams(item);
                    requestAPIPointCharge(params, index, item);

                } else {
                    AppUtil.showToast(mContext, "충전 신청할 포인트를 입력하세요");
                }
            }
        });
    }

    // make parameter
    private Map<String,String> makeParams(PointPolicyRecord item) {
        // Form fields for /api/point/request; requestPoint is sent as its decimal string, for
        // example 5000 becomes "5000".
        Map<String, String> params = new HashMap<>();
        params.put("policyId",item.getPolicyId()); // 정책 ID
        params.put("requestMsg", item.getRequestMsg()); // 신청 메세지
        params.put("requestPoint", item.getRequestPoint() + ""); // 신청 포인트
        params.put("requestDate", item.getRequestDateStr()); // 신청 날짜
        return params;
    }

    /**
     * Posts one record and handles the reply: OK completes the row, an another-login code raises
     * the login alert, any other code toasts the server's message, and a parse failure toasts the
     * exception text.
     */
    public void requestAPIPointCharge(Map<String, String> params, final int index, final PointPolicyRecord item) {
        boolean isEnabledInternet = this.progressDialogWithTimeout.show();
        // A false result from show() means no request is queued and the edit dialog stays open.
        if(!isEnabledInternet) return;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, APPCons.getURL() + "/api/point/request", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    // getString throws when resultCode is absent, which sends control to the catch
                    // block.
                    String resultCode = jObj.getString("resultCode");

                    if ("OK".equals(resultCode)) {

                        // Only a successful reply closes the edit dialog and marks the row at
                        // index completed; on any other result the user can edit and resend.
                        dialog.dismiss();
                        item.setViewType(PointChargeSelectAdapter.VIEW_COMPLETE);
                        // The adapter redraws the row at index with the completed view type.
                        adapter.updateAdapter(item, index);

                    } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {

                        AppManager.getInstance().alertDialogAnotherLogin(mContext);

                    } else {
                        String message = BaseMapper.getString(jObj, "message");
                        // The message comes from the reply body, and the edit dialog stays open so
                        // the user can try again.
                        showToast(message);
                    }
                } catch(Exception e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    // Hides the progress dialog on every response path, including the exception
                    // path.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                // Network failures reach showToast, which also hides the progress dialog; the edit
                // dialog remains open.
                showToast(error.getMessage());
            }
        }){
            @Override
            protected Map<String,String> getParams() {
                // Volley encodes these caller-built fields as the form body.
                return params;
            }

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The stored token from APPCons authorizes the request.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Hides the progress dialog before the toast so a failed send does not leave it spinning.
     */
    private void showToast(String message) {
        progressDialogWithTimeout.dismiss();
        AppUtil.showToast(mContext, message);
    }

}

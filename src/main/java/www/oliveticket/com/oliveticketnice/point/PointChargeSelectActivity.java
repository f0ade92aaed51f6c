/*
 * Collects point charge requests for one policy and submits them one at a time. The policy arrives
 * as the intent extra "selectPolicyItem". On start, and from buttonOpenCalendar,
 * PointChargeCalendarActivity opens with the current items and dates, and its OK result replaces
 * the adapter contents. Tapping textViewCharge takes the adapter's list and walks it in order.
 * startRequest posts the record at requestIndex, each response calls nextRequest to mark that
 * record complete or failed and advance, and once the index passes the end the list goes to
 * PointChargeResultActivity. showDialogEdit edits a record locally without contacting the server.
 */
package www.oliveticket.com.oliveticketnice.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PointChargeSelectAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointChargeSelectActivity extends AppCompatActivity {

    /**
     * Tags the calendar launch so onActivityResult accepts only that result.
     */
    private static final int REQUEST_CODE = 99;
    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private RecyclerView recyclerView;
    private PointChargeSelectAdapter adapter;
    /**
     * The selected policy; it is sent to the calendar, and its auto-approve setting is copied onto
     * the first result record.
     */
    private PointPolicyRecord selectPolicyItem;

    private AlertDialog.Builder editDialog;
    private AlertDialog dialog;

    private Button buttonOpenCalendar;
    private TextView textViewCharge;

    /**
     * Snapshot of the adapter's list taken when textViewCharge is tapped; the request chain reads
     * and marks these records.
     */
    private ArrayList<PointPolicyRecord> requestItems;
    /**
     * Position of the record being sent; it only grows and is never reset, so a second tap during
     * or after a run shows the select-date toast instead of starting again.
     */
    private int requestIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_charge_select);

        this.mContext = this;
        this.progressDialogWithTimeout = AppUtil.createSendingDialog(this);
        this.selectPolicyItem = getIntent().getParcelableExtra("selectPolicyItem");

        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonOpenCalendar = findViewById(R.id.buttonOpenCalendar);
        buttonOpenCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });

        recyclerView = findViewById(R.id.itemrecyclerview);
        adapter = new PointChargeSelectAdapter(mContext, new ArrayList<PointPolicyRecord>());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        textViewCharge = findViewById(R.id.textViewCharge);
        textViewCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestItems = adapter.getItems();

                // For example, with three dates chosen and requestIndex 0 the chain starts; once
                // it has advanced to 1 or beyond, the tap only shows the toast.
                if (requestIndex == 0 && requestItems != null && requestItems.size() > 0) {
                    // start request
                    progressDialogWithTimeout.show();
                    startRequest();
                } else {
                    AppUtil.showToast(mContext, "사전 신청할 날짜를 선택해주세요");
                }
            }
        });

        // calendar 열기
        showCalendar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled calendar leaves the current list unchanged; on RESULT_OK the returned data
        // is assumed to carry both extras.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<PointPolicyRecord> items = data.getParcelableArrayListExtra("items");
            ArrayList dateItems = (ArrayList) data.getSerializableExtra("dateItems");

            // updateItems
            adapter.updateAdapter(items, dateItems);
        }
    }

    /**
     * Recurses through the network callbacks: with two records, index 0 is sent, its reply moves
     * to index 1, and that reply raises the index to 2, which equals the size, so the progress
     * dialog is hidden and the results open.
     */
    private void startRequest() {

        if (requestItems.size() > requestIndex) {
            Map<String, String> params = makeParams(requestItems.get(requestIndex));
            requestAPIPointCharge(params);
        } else {
            progressDialogWithTimeout.dismiss();
            showResult();
        }
    }

    /**
     * failMsg is "" on success; the view type and message are written onto the record at the
     * current index before moving on.
     */
    private void nextRequest(boolean success, String failMsg) {
        int type = success ? PointChargeSelectAdapter.VIEW_COMPLETE : PointChargeSelectAdapter.VIEW_FAILED;
        requestItems.get(requestIndex).setViewType(type);
        requestItems.get(requestIndex).setRequestFailMsg(failMsg);

        requestIndex++;
        startRequest();
    }

    /**
     * The first record carries the policy's auto-approve setting because
     * PointChargeResultActivity.getMessage reads only element 0.
     */
    private void showResult() {
        Intent intent = new Intent(mContext, PointChargeResultActivity.class);

        // set autoApprove
        requestItems.get(0).setAutoApproveYn(this.selectPolicyItem.getAutoApproveYn());
        intent.putExtra("items_result", requestItems);
        startActivity(intent);
    }

    /**
     * Passing the current items and dates lets the calendar start from the existing selection; its
     * answer returns through onActivityResult with REQUEST_CODE.
     */
    private void showCalendar() {
        Intent intent = new Intent(mContext, PointChargeCalendarActivity.class);
        intent.putExtra("selectPolicyItem", this.selectPolicyItem);
        intent.putExtra("items",adapter.getItems());
        intent.putExtra("dateItems", adapter.getDateItems());
        startActivityForResult(intent, REQUEST_CODE);
    }

    /* show dialog point edit */
    public void showDialogEdit(int index, PointPolicyRecord item) {
        // OK with a positive amount updates the record and its row at index and then closes the
        // dialog, with no request sent; otherwise a toast shows and the dialog stays open.
        editDialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_point_charge_edit_layout, null);
        editDialog.setView(layout);

        TextView textViewPointTitle = layout.findViewById(R.id.textViewPointTitle);
        textViewPointTitle.setText("충전 신청할 포인트");

        final EditText editTextPoint = layout.findViewById(R.id.editTextPoint);
        editTextPoint.setText(AppUtil.getConvertNumberFormat(item.getRequestPoint() + ""));

        final EditText editTextMemo = layout.findViewById(R.id.editTextMemo);
        editTextMemo.setText(item.getRequestMsg());

        Button buttonCancel = layout.findViewById(R.id.buttonCancel);
        Button buttonOK = layout.findViewById(R.id.buttonOK);
        buttonOK.setText("수정완료");

        dialog = editDialog.create();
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

                if (requestPoint > 0) {

                    item.setRequestPoint(requestPoint);
                    item.setRequestMsg(editTextMemo.getText().toString());

                    adapter.updateAdapter(item, index);
                    dialog.dismiss();

                } else {
                    AppUtil.showToast(mContext, "충전 신청할 포인트를 입력하세요");
                }
            }
        });
    }

    // make parameter
    private Map<String,String> makeParams(PointPolicyRecord item) {
        // Builds the same form fields as the result screen, so a resend there matches the first
        // submission.
        Map<String, String> params = new HashMap<>();
        params.put("policyId",item.getPolicyId()); // 정책 ID
        params.put("requestMsg", item.getRequestMsg()); // 신청 메세지
        params.put("requestPoint", item.getRequestPoint() + ""); // 신청 포인트
        params.put("requestDate", item.getRequestDateStr()); // 신청 날짜
        return params;
    }

    /**
     * Sends no connectivity check of its own; the progress dialog is shown by the textViewCharge
     * handler before the chain starts.
     */
    public void requestAPIPointCharge(Map<String, String> params) {

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, APPCons.getURL() + "/api/point/request", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    String resultCode = jObj.getString("resultCode");

                    if ("OK".equals(resultCode)) {
                        nextRequest(true, "");
                    } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                        // The another-login branch does not call nextRequest, so the chain stops
                        // at the current record and the results screen is never opened.
                        progressDialogWithTimeout.dismiss();
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        String message = BaseMapper.getString(jObj, "message");
                        nextRequest(false, message);
                    }
                } catch(Exception e) {
                    // A reply that cannot be parsed counts as a failure for this record, and the
                    // exception text is stored as its fail message.
                    nextRequest(false, e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                // Network errors also advance the chain, so one failed record does not stop the
                // remaining ones.
                nextRequest(false, error.getMessage());
            }
        }){
            @Override
            protected Map<String,String> getParams() {
                return params;
            }

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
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

        requestQueue.add(stringRequest);
    }

    private void showToast(String message) {
        progressDialogWithTimeout.dismiss();
        AppUtil.showToast(mContext, message);
    }
}

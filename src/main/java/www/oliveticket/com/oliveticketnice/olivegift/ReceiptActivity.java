/*
 * Shows the receipt lines of one gift record passed in the launching intent and, when the record
 * allows it, lets the user ask the server to cancel that payment. onCreate reads the record, feeds
 * its converted receipt items to a vertical list, and wires the cancel button to a confirmation
 * dialog. Confirming posts the record's pin number to the cancel endpoint while a progress dialog
 * is up. A successful reply refreshes shared pages, returns RESULT_OK to the caller and closes the
 * screen.
 */
package www.oliveticket.com.oliveticketnice.olivegift;

import android.content.Context;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;
import www.oliveticket.com.oliveticketnice.olivegift.adapter.ReceiptAdapter;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class ReceiptActivity extends AppCompatActivity {

    private Context mContext;
    private RecyclerView recyclerView;
    private Button buttonCancel;
    /**
     * Read from the "oliveGift" extra and used right away in onCreate, so the launching intent
     * must carry it.
     */
    private OliveGiftRecord oliveGiftRecord;
    /**
     * Created once in onCreate; requestAPICancelPG shows and dismisses this same instance, and its
     * show result decides whether the request goes out.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_re);

        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);
        oliveGiftRecord = getIntent().getParcelableExtra("oliveGift");

        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        ReceiptAdapter adapter = new ReceiptAdapter(mContext, oliveGiftRecord.getConvertReceiptItems());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        buttonCancel = findViewById(R.id.buttonCancel);
        // Both flags must hold for the cancel action to be offered; otherwise the button is set to
        // GONE so it takes no space.
        if (oliveGiftRecord.isUsing() && oliveGiftRecord.isShowCancelButton()) {
            buttonCancel.setVisibility(View.VISIBLE);
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAlertDialog();
                }
            });
        } else {
            buttonCancel.setVisibility(View.GONE);
        }
    }

    private void confirmAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        View dialog = inflater.inflate(R.layout.dialog_confirm, null);

        builder.setView(dialog);

        TextView textView = dialog.findViewById(R.id.textViewDetail);
        textView.setText("해당 결제를 취소하시겠습니까?");

        Button btn_yes = dialog.findViewById(R.id.btn_submit);
        btn_yes.setText("취소요청");
        Button btn_no = dialog.findViewById(R.id.btn_cancel);
        btn_no.setText("닫기");

        final AlertDialog alertDialog = builder.create();
        // Back press and outside touches do not close it, so the user must pick one of the two
        // buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the confirmation is gone before the request's progress dialog
                // appears.
                alertDialog.dismiss();
                requestAPICancelPG(oliveGiftRecord.getPinNumber());
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts a form-encoded cancel request for the given pin and handles the JSON reply in Volley's
     * listeners. It returns without sending anything when the network check fails or the progress
     * dialog's show returns false.
     */
    private void requestAPICancelPG(final String pinNumber) {
        if (!AppUtil.isNetworkCheck(mContext)) return;
        if (!progressDialogWithTimeout.show("requestAPICancelPG")) return;

        final RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/olivegift/nonpg/cancel";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String resultCode = jsonObject.getString("resultCode");
                    // Only the literal "OK" counts as success; a session replaced by another login
                    // gets its own dialog, and any other code shows the error carried in the
                    // reply.
                    if ("OK".equals(resultCode)) {
                        progressDialogWithTimeout.dismiss();
                        AppManager.getInstance().toastError(mContext, "취소처리 되었습니다.");
                        APPCons.updatePages();
                        // RESULT_OK tells the launching screen that the record changed.
                        setResult(RESULT_OK);
                        finish();
                    } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                    }
                } catch (Exception e) {
                    // A reply that is not JSON or has no resultCode field ends up here and is
                    // shown as a toast.
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    // Runs after every parsed or failed reply, so the progress dialog does not
                    // stay up after a response.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are logged, shown as a toast, and the progress dialog
                // is closed.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body; the pin is the only field sent.
                Map<String, String> params = new HashMap<>();
                params.put("pinNumber", pinNumber);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The stored token is sent as-is, with no scheme prefix added here.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }
        };
        requestQueue.add(request);
    }

}

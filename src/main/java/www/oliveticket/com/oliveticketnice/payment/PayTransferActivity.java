/*
 * Reads a product order from the launching intent, shows its total price, and posts a form-encoded
 * transfer request when the apply button is tapped. A successful reply is mapped to a
 * TransferRecord and passed to a confirmation screen started for a result. When that screen
 * reports success, this screen passes RESULT_OK to its own caller and closes. The request is sent
 * only after the network check passes and the sending dialog agrees to show, and every response
 * path dismisses that dialog.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import www.oliveticket.com.oliveticketnice.mapper.TransferMapper;
import www.oliveticket.com.oliveticketnice.model.TransferRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayTransferActivity extends AppCompatActivity {
    /**
     * Marks the confirmation screen's result so onActivityResult can tell it apart from other
     * results.
     */
    private static final int REQUEST_CODE_TRANSFER_CONFIRM = 111;
    private Context mContext;
    private String productType;
    private String productName;
    private long productUnit;
    private long giftId;
    private long goodsId;
    /**
     * Starts at 1, and the intent lookup also falls back to 1, so an order with no count extra
     * still sends count=1.
     */
    private long count = 1;
    /**
     * Used only for the price label and never sent in the request parameters.
     */
    private long totalPrice;

    private ProgressDialogWithTimeout progressDialogWithTimeout;

    private TextView textViewPrice;
    private Button buttonApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_transfer);

        mContext = this;

        // Missing extras fall back to null for the strings, 0 for the unit and ids, and 1 for
        // count.
        if (getIntent() != null) {
            productType = getIntent().getStringExtra("productType");
            productName = getIntent().getStringExtra("productName");
            productUnit = getIntent().getLongExtra("productUnit", 0);
            giftId = getIntent().getLongExtra("giftId", 0);
            goodsId = getIntent().getLongExtra("goodsId", 0);
            count = getIntent().getLongExtra("count", 1);
            totalPrice = getIntent().getLongExtra("totalPrice", 0);
        }

        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textViewPrice = findViewById(R.id.textViewPrice);
        // The long is turned into a string before formatting, so 15000 becomes "15000" and is then
        // passed to the number formatter.
        textViewPrice.setText(AppUtil.getConvertNumberFormat(totalPrice+""));

        buttonApply = findViewById(R.id.buttonApply);
        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parameters are built at click time from the fields filled in onCreate.
                requestAPITransferApply(makeParams());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the confirmation screen is passed on. Any other result leaves this
        // screen open so the user can apply again.
        if(requestCode == REQUEST_CODE_TRANSFER_CONFIRM) {
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Builds the form body. An id of 0 counts as absent and is left out, so giftId 0 with goodsId
     * 42 sends only goodsId=42.
     */
    private Map<String, String> makeParams() {
        Map<String, String> params = new HashMap<>();
        params.put("productType", productType);
        params.put("productName", productName);
        params.put("productUnit", productUnit+"");
        if(giftId != 0) {
            params.put("giftId", giftId + "");
        }
        if(goodsId != 0) {
            params.put("goodsId", goodsId + "");
        }
        params.put("count", count+"");

        return params;
    }

    private void requestAPITransferApply(final Map<String, String> params) {
        // Stops without sending when the network check fails.
        if(!AppUtil.isNetworkCheck(mContext)) {
            return;
        }
        // If the dialog does not show, nothing is queued, so the dialog acts as a gate against
        // sending again.
        if(!progressDialogWithTimeout.show("requestAPITransferApply")) {
            return;
        }
        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL()+"/api/transfer/request";

        StringRequest request =  new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String resultCode = jsonObject.getString("resultCode");
                    // On "OK", the record is read from response.transferInfo. A missing key
                    // throws, and the exception is reported by the catch below.
                    if("OK".equals(resultCode)) {
                        JSONObject jsonResponse = jsonObject.getJSONObject("response");
                        JSONObject jsonData = jsonResponse.getJSONObject("transferInfo");
                        TransferRecord transferRecord = TransferMapper.getMapperItem(jsonData);

                        showConfirm(transferRecord);
                    } else if(AppManager.getInstance().isAnotherLogin(resultCode)) {
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                    }
                } catch (Exception e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    // The dialog is dismissed on success, on a server error code, and on a parse
                    // failure alike.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());

                // Network and HTTP failures also dismiss the dialog, so it does not stay on screen
                // after an error.
                progressDialogWithTimeout.dismiss();
            }
        }){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                // The stored token is read again for every request rather than cached here.
                params.put("Authorization", APPCons.getToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map built at click time, which Volley encodes as the form body
                // matching getBodyContentType.
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        requestQueue.add(request);
    }

    private void showConfirm(TransferRecord record) {
        // The record travels as the "transferItem" extra with confirm set to true. The outcome
        // returns through onActivityResult under REQUEST_CODE_TRANSFER_CONFIRM.
        Intent intent = new Intent(mContext, TransferConfrimActivity.class);
        intent.putExtra("transferItem", record);
        intent.putExtra("confirm", true);
        startActivityForResult(intent, REQUEST_CODE_TRANSFER_CONFIRM);
    }
}

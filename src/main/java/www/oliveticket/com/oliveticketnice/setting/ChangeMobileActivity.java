/*
 * Screen for changing the mobile number. Once both fields pass a non-empty check, the current and
 * new numbers are posted to the server and the outcome is shown in a dialog. The sending dialog
 * stays up for the length of each request and is dismissed on success, on server error, on parse
 * failure and on network failure. The ERROR_MOBILEPHONE_NOT_MATCHED code is shown with a local
 * message; other failures show the server's own text.
 */
package www.oliveticket.com.oliveticketnice.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class ChangeMobileActivity extends AppCompatActivity {

    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    private EditText editTextCurrent;
    private EditText editTextNew;
    private TextView textviewok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);

        mContext = ChangeMobileActivity.this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editTextCurrent = findViewById(R.id.editTextCurrent);
        editTextNew = findViewById(R.id.editTextNew);

        // Focus starts on the new-number field rather than the current-number field.
        editTextNew.requestFocus();

        textviewok = findViewById(R.id.textviewok);
        textviewok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when both fields are filled; otherwise isValidation has already shown
                // the reason.
                if ( isValidation() ) {
                    requestAPIChangeMobile(editTextCurrent.getText().toString(), editTextNew.getText().toString());
                }
            }
        });

    }

    /**
     * Posts the current and new numbers as the form fields mobilePhone and newMobilePhone. Does
     * nothing if the sending dialog will not show.
     */
    private void requestAPIChangeMobile(String mobile, String newmobile) {
        if (progressDialogWithTimeout.show("requestAPIChangeMobile") == false) return;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url = APPCons.getURL() + "/api/employee/changeMobilePhone";

        // Request a string response from the provided URL - 데이터가 문자형으로 올 경우..
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject res = new JSONObject(response.toString());
                            String resultCode = res.getString("resultCode");

                            if ( "OK".equals( resultCode )) {
                                String msg = res.getString("message");

                                AppManager.getInstance().alertDialogMessage(mContext, msg);


                            } else {
                                // The message is read before the code is checked, so a response
                                // without "message" throws JSONException and ends in the toast
                                // below, even for the mismatch code.
                                String msg = res.getString("message");
                                // This one code is shown with a local string resource instead of
                                // the server's message.
                                if ( "ERROR_MOBILEPHONE_NOT_MATCHED".equals(resultCode) ) {
                                    //휴대폰번호
                                    msg = ChangeMobileActivity.this.getString(R.string.mobile_not_match);
                                }

                                AppManager.getInstance().alertDialogError(mContext, msg);
                            }


                        } catch (JSONException e) {
                            // Parse errors appear as a toast, and the finally block dismisses the
                            // sending dialog in either case.
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures never reach onResponse, so the dialog has to be
                // dismissed here as well.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("mobilePhone", mobile);
                parameters.put("newMobilePhone", newmobile);

                return parameters;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // Every call carries the token from APPCons in the Authorization header.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }


    /**
     * Checks the current-number field, then the new one, and stops with an alert at the first
     * empty field. Text is not trimmed, so a field holding only spaces passes.
     */
    private boolean isValidation(){
        if ( editTextCurrent.getText().toString().length() == 0 ){
            showAlert("현재 휴대폰번호를 입력해주세요.");
            return false;
        }
        if ( editTextNew.getText().toString().length() == 0 ){
            showAlert("변경할 휴대폰번호를 입력해주세요.");
            return false;
        }
        return true;
    }
    private void showAlert(String msg){
        AppManager.getInstance().alertDialogError(mContext, msg);
    }

}

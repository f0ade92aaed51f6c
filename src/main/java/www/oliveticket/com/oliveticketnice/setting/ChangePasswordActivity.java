/*
 * Screen for changing the password. The current, new and confirmation fields are checked in order,
 * and when all pass, the current and new passwords are posted to the server. The confirmation is
 * compared only on the device and is never sent. The sending dialog stays up for the length of
 * each request. The reply is shown in a dialog, with a local message in place of the server text
 * for the ERROR_PASSWORD_NOT_MATCHED code.
 */
package www.oliveticket.com.oliveticketnice.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

//
// #비밀번호 변경

public class ChangePasswordActivity extends AppCompatActivity {
    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    /**
     * Current, new and confirmation password inputs. The confirmation field only feeds the match
     * check in isValidation.
     */
    EditText edittextnowpw;
    EditText edittextnewpw;
    EditText edittextnowpwconfirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        edittextnowpw = findViewById(R.id.edittextnowpw);
        edittextnewpw = findViewById(R.id.edittextnewpw);
        edittextnowpwconfirm = findViewById(R.id.edittextnowpwconfirm);

        TextView textviewok = findViewById(R.id.textviewok);
        textviewok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isValidation shows its own alert on failure, so a false result needs no further
                // handling here.
                if(isValidation()){

                    requestAPIChangePass(edittextnowpw.getText().toString(),edittextnewpw.getText().toString());
                }
            }
        });
    }

    /**
     * Tests in a fixed order and alerts only the first failure: empty current, empty new, empty
     * confirmation, then new not equal to confirmation. The match uses exact String.equals with no
     * trimming, so "Abc1" and "abc1" differ. The result starts as false, so the boxed Boolean
     * returned is never null.
     */
    public Boolean isValidation(){
        Boolean isValid=false;
        if (edittextnowpw.getText().toString().length()==0){
            showAlert("현재 비밀번호를 입력해주세요.");
        }else if (edittextnewpw.getText().toString().length()==0){
            showAlert("새 비밀번호를 입력해주세요.");

        }else if (edittextnowpwconfirm.getText().toString().length()==0){
            showAlert("비밀번호 확인를 입력해주세요.");

        }else if (!edittextnewpw.getText().toString().equals(edittextnowpwconfirm.getText().toString())){
            showAlert("새 비밀번호와 비밀번호 확인이 일치하지 않습니다. 다시 확인해주세요.");
        }
        else
        {
            isValid = true;
        }
        return  isValid;
    }
    public void showAlert(String msg){
        AppManager.getInstance().alertDialogError(mContext, msg);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //  비밀번호 변경 API

    private void requestAPIChangePass(String nowPw, String NewPw) {
        // If the sending dialog cannot be shown, this returns at once and no request is sent.
        if (progressDialogWithTimeout.show("requestAPIChangePass") == false) return;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url = APPCons.getURL() + "/api/employee/changePw";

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



                                // The message is read first, so a response without "message"
                                // throws JSONException and ends in the toast below.
                                String msg = res.getString("message");
                                // This one code is shown with a local string resource instead of
                                // the server's message.
                                if ( "ERROR_PASSWORD_NOT_MATCHED".equals(resultCode) ) {
                                    msg = ChangePasswordActivity.this.getString(R.string.password_not_match);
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
                // Only passwd and newPasswd are posted; the confirmation value is not part of the
                // request.
                parameters.put("passwd", nowPw);
                parameters.put("newPasswd", NewPw);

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
}

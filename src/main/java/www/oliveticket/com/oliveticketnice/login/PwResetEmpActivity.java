/*
 * Lets a user type a new password twice and submits it as the password for the employee id passed
 * in the launching Intent. onCreate wires touch listeners that remember which field was touched
 * last, so that a tap on the background layout can hide the keyboard for that field. The OK button
 * runs isValidation, and requestAPIResetPwCe sends a form-encoded POST only when every check
 * passes. The response becomes an alert dialog or a toast, and the progress dialog opened before
 * sending is dismissed in both the success callback and the error callback.
 */
package www.oliveticket.com.oliveticketnice.login;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PwResetEmpActivity extends AppCompatActivity {

    /**
     * Holds the activity itself and is used for dialogs, toasts and the input method service.
     */
    private Context mContext;

    private EditText edittextinput;
    private EditText edittextconfirm;
    /**
     * Names the field whose window token hiddenKeyboard uses. A touch on either field sets it, and
     * each hide resets it to null.
     */
    private EditText currentEditText;

    /**
     * Starts empty but becomes null when the Intent has no "empId" extra, because getStringExtra
     * returns null for a missing key.
     */
    private String empId = "";

    //progress dialog
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_pw_reset_emp);

        //this activity의 context
        mContext = this;

        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        if(getIntent()!=null) {
            // Sent unchanged as the "empId" form field of the reset request.
            empId = getIntent().getStringExtra("empId");
        }

        edittextinput = findViewById(R.id.edittextinput);
        edittextinput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = edittextinput;
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places its cursor as usual.
                return false;
            }
        });

        edittextconfirm = findViewById(R.id.edittextconfirm);
        edittextconfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = edittextconfirm;
                return false;
            }
        });

        TextView textviewok = findViewById(R.id.textviewok);
        textviewok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isValidation shows its own error dialog on failure, so nothing more is done here
                // in that case.
                if(isValidation()){
                    // Only the first field's text is sent. The confirmation field is used solely
                    // for the equality check.
                    String pw = edittextinput.getText().toString();
                    requestAPIResetPwCe(empId, pw);
                }
            }
        });

        //바깥 영역 터치 시 키보드 숨기기
        RelativeLayout wholerelativelayout = this.findViewById(R.id.wholerelativelayout);
        wholerelativelayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenKeyboard();
                // Returning true consumes the background touch, so it goes no further once the
                // keyboard has been hidden.
                return true;
            }
        });

        //기본 입력란
        currentEditText = edittextinput;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with an error dialog: empty
     * password, empty confirmation, mismatch, embedded space, then length. For example, "ab cd"
     * typed in both fields passes the first three checks and fails on the space.
     */
    private boolean isValidation(){

        String pw = edittextinput.getText().toString();
        if("".equals(pw))
        {
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.pleasepw));
            return false;
        }

        String pwconfirm = edittextconfirm.getText().toString();

        if("".equals(pwconfirm)){
            AppManager.getInstance().alertDialogError(mContext, "\ud655\uc778\ud560 \ube44\ubc00\ubc88\ud638\ub97c \uc785\ub825\ud574\uc8fc\uc138\uc694.");
            return false;
        }

        if(!pw.equals(pwconfirm)){
            AppManager.getInstance().alertDialogError(mContext, "\uc0c8 \ube44\ubc00\ubc88\ud638 \uc785\ub825\uacfc \uc0c8 \ube44\ubc00\ubc88\ud638 \ud655\uc778\uc774 \ub2e4\ub985\ub2c8\ub2e4.");
            return false;
        }

        // Only the plain space character is tested. Other whitespace such as a tab passes this
        // check.
        if(pw.contains(" ")){
            AppManager.getInstance().alertDialogError(mContext, "\ube44\ubc00\ubc88\ud638\uc5d0 \uacf5\ubc31\uc774 \uc788\uc2b5\ub2c8\ub2e4.");
            return false;
        }
        else if(pw.length()<4 || pw.length()>20){
            AppManager.getInstance().alertDialogError(mContext, "\uc0c8 \ube44\ubc00\ubc88\ud638 6~20\uc790\ub85c \uc785\ub825\ud574\uc8fc\uc138\uc694.");
            return false;
        }

        return true;
    }

    /**
     * Returns without sending anything when the network check fails or when the progress dialog's
     * show call returns false. Otherwise it queues the POST, and the dialog stays up until one of
     * the listeners dismisses it.
     */
    private void requestAPIResetPwCe(final String empId, final String passwd){

        if (!AppUtil.isNetworkCheck(mContext))
            return;

        if (!progressDialogWithTimeout.show("requestAPIResetPwCe"))
            return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        final String url = APPCons.getURL() + "/api/employee/resetPw";

        StringRequest request = new StringRequest(Request.Method.POST
                , url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    // getString throws JSONException when "resultCode" is absent, which routes to
                    // the catch below and its toast.
                    JSONObject jObj = new JSONObject(json.toString());
                    String resultCode = jObj.getString("resultCode");

                    //success
                    if ("OK".equals(resultCode)) {
                        String message = BaseMapper.getString(jObj, "message");

                        // When the message read from the response is empty, the fixed text below
                        // is shown instead.
                        if (message.equals("")) {
                            message = "\ube44\ubc00\ubc88\ud638\uac00 \ucd08\uae30\ud654\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \ucd08\uae30\ud654\ub41c \ube44\ubc00\ubc88\ud638\ub85c \ub85c\uadf8\uc778\ud574\uc8fc\uc138\uc694.";
                        }

                        AppManager.getInstance().alertDialogMessage(mContext, message);
                    }
                    //another login
                    else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    }
                    //error
                    else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jObj);
                    }
                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    // Runs on every path through the success listener, JSON failures included, so
                    // the dialog never stays open after a parsed or unparsable response.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("empId", empId);
                params.put("passwd", passwd);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Volley uses this value as the content type of the encoded body built from
                // getParams.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

        };

        // Add the request to the RequestQueue.
        queue.add(request);
    }

    //키보드 숨기기
    public void hiddenKeyboard(){

        // Any exception while hiding is swallowed. Because finally always clears currentEditText,
        // a second background tap does nothing until a field is touched again.
        try {
            if(currentEditText != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
            }
        }
        catch (Exception e){

        }
        finally {
            currentEditText = null;
        }
    }
}

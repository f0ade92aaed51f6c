/*
 * Lets a user set a new password for the employee whose id arrives in the fragment arguments.
 * Tapping the OK label runs isValidation on the two fields, and only if it passes does
 * requestAPIResetPwCe post empId and the new password as form fields, with the stored auth token,
 * to the reset endpoint. The progress dialog gates the request: a false result from show stops it,
 * and both response paths dismiss it. Touch listeners record the last touched field in
 * currentEditText, and a touch on the background hides the keyboard for that field.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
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

public class PwResetEmpFragment extends Fragment {
    private static final String ARG_PARAM1 = "empId";
    private String empId = "";

    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Field whose window token hiddenKeyboard uses. The touch listeners set it, onCreateView
     * defaults it to the first field, and each hide clears it.
     */
    private EditText currentEditText;
    private EditText edittextinput;
    private EditText edittextconfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getString returns null when the key is absent, which replaces the
            // empty-string default.
            empId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        // One dialog is built for each view creation and reused by every reset request from this
        // view.
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);

        View view = inflater.inflate(R.layout.fragment_pw_reset, container, false);

        edittextinput = view.findViewById(R.id.edittextinput);
        edittextinput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                currentEditText = edittextinput;
                // Returning false leaves the touch to the EditText, so focus and cursor still
                // work; the listener only records which field was touched.
                return false;
            }
        });
        edittextconfirm = view.findViewById(R.id.edittextconfirm);
        edittextconfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                currentEditText = edittextconfirm;
                return false;
            }
        });

        TextView textviewok = view.findViewById(R.id.textviewok);
        textviewok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidation()) {
                    String newpw = edittextinput.getText().toString();
                    requestAPIResetPwCe(empId, newpw);
                }
            }
        });

        RelativeLayout wholerelativelayout = view.findViewById(R.id.wholerelativelayout);
        wholerelativelayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                hiddenKeyboard();
                // Returning true consumes the background touch after the keyboard is hidden.
                return true;
            }
        });

        // Starting with the first field lets a background tap hide the keyboard even before any
        // field has been touched.
        currentEditText = edittextinput;
        return view;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own error
     * dialog: empty new value, empty confirmation, mismatch, space, length. Example: "abc" typed
     * twice passes the first four checks and fails on length, since 3 < 4; "abcd" typed twice
     * passes.
     */
    private boolean isValidation() {
        String newpw = edittextinput.getText().toString();
        if("".equals(newpw)) {
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.pleasepw));
            return false;
        }
        String confirmpw = edittextconfirm.getText().toString();
        if("".equals(confirmpw)) {
            AppManager.getInstance().alertDialogError(mContext, "확인할 비밀번호를 입력해주세요.");
            return false;
        }
        if(!newpw.equals(confirmpw)) {
            AppManager.getInstance().alertDialogError(mContext, "새 비밀번호 입력과 새 비밀번호 확인이 다릅니다.");
            return false;
        }
        // contains(" ") looks only for the plain space character.
        if(newpw.contains(" ")) {
            AppManager.getInstance().alertDialogError(mContext, "비밀번호에 공백이 있습니다.");
            return false;
        }
        // The accepted length runs from 4 to 20 characters inclusive.
        if(newpw.length() < 4 || newpw.length() > 20) {
            AppManager.getInstance().alertDialogError(mContext, "새 비밀번호 6~20자로 입력해주세요.");
            return false;
        }
        return true;
    }

    private void requestAPIResetPwCe(final String empId, final String passwd) {
        if(!AppUtil.isNetworkCheck(mContext)) {
            return;
        }
        // When show returns false, no request is queued and nothing else happens here.
        if(!progressDialogWithTimeout.show("requestAPIResetPwCe")) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/employee/resetPw";

        StringRequest jsonObjReq = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response.toString());
                            String resultCode = result.getString("resultCode");
                            // On OK the server's message is shown in a dialog, or a fixed fallback
                            // text when that message is empty.
                            if("OK".equals(resultCode)) {
                                String message = BaseMapper.getString(result, "message");
                                if(message.equals("")) {
                                    message = "비밀번호가 초기화 되었습니다.";
                                }
                                AppManager.getInstance().alertDialogMessage(mContext, message);

                            } else { // 실패
                                // Non-OK codes that isAnotherLogin accepts get the other-login
                                // dialog; any other code shows the result's error as a toast.
                                if(AppManager.getInstance().isAnotherLogin(resultCode)) {// 타로그인
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                }else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, result);
                                }
                            }
                        } catch (final JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends transport failures and HTTP error statuses here instead of to
                // onResponse.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these pairs into the POST body, matching getBodyContentType.
                Map<String, String> params = new HashMap<String, String>();
                params.put("empId", empId);
                params.put("passwd", passwd);
                return params;
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The token goes out exactly as APPCons returns it; no scheme prefix is added
                // here.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

        };
        queue.add(jsonObjReq);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void hiddenKeyboard() {
        try {
            if (currentEditText != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
            }
        } catch(Exception e) {

        } finally {
            // Because this runs in finally, a second background tap does nothing until a field is
            // touched again.
            currentEditText = null;
        }

    }
}

/*
 * Collects an employee's name plus either a mobile number with an SMS confirmation code or an
 * e-mail address, checks it with the server, and on success opens the password reset screen for
 * the returned employee id. The "type" argument picks the mode once in onCreate, and onCreateView
 * then shows either the phone and confirmation rows or the e-mail row. Requesting a code posts
 * name and phone; an OK reply restarts a 180-second countdown that mHandler drives by re-posting
 * message 0 every second. The OK button validates the fields, builds form parameters with
 * getParams and posts them; an OK reply yields empId, which goes to changeToDetail.
 * currentEditText records the last touched field so that a tap on the background can hide the
 * keyboard.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import www.oliveticket.com.oliveticketnice.customui.CustomSpinner;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.customui.TextWatcherInputTextToContains;
import www.oliveticket.com.oliveticketnice.login.FindIdResultActivity;
import www.oliveticket.com.oliveticketnice.login.FindPwCompanyActivity;
import www.oliveticket.com.oliveticketnice.login.PwResetEmpActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class FindByPwEmpFragment extends Fragment {
    private Context mContext;
    /**
     * Starts in phone mode and is replaced by the "type" argument whenever arguments exist.
     */
    private String loginType = "phone";

    private static final String ARG_PARAM1 = "type";
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private static final String LOGINTYPE_EMAIL = "email";
    private static final String LOGINTYPE_PHONE = "phone";
    /**
     * Decides which rows are shown, which fields are validated and which parameters are sent; it
     * is true only when the argument equals "phone".
     */
    private boolean isLoginTypePhone = true;
    private TextView textViewGuide;
    private EditText editTextName;
    private EditText editTextPhone;
    private RelativeLayout relativeLayoutPhone;
    private RelativeLayout relativeLayoutConfirm;
    private RelativeLayout relativeLayoutEmail;
    private TextView textViewNumberRequest;
    private TextView textViewTimer;
    /**
     * Static, so it can outlive one fragment instance; onDestroyView clears it only when it still
     * points at this fragment's own view.
     */
    public static EditText editTextConfirmNumber;
    private EditText editTextEmail;
    private TextView editTextDomain;
    private CustomSpinner spinnerDomain;
    private TextView textViewOK;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Holds the last field the user touched; hiddenKeyboard takes its window token and then resets
     * it to null.
     */
    private EditText currentEditText;

    /**
     * Seconds left on the confirmation countdown. It is reset to 180 (three minutes) each time a
     * code is sent successfully.
     */
    private int time = 180;

    /**
     * Index 0 is the direct-input entry, and every other index is copied into editTextDomain by
     * the spinner listener, so these positions must match the spinner's item order.
     */
    private String[] domains = {
            "직접입력"
            ,"naver.com"
            ,"hanmail.net"
            ,"hotmail.com"
            ,"nate.com"
            ,"gmail.com"
            ,"yahoo.co.kr"
            ,"empas.com"
            ,"dreamwiz.com"
            ,"lycos.co.kr"
            ,"korea.com"
            ,"hanmir.com"
            ,"paran.com"
    };

    /**
     * Countdown tick. time is decremented before formatting, so the first tick after a reset to
     * 180 shows 02:59. For example, time 65 gives min 1 and sec 5, shown as 01:05. The leading "0"
     * keeps two digits only while fewer than ten minutes remain. At zero it shows the timeout text
     * and returns without re-posting, which ends the chain.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg){

            time = time - 1;
            int min = time / 60;
            int sec = time % 60;
            if(time > 0){
                String strTime = "0" + min + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec));
                textViewTimer.setText(strTime);
            }else{
                textViewTimer.setText("시간초과");
                return;
            }

            // Queues the next tick one second later. The removeMessages(0) calls in the
            // code-request callback and in onDestroyView are the only places that cancel this
            // chain.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the defaults keep phone mode; with arguments, any type other than
        // "phone" switches to e-mail mode.
        if (getArguments() != null) {
            loginType = getArguments().getString(ARG_PARAM1);
            isLoginTypePhone = loginType.equals(LOGINTYPE_PHONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is captured here and used by every dialog, toast, request and intent in this
        // class, so those calls depend on the view having been created.
        mContext = getContext();
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);

        View view = inflater.inflate(R.layout.fragment_bymyinfocompany, container, false);

        RelativeLayout relativeLayoutTouch = view.findViewById(R.id.relativeLayoutTouch);
        // Returning false lets the touch carry on to normal handling after the keyboard is hidden
        // for the last focused field.
        relativeLayoutTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenKeyboard();
                return false;
            }
        });

        // 메시지
        textViewGuide = view.findViewById(R.id.textViewGuide);
        textViewGuide.setText("본인인증을 위해 아래정보를 입력해주세요.");

        // 회원명
        editTextName = view.findViewById(R.id.editTextName);
        // Starts with the name field, so a background tap before any other touch still has a
        // window token to hide the keyboard from.
        currentEditText = editTextName;
        editTextName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = editTextName;
                return false;
            }
        });
        relativeLayoutPhone = view.findViewById(R.id.relativeLayoutPhone);
        // The phone row and the confirmation row are shown only in phone mode, and the e-mail row
        // only in the other mode, so the two input sets never appear together.
        relativeLayoutPhone.setVisibility(isLoginTypePhone ? View.VISIBLE : View.GONE);
        editTextPhone = view.findViewById(R.id.editTextPhone);
        editTextPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = editTextPhone;
                return false;
            }
        });
        editTextPhone.addTextChangedListener(new TextWatcherInputTextToContains(editTextPhone, "1234567890"));
        // 번호요청
        textViewNumberRequest = view.findViewById(R.id.textViewNumberRequest);
        textViewNumberRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name and phone are checked before a code is requested; the confirmation
                // code itself is checked later by isValidationOfFindId.
                if(isValidation()) {
                    String name = editTextName.getText().toString();
                    String mobilePhone = editTextPhone.getText().toString();
                    requestAPICertiNo(mobilePhone, name);
                }
            }
        });

        // 인증번호
        relativeLayoutConfirm = view.findViewById(R.id.relativeLayoutConfirm);
        relativeLayoutConfirm.setVisibility(isLoginTypePhone ? View.VISIBLE : View.GONE);
        editTextConfirmNumber = view.findViewById(R.id.editTextConfirmNumber);
        editTextConfirmNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = editTextConfirmNumber;
                return false;
            }
        });
        editTextConfirmNumber.addTextChangedListener(new TextWatcherInputTextToContains(editTextConfirmNumber, "1234567890"));
        textViewTimer = view.findViewById(R.id.textViewTimer);

        // 이메일
        relativeLayoutEmail = view.findViewById(R.id.relativeLayoutEmail);
        relativeLayoutEmail.setVisibility(isLoginTypePhone ? View.GONE : View.VISIBLE);

        editTextEmail = view.findViewById(R.id.editTextEmail);
        editTextEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = editTextEmail;
                return false;
            }
        });
        editTextDomain = view.findViewById(R.id.editTextDomain);
        spinnerDomain = view.findViewById(R.id.spinnerDomain);
        // The same domains array feeds both the spinner items and the selection listener below, so
        // an index in one means the same domain in the other.
        spinnerDomain. setupCustomSpinner(mContext, domains, android.R.layout.simple_spinner_item, R.layout.view_spinner_dropdown_domain_layout);
        spinnerDomain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first entry clears the domain box for typing; any other position fills it
                // with that domain, so position 5 writes gmail.com.
                if(position == 0)
                    editTextDomain.setText("");
                else
                    editTextDomain.setText(domains[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        textViewOK = view.findViewById(R.id.textViewOK);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The identity check is sent only after every field for the current mode passes
                // validation.
                if(isValidationOfFindId()) {
                    Map<String, String> params = getParams();
                    requestAPIFindIdCe(params);
                }
            }
        });

        return view;
    }

    private Map<String, String> getParams(){
        Map<String, String> params = new HashMap<String, String>();
        String empName = editTextName.getText().toString();
        params.put("empName", empName);
        if(isLoginTypePhone) {
            String mobilePhone = editTextPhone.getText().toString();
            String confirmNumber = editTextConfirmNumber.getText().toString();
            params.put("mobilePhone", mobilePhone);
            params.put("confirmNumber", confirmNumber);
        }else{
            String domain = editTextEmail.getText().toString();
            String domain1 = editTextDomain.getText().toString();
            if(domain1.equals(""))
                domain1 = spinnerDomain.getSelectedValue();
            domain += "@" + domain1;
            params.put("email", domain);
        }
        return params;
    }

    /**
     * Checks fields in display order and stops at the first empty one with an error. Phone mode
     * reports errors in alert dialogs and e-mail mode in toasts. The domain check passes when
     * either the domain box or the spinner value is non-empty.
     */
    private boolean isValidationOfFindId(){
        // 회원명
        if("".equals(editTextName.getText().toString())){
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_name));
            return false;
        }
        if(isLoginTypePhone){
            // 이동전화번호
            if("".equals(editTextPhone.getText().toString())){
                AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_phone));
                return false;
            }

            // 인증번호
            if("".equals(editTextConfirmNumber.getText().toString())){
                AppManager.getInstance().alertDialogError(mContext, getString(R.string.check_certi_no));
                return false;
            }
        }else {
            if(editTextEmail.getText().toString().length() == 0){
                AppManager.getInstance().toastError(mContext, "메일을 입력해주세요.");
                return false;
            }
            else{
                String domain = editTextDomain.getText().toString();
                String domain1 = spinnerDomain.getSelectedValue();
                if(domain.equals("") && domain1.equals("")) {
                    AppManager.getInstance().toastError(mContext, "도메인을 입력해주세요.");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Lighter check for requesting a code: only name and phone must be non-empty.
     */
    private boolean isValidation(){
        // 회원명
        if("".equals(editTextName.getText().toString())){
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_name));
            return false;
        }

        // 이동전화번호
        if("".equals(editTextPhone.getText().toString())){
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_phone));
            return false;
        }

        return true;
    }

    /**
     * Posts name and phone as form fields to ask for an SMS confirmation code. It returns without
     * sending when the network check fails or when show on the progress dialog returns false.
     */
    private void requestAPICertiNo(final String mobilePhone, final String empName){
        if(!AppUtil.isNetworkCheck(mContext))
                return;
        if(!progressDialogWithTimeout.show("requestAPICertiNo"))
                return;
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/employee/confirmNumber";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response.toString());
                            // On a non-OK result it shows the server message, or a generic failure
                            // string when that message is empty.
                            if ("OK".equals(responseObject.getString("resultCode"))) {
                                textViewTimer.setText("03:00");
                                String msg = mobilePhone + "으로 인증번호가 발송되었습니다. 인증번호는 3분 이내에 입력 및 확인하셔야 합니다.";
                                AppManager.getInstance().alertDialogMessage(mContext, msg);
                                // 재요청 시 타이머를 3분으로 다시 시작
                                time = 180;
                                // Pending ticks are cleared before a new one is queued, so
                                // repeated requests keep a single countdown. Without this, each
                                // send would add another decrement per second.
                                mHandler.removeMessages(0);
                                mHandler.sendEmptyMessageDelayed(0, 1000);
                            } else {
                                String msg = BaseMapper.getString(responseObject, "message");
                                if(msg.equals(""))
                                    msg = getString(R.string.confirm_no_fail);
                                AppManager.getInstance().alertDialogError(mContext, msg);
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        }finally {
                            // The dialog is closed in finally, so it closes on success, on a
                            // server error and on a JSON parse failure alike.
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e(getClass().toString(), error.getMessage());
                        // A network or HTTP failure goes here rather than to onResponse, so the
                        // dialog must also be closed on this path.
                        AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                        progressDialogWithTimeout.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("empName", empName);
                params.put("mobilePhone", mobilePhone);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        queue.add(postRequest);
    }

    /**
     * Posts the parameters built by getParams to one endpoint for both phone and e-mail modes. An
     * OK result must carry response.empId; if it does not, the JSONException path shows a toast
     * instead of navigating.
     */
    private void requestAPIFindIdCe(final Map<String, String> params){
        if(!AppUtil.isNetworkCheck(mContext))
            return;
        if(!progressDialogWithTimeout.show("requestAPIFindIdCe"))
            return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/employee/checkUser/mobile";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response.toString());
                            if ("OK".equals(responseObject.getString("resultCode"))) {
                                JSONObject jsonObject = responseObject.getJSONObject("response");
                                String empId = jsonObject.getString("empId");
                                changeToDetail(empId);
                            } else {
                                // Unlike the code request, a reply with no message throws
                                // JSONException here and ends up in the toast path.
                                String msg = responseObject.getString("message");
                                AppManager.getInstance().alertDialogError(mContext, msg);
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        }finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e(getClass().toString(), error.getMessage());
                        AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                        progressDialogWithTimeout.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(postRequest);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so that no tick touches textViewTimer after the view is gone.
        mHandler.removeMessages(0);
        View view = getView();
        // Compares references so the static field is cleared only when it still holds this view's
        // field, not one set by a newer instance.
        if (view != null && editTextConfirmNumber == view.findViewById(R.id.editTextConfirmNumber))
            editTextConfirmNumber = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Starts the reset screen with empId, then finishes the host activity when it is one of the
     * two known activities; any other host stays open behind the new screen.
     */
    public void changeToDetail(String empId){
        // 비밀번호 재설정 화면으로 이동
        final Intent intent = new Intent(mContext, PwResetEmpActivity.class);
        intent.putExtra("empId", empId);
        startActivity(intent);

        if(mContext instanceof FindPwCompanyActivity) {
            FindPwCompanyActivity activity = (FindPwCompanyActivity)mContext;
            activity.finish();
        }else if(mContext instanceof FindIdResultActivity) {
            FindIdResultActivity activity = (FindIdResultActivity)mContext;
            activity.finish();
        }
    }

    /**
     * Hides the soft keyboard for the last touched field. Any exception is swallowed and
     * currentEditText is always reset, so further background taps do nothing until another field
     * is touched.
     */
    public void hiddenKeyboard(){
        try{
            if(currentEditText != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
            }
        }catch (Exception e){}finally {
            currentEditText = null;
        }
    }
}

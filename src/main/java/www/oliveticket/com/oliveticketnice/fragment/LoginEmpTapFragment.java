/*
 * Builds and submits the company-member login form, in one of three modes chosen by loginType:
 * phone, email, or ID/password. onCreateView configures the views from the initial mode, and
 * changeLoginType later re-applies the same visibility, hint and input-type rules. Pressing OK
 * runs isValidation, then getParams, then requestAPILogInCe, which posts form data to /api/login.
 * On an OK result it stores the member info, token and company info in APPCons static fields,
 * sends the push token via pushTokenUpdate, and then either finishes login in the host
 * LoginActivity or opens the terms screen. The auto-login and push flags, and the last-touched
 * EditText, are fragment state read by these steps.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.CustomSpinner;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.login.FindPwCompanyActivity;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.login.TermsConditionActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.CompanyInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.UserInfoMapper;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class LoginEmpTapFragment extends Fragment {
    private static final String TAG = "LoginEmpTapFragment";

    public static final String LOGINTYPE_PHONE = "phone";
    public static final String LOGINTYPE_EMAIL = "email";
    public static final String LOGINTYPE_ID_PW = "idpw";
    /**
     * One of the three LOGINTYPE_ values. It controls which fields are shown, validated and sent.
     */
    private String loginType = "phone";
    /**
     * Bundle key under which the host passes the initial login type.
     */
    public static final String ARG_PARAM1 = "type";

    private Context mContext;
    private TextView textViewTopTitle;
    private RelativeLayout relativeLayoutLoginPhone;
    private EditText editTextPhone;

    private RelativeLayout relativeLayoutLoginEmail;
    private EditText editTextEmail;
    private EditText editTextDomain;
    private CustomSpinner spinnerDomain;

    private EditText editTextPass;
    private ImageView imageViewCheckAutoLogin;
    private ImageView imageViewCheckPush;
    /**
     * Both flags start true to match the checked icons set in onCreateView. They are sent as Y/N
     * in getParams.
     */
    private boolean isAutoLogin  =true;
    private boolean isPush = true;

    private TextView okbutton;
    private TextView textViewCenterLine;
    private TextView textViewSearchPass;
    private TextView textViewInsert;

    /**
     * Field most recently touched, used by hiddenKeyboard to find the window token. It is null
     * again after each hide.
     */
    private EditText currentEditText;

    private ProgressDialogWithTimeout progressDialogWithTimeout;

    /**
     * Spinner entries. Index 0 is a manual-entry label rather than a domain, and onItemSelected
     * treats it that way.
     */
    private String[] domains = {"직접입력", "naver.com", "hanmail.net", "hotmail.com","nate.com","gmail.com","yahoo.co.kr",
    "empas.com","dreamwiz.com","lycos.co.kr","korea.com","hanmir.com","paran.com"};

    public LoginEmpTapFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default phone type with the host's choice before onCreateView reads
        // loginType.
        if (getArguments() != null) {
            loginType = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getContext();
        // A new dialog is created on every view creation. Its show result gates whether
        // requestAPILogInCe proceeds.
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);

        View view = inflater.inflate(R.layout.fragment_emp_tap_login, container, false);

        textViewTopTitle = view.findViewById(R.id.textViewTopTitle);
        textViewTopTitle.setText(noticeMessage(loginType));

        // Touch
        RelativeLayout relativeLayoutTouch = view.findViewById(R.id.relativeLayoutTouch);
        // Returning false leaves the touch unconsumed, so it still reaches other handlers after
        // the keyboard is hidden.
        relativeLayoutTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hiddenKeyboard();
                return false;
            }
        });

        relativeLayoutLoginPhone = view.findViewById(R.id.relativeLayoutLoginPhone);
        // The phone row is shared by the phone and ID/password modes: it holds the number in one
        // and the ID in the other. Only email mode hides it.
        relativeLayoutLoginPhone.setVisibility(loginType.equals(LOGINTYPE_EMAIL) ? View.GONE : View.VISIBLE);

        editTextPhone = view.findViewById(R.id.editTextPhone);
        editTextPhone.setHint(loginType.equals(LOGINTYPE_PHONE) ? R.string.phone : R.string.id);
        // Other modes keep the layout's input type here. changeLoginType sets the type explicitly
        // in both directions.
        if (loginType.equals(LOGINTYPE_ID_PW)) editTextPhone.setInputType(InputType.TYPE_CLASS_TEXT);
        // Defaults the keyboard target to the first field, so a background touch can hide the
        // keyboard before any field is touched.
        currentEditText = editTextPhone;
        editTextPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {currentEditText = editTextPhone; return false;}
        });

        relativeLayoutLoginEmail = view.findViewById(R.id.relativeLayoutLoginEmail);
        relativeLayoutLoginEmail.setVisibility(loginType.equals(LOGINTYPE_EMAIL) ? View.VISIBLE : View.GONE);

        editTextEmail = view.findViewById(R.id.editTextEmail);
        editTextEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) { currentEditText = editTextEmail; return false;}
        });
        editTextDomain = view.findViewById(R.id.editTextDomain);
        editTextDomain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) { currentEditText = editTextDomain; return false;}
        });
        spinnerDomain = view.findViewById(R.id.spinnerDomain);
        spinnerDomain.setupCustomSpinner(mContext, domains,
                android.R.layout.simple_spinner_item, R.layout.view_spinner_dropdown_domain_layout);
        spinnerDomain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 clears the domain field so the user types one. Any other index copies
                // that entry into editTextDomain, which getParams reads first. For example,
                // picking index 5 fills the field with domains[5].
                if(i==0){
                    editTextDomain.setText("");
                }else{
                    editTextDomain.setText(domains[i]);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        editTextPass = view.findViewById(R.id.editTextPasswd);
        editTextPass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {currentEditText = editTextPass; return false;}
        });

        imageViewCheckAutoLogin = view.findViewById(R.id.imageViewCheckAutoLogin);
        // Starts checked to agree with isAutoLogin being true. The push icon below does the same
        // for isPush.
        imageViewCheckAutoLogin.setImageResource(R.drawable.coupon_cell_check_on);
        imageViewCheckAutoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag and redraws the icon from the new value, so icon and flag cannot
                // drift apart.
                isAutoLogin =!isAutoLogin;
                imageViewCheckAutoLogin.setImageResource(isAutoLogin ? R.drawable.coupon_cell_check_on : R.drawable.coupon_cell_check_off);
            }
        });

        imageViewCheckPush = view.findViewById(R.id.imageViewCheckPush);
        imageViewCheckPush.setImageResource(R.drawable.coupon_cell_check_on);
        imageViewCheckPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPush =!isPush;
                imageViewCheckPush.setImageResource(isPush ? R.drawable.coupon_cell_check_on : R.drawable.coupon_cell_check_off);
            }
        });

        okbutton = view.findViewById(R.id.textViewOK);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check has already shown its toast, so nothing is sent.
                if(isValidation() == false) return;
                Map<String, String> postParam = getParams();
                requestAPILogInCe(postParam);

            }
        });

        textViewCenterLine = view.findViewById(R.id.textViewCenterLine);
        textViewSearchPass = view.findViewById(R.id.textViewSearchPass);
        textViewSearchPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FindPwCompanyActivity.class);
                startActivity(intent);
            }
        });

        textViewInsert = view.findViewById(R.id.textViewInsert);
        textViewInsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TermsConditionActivity.class);
                startActivity(intent);
            }
        });
        // These three views are hidden in ID/password mode and shown otherwise, the same rule
        // changeLoginType applies.
        textViewSearchPass.setVisibility(loginType.equals(LOGINTYPE_ID_PW) ? View.GONE : View.VISIBLE);
        textViewInsert.setVisibility(loginType.equals(LOGINTYPE_ID_PW) ? View.GONE : View.VISIBLE);
        textViewCenterLine.setVisibility(loginType.equals(LOGINTYPE_ID_PW) ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Checks only the fields of the current mode and stops at the first empty one with an error
     * toast. Phone and ID/password modes both read editTextPhone. Email mode needs a local part
     * plus a domain from either the text field or the spinner. The password is required in every
     * mode.
     */
    private boolean isValidation() {
        if (loginType.equals(LOGINTYPE_PHONE)) {
            if (editTextPhone.getText().toString().length()==0) {
                AppManager.getInstance().toastError(mContext, "휴대폰번호를 입력해주세요.");
                return false;
            }
        }else if (loginType.equals(LOGINTYPE_ID_PW)) {
            if (editTextPhone.getText().toString().length()==0) {
                AppManager.getInstance().toastError(mContext, "아이디를 입력해주세요.");
                return false;
            }
        }else{
            if (editTextEmail.getText().toString().length()==0) {
                AppManager.getInstance().toastError(mContext, "메일을 입력해주세요.");
                return false;
            }
            String strdomain1 = editTextDomain.getText().toString();
            String strdomain2 = spinnerDomain.getSelectedValue();
            // Passes if either source is non-empty, matching getParams, which falls back to the
            // spinner value when the field is empty.
            if(strdomain1.equals("") && strdomain2.equals("")) {
                AppManager.getInstance().toastError(mContext, "도메인을 입력해주세요.");
                return false;
            }
        }
        if (editTextPass.getText().toString().length()==0) {
            AppManager.getInstance().toastError(mContext, "비밀번호을 입력해주세요.");
            return false;
        }
        return true;
    }

    // Title 설정
    private String noticeMessage(String strType){
        // A type matching none of the constants gives an empty title.
        String strMessage = "";
        if(strType.equals(LOGINTYPE_PHONE)){
            strMessage = getString(R.string.login_phone);
        }else if(strType.equals(LOGINTYPE_EMAIL)){
            strMessage = getString(R.string.login_email);
        }else if(strType.equals(LOGINTYPE_ID_PW)){
            strMessage = getString(R.string.login_idpw);
        }
        return strMessage;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private Map<String, String> getParams() {
        String strID = "";
        if (loginType.equals(LOGINTYPE_EMAIL)) {
            String strEmail1 = editTextEmail.getText().toString();
            String strdomain1 = editTextDomain.getText().toString();
            if(strdomain1.equals("")) strdomain1 = spinnerDomain.getSelectedValue();
            strID = strEmail1 + "@" + strdomain1;
        }else {
            strID = editTextPhone.getText().toString();
        }

        String strPass = editTextPass.getText().toString();
        String strDeviceOS = "Android";
        // GetDevicesUUID returns the fixed string "Android", so deviceUUID and deviceOS carry the
        // same value.
        String strDeviceUUID = GetDevicesUUID(mContext);
        String strAutoLoginYN = isAutoLogin ? "Y" : "N";
        String strPush = isPush ? "Y" : "N";

        Map<String, String> params = new HashMap<>();
        params.put("webId", strID);
        params.put("passwd", strPass);
        params.put("deviceOS", strDeviceOS);
        params.put("deviceUUID", strDeviceUUID);
        params.put("autoLoginYn", strAutoLoginYN);
        params.put("pushYn", strPush);
        return params;
    }

    public void requestAPILogInCe(final Map<String, String> params) {
        // Without a network it returns before the dialog is shown, so nothing needs dismissing.
        if (!AppUtil.isNetworkCheck(mContext)) return;
        if (progressDialogWithTimeout.show("requestAPILogInCe") == false) return;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String strUrl = APPCons.getURL() + "/api/login";
        Log.d(TAG, "url : " + strUrl);

        // The listener runs once the request completes. Its finally block dismisses the dialog on
        // every path through onResponse.
        StringRequest request = new StringRequest(Request.Method.POST, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(TAG, "response received");
                    JSONObject object = new JSONObject(response.toString());
                    String resultCode = object.getString("resultCode");
                    if ("OK".equals(resultCode)) {
                        JSONObject objectResponse = object.getJSONObject("response");

                        // EmpInfo 구성
                        JSONObject objEmpInfo = objectResponse.getJSONObject("empInfo");
                        UserInfoRecord record = UserInfoMapper.getMapperItem(objEmpInfo);
                        // The member record and its token are stored before pushTokenUpdate is
                        // queued. That request's getHeaders reads CYBERMEAL_TOKEN_CE for the
                        // Authorization header.
                        APPCons.EMP_INFO = record;

                        APPCons.CYBERMEAL_TOKEN_CE = record.getAuthToken();

                        // Fcm token Update
                        pushTokenUpdate(FirebaseInstanceId.getInstance().getToken());
                        // 기본정보 파라미터 저장
                        AppManager.getInstance().saveAutoLogin(mContext, isAutoLogin);
                        // Persists the auto-login choice and the token under the company-member
                        // token key.
                        AppManager.getInstance().setToken(mContext, record.getAuthToken(), APPCons.TOKEN_CE);

                        // CompanyInfo 구성
                        JSONObject objCompanyInfo = objectResponse.getJSONObject("companyInfo");
                        // COMPANY_INFO must be set before the next step reads its point type.
                        APPCons.COMPANY_INFO = CompanyInfoMapper.getItemMapper(objCompanyInfo);

                        // Point 세팅
                        APPCons.CYBERMEAL_POINT_TYPE = APPCons.COMPANY_INFO.getPointType();


                        // If termYn is Y, only a host LoginActivity is told to finish login; any
                        // other host gets no call. Otherwise the terms screen is opened with
                        // isLogin set to true.
                        if(record.getTermYn().equals("Y")){
                            if(mContext instanceof  LoginActivity){
                                ((LoginActivity)mContext).successLogin();
                            }
                        }else{
                            // 이용약관 동의 TermsConditionActivity 실행
                            Intent intent = new Intent(mContext, TermsConditionActivity.class);
                            intent.putExtra("isLogin", true);
                            startActivity(intent);
                        }
                    } else {
                        // A non-OK code either gets the dedicated dialog, when AppManager
                        // recognises it via isAnotherLogin, or a toast built from the response
                        // object.
                        if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        }else{
                            AppManager.getInstance().toastErrorFromRequest(mContext, object);
                        }
                    }
                } catch (JSONException e) {
                    // The keys are read in order, so any APPCons fields set before a missing key
                    // stay set when this toast appears.
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures land here. They report the error and close the
                // dialog, since onResponse will not run.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the map captured from the caller, which Volley encodes as the form body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        requestQueue.add(request);
    }

    /**
     * Fire-and-forget companion to login. There is no dialog and no user feedback: results go only
     * to the log.
     */
    public void pushTokenUpdate(final String pushToken) {
        if (!AppUtil.isNetworkCheck(mContext)) return;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String strUrl = APPCons.getURL() + "/api/push/update";

        StringRequest request = new StringRequest(Request.Method.POST, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response.toString());

                    String resultCode = object.getString("resultCode");
                    if ("OK".equals(resultCode)) {
                        Log.e(getClass().toString(), "push token updated");
                    } else {
                        Log.e(getClass().toString(), "push token update failed");
                    }
                } catch (JSONException e) {
                    Log.e(getClass().toString(), e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The token passed in is sent under the pushToken form key.
                params.put("pushToken", pushToken);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                // The token is read when Volley builds the headers, so it is whatever login stored
                // in CYBERMEAL_TOKEN_CE.
                params.put("Authorization", APPCons.CYBERMEAL_TOKEN_CE);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        requestQueue.add(request);
    }

    /**
     * Must be called only after onCreateView has bound the views. A type equal to the current one
     * is a no-op. Otherwise it re-applies the same visibility and hint rules as onCreateView for
     * the new type.
     */
    public void changeLoginType(String strType) {
        if(loginType.equals(strType)) return;

        textViewTopTitle.setText(noticeMessage(strType));
        relativeLayoutLoginPhone.setVisibility(strType.equals(LOGINTYPE_EMAIL) ? View.GONE : View.VISIBLE);
        editTextPhone.setHint(strType.equals(LOGINTYPE_PHONE) ? R.string.phone : R.string.id);

        relativeLayoutLoginEmail.setVisibility(strType.equals(LOGINTYPE_EMAIL) ? View.VISIBLE : View.GONE);

        textViewSearchPass.setVisibility(strType.equals(LOGINTYPE_ID_PW) ? View.GONE : View.VISIBLE);
        textViewInsert.setVisibility(strType.equals(LOGINTYPE_ID_PW) ? View.GONE : View.VISIBLE);
        textViewCenterLine.setVisibility(strType.equals(LOGINTYPE_ID_PW) ? View.GONE : View.VISIBLE);

        // Unlike onCreateView, this also restores number input when leaving ID/password mode.
        editTextPhone.setInputType(strType.equals(LOGINTYPE_ID_PW) ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);

        // Stored last so that isValidation and getParams use the new mode from the next OK press
        // onward.
        loginType = strType;
    }


    /**
     * Hides the soft keyboard using the last-touched field's window token. Any exception is
     * swallowed, and the target is always cleared in finally, so further background touches do
     * nothing until a field is touched again.
     */
    public void hiddenKeyboard(){
        try {
            if(currentEditText != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
            }
        }catch (Exception e){
        }finally {
            currentEditText = null;
        }
    }

    private String GetDevicesUUID(Context mContext){
        return "Android";
    }
}

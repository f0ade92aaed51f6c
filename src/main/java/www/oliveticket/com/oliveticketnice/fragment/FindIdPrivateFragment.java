/*
 * Lets a user look up an account id, or prove who they are before a password reset, from their
 * name plus either a phone number or an email address. The "type" argument picks the phone or
 * email form, and the "activity" argument picks the flow: "pw" shows the id field and sends each
 * lookup to the checkUser endpoints. In phone mode the user must first request a confirmation
 * number; a successful answer sets isConfirm and starts the three-minute countdown run by
 * mHandler, and only then does the OK button post the lookup with the typed number. A successful
 * lookup opens FindIdResultActivity with the found id, or in the "pw" flow goes through
 * changeToDetail to the reset screen.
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
import www.oliveticket.com.oliveticketnice.login.FindIdResultActivity;
import www.oliveticket.com.oliveticketnice.login.FindPwActivity;
import www.oliveticket.com.oliveticketnice.login.FindPwCompanyActivity;
import www.oliveticket.com.oliveticketnice.login.PwResetEmpActivity;
import www.oliveticket.com.oliveticketnice.login.TermsConditionActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class FindIdPrivateFragment extends Fragment {
    /**
     * Bundle key for the search mode. onCreate copies it into findType, and onCreateView compares
     * that with "phone"; any other value gives the email form.
     */
    private static final String ARG_PARAM1 = "type";


    private Context mContext;
    public TextView bymyinfoguidetextview;
    public EditText idedittext;

    private String findType;

    private TextView timertextview, requestvaildnumtextview;
    /**
     * Seconds left in the confirmation countdown. requestAPICertiNo resets it to 180, and each
     * mHandler tick subtracts one.
     */
    private int time = 180;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private EditText nameedittext, hintphonenumedittext, validnumedittext, edittextemailbody, edittextemailcompany;
    /**
     * Confirmation number returned by the server. It is cleared before each new request and filled
     * only when that request answers OK.
     */
    private String mConfirmNo;
    /**
     * True only after the latest number request answered OK, and isValidationOfFindId refuses the
     * phone lookup while it is false. Each new request clears it first, so a failed retry also
     * blocks the lookup.
     */
    private boolean isConfirm;
    private CustomSpinner emailspinner;
    /**
     * Field last touched, which hiddenKeyboard uses for the window token. It starts as the name
     * field and is set to null every time the keyboard is hidden.
     */
    private EditText currentEditText;
    /**
     * Entry 0 is the manual-entry choice: selecting it clears the domain field so the user can
     * type, and isValidationOfFindEmail rejects it as a domain. Other entries are copied verbatim
     * into the domain field.
     */
    private String[] domains = {"직접입력", "naver.com", "hanmail.net", "hotmail.com", "nate.com", "gmail.com", "yahoo.co.kr", "empas.com", "dreamwiz.com", "lycos.co.kr", "korea.com", "hanmir.com", "paran.com"};
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments findType stays null. onCreateView and the OK handler call
        // findType.equals and read getArguments() directly, so callers must always supply a bundle
        // with "type" and may add "activity".
        if (getArguments() != null) {
            findType = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        // Created once per view and shared by the three request methods. Each one shows it under
        // its own tag, and every response path dismisses it.
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);

        View view = inflater.inflate(R.layout.fragment_bymyinfo, container, false);

        RelativeLayout relativeLayoutTouch = view.findViewById(R.id.relativeLayoutTouch);
        // Touching the background hides the keyboard. Returning false lets the touch continue to
        // the layout's normal handling.
        relativeLayoutTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenKeyboard();

                return false;
            }
        });
        nameedittext = view.findViewById(R.id.editTextName);
        // Starts on the name field so the first background tap can hide the keyboard even before
        // any field has been touched.
        currentEditText = nameedittext;
        // Each field's touch listener only records itself as currentEditText and returns false, so
        // focus and cursor placement still happen.
        nameedittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = nameedittext;
                return false;
            }
        });
        hintphonenumedittext = view.findViewById(R.id.hintphonenumedittext);
        hintphonenumedittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = hintphonenumedittext;
                return false;
            }
        });
        // 이메일 선택
        RelativeLayout emailRL = view.findViewById(R.id.emailrelativelayout);

        // 핸드폰 선택
        RelativeLayout phoneRL = view.findViewById(R.id.relativelayoutphonenum);

        validnumedittext = view.findViewById(R.id.validnumedittext);
        validnumedittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = validnumedittext;
                return false;
            }
        });


        RelativeLayout relativeLayoutConfirm = view.findViewById(R.id.relativeLayoutConfirm);
        TextView textViewNext = view.findViewById(R.id.textViewOK);
        edittextemailcompany = view.findViewById(R.id.edittextemailcompany);
        edittextemailcompany.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = edittextemailcompany;
                return false;
            }
        });
        edittextemailbody = view.findViewById(R.id.edittextemailbody);
        edittextemailbody.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = edittextemailbody;
                return false;
            }
        });
        // Email 스피너
        emailspinner = view.findViewById(R.id.spinnerDomain);
        // The spinner is also handed the domain field; onItemSelected below writes the chosen
        // domain into it.
        emailspinner.setupCustomSpinner(mContext, domains, android.R.layout.simple_spinner_item, R.layout.view_spinner_dropdown_domain_layout, edittextemailcompany);
        emailspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 5 writes "gmail.com" into the domain field, while position 0
                // empties it so the user can type a domain.
                if (position == 0) {
                    edittextemailcompany.setText("");
                } else {
                    edittextemailcompany.setText(domains[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        requestvaildnumtextview = view.findViewById(R.id.textViewNumberRequest);
        requestvaildnumtextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidation()) {
                    String username = nameedittext.getText().toString();
                    String mobilePhone = hintphonenumedittext.getText().toString();
                    // API 호출
                    requestAPICertiNo("", username, mobilePhone);
                }
            }
        });
        timertextview = view.findViewById(R.id.textViewTimer);

        bymyinfoguidetextview = view.findViewById(R.id.textViewGuide);
        idedittext = view.findViewById(R.id.idedittext);
        idedittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEditText = idedittext;
                return false;
            }
        });

        // In the password flow the guide text changes and the id field becomes visible. The same
        // check on "activity" recurs in validation, URL choice and response handling.
        if ("pw".equalsIgnoreCase(getArguments().getString("activity"))) {
            bymyinfoguidetextview.setText("등록되어 있는 회원정보로 비밀번호를 찾을 수 있습니다.\n아래정보를 입력해주세요.");
            idedittext.setVisibility(View.VISIBLE);
        }

        textViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads findType on every click. Phone mode needs a confirmed number first; any
                // other value goes to the email lookup.
                if (findType.equals("phone")) {
                    if (isValidationOfFindId()) {
                        String username = nameedittext.getText().toString();
                        String mobilePhone = hintphonenumedittext.getText().toString();
                        String findId = idedittext.getText().toString();

                        requestAPIFindId(findId, username, mobilePhone);
                    }
                } else {
                    if (isValidationOfFindEmail()) {
                        String findId = idedittext.getText().toString();
                        String username = nameedittext.getText().toString();
                        String email = edittextemailbody.getText().toString() + "@" + edittextemailcompany.getText().toString();
                        requestAPIFindIdbyEmail(findId, username, email);
                    }
                }
            }
        });


            if (findType.equals("phone")) {
                // 핸드폰으로
                    phoneRL.setVisibility(View.VISIBLE);
                    emailRL.setVisibility(View.GONE);
                    relativeLayoutConfirm.setVisibility(View.VISIBLE);
                    emailspinner.setVisibility(View.GONE);

                    // Asks the keyboard to start in English mode; keyboards that do not read this
                    // private option ignore it.
                    hintphonenumedittext.setPrivateImeOptions("defaultInputmode=english;");
                    validnumedittext.setPrivateImeOptions("defaultInputmode=english;");

                    requestvaildnumtextview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // 다음 화면으로 이동
                            Intent intent = new Intent(getActivity(), FindIdResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);

                        }
                    });

            } else {
                // 이메일로
                phoneRL.setVisibility(View.GONE);
                emailRL.setVisibility(View.VISIBLE);
                // The confirmation-number row is hidden in email mode, and the email validation
                // never checks isConfirm.
                relativeLayoutConfirm.setVisibility(View.GONE);
                emailspinner.setVisibility(View.VISIBLE);
            }

            // Registered after the mode branch, so in either mode this replaces any earlier click
            // handler and is the one the request button keeps.
            requestvaildnumtextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isValidation()) {
                        String findId = idedittext.getText().toString();
                        String username = nameedittext.getText().toString();
                        String mobilePhone = hintphonenumedittext.getText().toString();
                        // API 호출
                        requestAPICertiNo(findId, username, mobilePhone);
                    }
                }
            });


        // Applied to the name field in both modes, whereas the phone and code fields get it only
        // in phone mode.
        nameedittext.setPrivateImeOptions("defaultInputmode=english;");
        return view;
    }


    /**
     * Checks only what the number request needs: the id in the "pw" flow, then the name, then the
     * phone, stopping at the first blank field with a message dialog. It does not require
     * isConfirm, so a number can be requested again at any time. Fields are not trimmed, so a lone
     * space counts as filled.
     */
    private boolean isValidation() {
        String findId = idedittext.getText().toString();
        if ("pw".equalsIgnoreCase(getArguments().getString("activity"))) {
            if ("".equals(findId)) {
                AppManager.getInstance().alertDialogMessage(mContext, getString(R.string.noti_user_id));
                return false;
            }
        }

        if ("".equals(nameedittext.getText().toString())) {
            AppManager.getInstance().alertDialogMessage(mContext, getString(R.string.noti_user_name));
            return false;
        }

        if ("".equals(hintphonenumedittext.getText().toString())) {
            AppManager.getInstance().alertDialogMessage(mContext, getString(R.string.noti_user_phone));
            return false;
        }

        return true;
    }

    // API 호출
    private void requestAPICertiNo(final String findId, final String username, final String mobilePhone) {
        // With no network the method returns at once; the dialog is not shown and isConfirm keeps
        // its previous value.
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }
        // If the dialog reports it could not be shown under this tag, nothing is sent, and the
        // earlier confirmation state is left untouched.
        if (!progressDialogWithTimeout.show("requestAPICertiNo")) {
            return;
        }

        // 초기화
        mConfirmNo = null;
        // Cleared before sending so that, until this request answers OK, the lookup button sees no
        // confirmed number.
        isConfirm = false;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/member/confirmNumber";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The answer can arrive after the fragment has left its activity. Returning
                    // here skips all UI work, yet the finally block still dismisses the dialog.
                    if (!isAdded()) return;
                    JSONObject result = new JSONObject(response.toString());
                    // Any resultCode other than "OK" counts as failure. A body that is not JSON or
                    // lacks resultCode ends in the JSONException toast instead.
                    if ("OK".equals(result.getString("resultCode"))) {
                        JSONObject responseObject = result.getJSONObject("response");
                        // getString throws if confirmNumber is missing, so on a malformed OK
                        // answer isConfirm stays false and no countdown starts.
                        mConfirmNo = responseObject.getString("confirmNumber");
                        isConfirm = true;
                        // Shows the full time at once, because the first handler tick comes a
                        // second later and shows 02:59.
                        timertextview.setText("03:00");

                        String message = mobilePhone + "으로 인증번호가 발송되었습니다. 인증번호는 3분 이내에 입력 및 확인하셔야 합니다.";
                        AppManager.getInstance().alertDialogMessage(mContext, message);
                        // 타이머를 다시 3분부터 시작
                        time = 180;
                        // Removing the pending tick before scheduling a new one keeps a single
                        // countdown running when the user requests a number twice; otherwise two
                        // chains would each subtract a second every second.
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // An empty or absent server message falls back to the confirm_no_fail
                        // string.
                        String message = BaseMapper.getString(result, "message");
                        if (message.equals("")) {
                            message = getString(R.string.confirm_no_fail);
                        }
                        AppManager.getInstance().alertDialogError(mContext, message);
                    }
                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are logged, toasted and end the dialog; the confirmation
                // state stays cleared from the reset above.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("mobilePhone", mobilePhone);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This request sends no Authorization header, unlike the two lookup requests.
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
     * Runs the same field checks as isValidation but shows them as error dialogs, and adds
     * isConfirm last. For example, with name and phone filled but no number requested yet, it
     * shows the noti_user_phone_certi message. The typed code itself is not checked here; the
     * server judges it.
     */
    private boolean isValidationOfFindId() {
        String username = nameedittext.getText().toString();
        String mobile = hintphonenumedittext.getText().toString();
        String findId = idedittext.getText().toString();
        if ("pw".equalsIgnoreCase(getArguments().getString("activity"))) {
            if ("".equals(findId)) {
                AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_id));
                return false;
            }
        }
        if ("".equals(username)) {
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_name));
            return false;
        }
        if ("".equals(mobile)) {
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_phone));
            return false;
        }
        if (!isConfirm) {
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_phone_certi));
            return false;
        }
        return true;
    }

    private void requestAPIFindId(final String findId, final String username, final String mobilePhone) {
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }
        if (!progressDialogWithTimeout.show("requestAPIFindId")) {
            return;
        }

        // Read once when the request is built, so edits during the request do not change what
        // getParams sends.
        final String confirmNumber = validnumedittext.getText().toString();
        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        // The "pw" flow posts to checkUser/mobile, otherwise to findId/mobile; both get the same
        // four parameters.
        String url = APPCons.getURL();
        if ("pw".equalsIgnoreCase(getArguments().getString("activity"))) {
            url = url + "/api/member/checkUser/mobile";
        } else {
            url = url + "/api/member/findId/mobile";
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!isAdded()) return;
                    JSONObject result = new JSONObject(response.toString());
                    if ("OK".equals(result.getString("resultCode"))) {
                        JSONObject responseObject = result.getJSONObject("response");
                        // Read before the flow branch, so a response without userId ends in the
                        // JSON error toast even in the id flow, which itself shows webId.
                        String userId = responseObject.getString("userId");

                        // 비밀번호 찾기로 넘어온 경우
                        if ("pw".equalsIgnoreCase(getArguments().getString("activity"))) {

                            // The password flow hands the server's userId to the reset screen.
                            changeToDetail(userId);
                        } else {
                            // 다음 화면으로 이동 - 개인사용자
                            String strUserId = responseObject.getString("webId");
                            String strCreateDate = responseObject.getString("createDate");
                            Intent intent = new Intent(getActivity(), FindIdResultActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing FindIdResultActivity in
                            // the task, closing the screens above it, rather than stacking a
                            // second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // The extra named "userId" carries the response's webId.
                            intent.putExtra("userId", strUserId);
                            intent.putExtra("createDate", strCreateDate);
                            startActivity(intent);
                        }
                    } else {
                        // Unlike the number request, a missing message here throws and shows the
                        // JSON error toast instead of a fallback text.
                        String message = result.getString("message");
                        AppManager.getInstance().alertDialogError(mContext, message);
                    }
                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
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
                params.put("webId", findId);
                params.put("username", username);
                params.put("mobilePhone", mobilePhone);
                params.put("confirmNumber", confirmNumber);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());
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
     * Checks the email first, then the id in the "pw" flow, then the name. An empty or
     * manual-entry domain is replaced by the spinner's selected value before testing. That
     * substitute stays local, and the click handler still builds the address from the domain
     * field's text.
     */
    private boolean isValidationOfFindEmail() {
        String findId = idedittext.getText().toString();
        String username = nameedittext.getText().toString();
        String emailbody = edittextemailbody.getText().toString();
        String emailcompany = edittextemailcompany.getText().toString();

        if (emailcompany.equals("") || emailcompany.equals("직접입력")) {
            emailcompany = emailspinner.getSelectedValue();
        }

        // Example: body "kim" with domain "gmail.com" passes. A blank body, or a domain that is
        // still blank or the manual-entry entry after substitution, fails with noti_user_email.
        if ("".equals(emailbody) || "".equals(emailcompany) || "직접입력".equals(emailcompany)) {
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_email));
            return false;
        }
        if ("pw".equalsIgnoreCase(getArguments().getString("activity"))) {
            if ("".equals(findId)) {
                AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_id));
                return false;
            }
        }

        if ("".equals(username)) {
            AppManager.getInstance().alertDialogError(mContext, getString(R.string.noti_user_name));
            return false;
        }
        return true;
    }

    private void requestAPIFindIdbyEmail(final String findId, final String username, final String email) {

        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if (!progressDialogWithTimeout.show("requestAPIFindIdbyEmail")) {
            return;
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL();
        if ("pw".equalsIgnoreCase(getArguments().getString("activity"))) {
            url = url + "/api/member/checkUser/email";
        } else {
            url = url + "/api/member/findId/email";
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!isAdded()) return;
                    JSONObject result = new JSONObject(response.toString());
                    if ("OK".equals(result.getString("resultCode"))) {
                        // The response object must be present even in the "pw" flow, where its
                        // content is not read; otherwise the JSON error toast shows.
                        JSONObject responseObject = result.getJSONObject("response");
                        if ("pw".equalsIgnoreCase(getArguments().getString("activity"))) {
                            // The password flow passes the id the user typed, not a value from the
                            // server as the phone path does.
                            changeToDetail(findId);

                        } else {
                            String strUserId = responseObject.getString("webId");
                            String strCreateDate = responseObject.getString("createDate");
                            // 다음 화면으로 이동 - 개인사용자
                            Intent intent = new Intent(getActivity(), FindIdResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("userId", strUserId);
                            intent.putExtra("createDate", strCreateDate);
                            startActivity(intent);
                        }
                    } else {
                        String message = result.getString("message");
                        AppManager.getInstance().alertDialogError(mContext, message);
                    }
                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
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
                // Only name and email are posted, since email mode has no confirmation step.
                params.put("username", username);
                params.put("email", email);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        requestQueue.add(request);

    }

    private void loginProcess() {
        // 약관동의 화면으로 이동
        Intent intent = new Intent(getActivity(), TermsConditionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown when the view goes away. The handler field outlives the view, so
        // without this a later tick would still write to timertextview.
        mHandler.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Opens the reset screen with the id under "empId", then closes the hosting screen if it is
     * one of the three known activity types. mContext comes from getContext(), so with any other
     * host the current screen stays underneath.
     */
    public void changeToDetail(String id) {

        // 비밀번호 재설정 화면으로 이동
        Intent intent = new Intent(mContext, PwResetEmpActivity.class);
        intent.putExtra("empId", id);
        startActivity(intent);
        if (mContext instanceof FindPwCompanyActivity) {
            ((FindPwCompanyActivity) mContext).finish();
        } else if (mContext instanceof FindIdResultActivity) {
            ((FindIdResultActivity) mContext).finish();
        } else if (mContext instanceof FindPwActivity) {
            ((FindPwActivity) mContext).finish();
        }
    }

    /**
     * Hides the keyboard using the window token of the last touched field, and swallows any
     * exception. currentEditText is always cleared afterwards, so a second background tap without
     * touching a field in between does nothing.
     */
    public void hiddenKeyboard() {
        try {
            if (currentEditText != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {

        } finally {
            currentEditText = null;
        }
    }

    /**
     * Countdown driven by delayed empty messages with what 0, one per second. The no-argument
     * Handler binds to the looper of the thread that constructs the fragment.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The decrement comes first, so starting from 180 the first tick shows 02:59 (m 2, s
            // 59). The fixed leading "0" fits because minutes never exceed 2 here.
            time--;
            int m = time/60;
            int s = time%60;
            // When time reaches 0 the timeout text is shown and the method returns without
            // rescheduling, which ends the chain.
            if (time > 0){
                // Seconds under 10 get a zero pad: time 64 gives m 1 and s 4, shown as "01:04".
                String strTime = "0"+Integer.toString(m)+":"+(s < 10 ? "0" : "")+Integer.toString(s);
                timertextview.setText(strTime);
            }else{
                timertextview.setText("시간초과");
                return;
            }

            // Reschedules itself only while time is still positive.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
}

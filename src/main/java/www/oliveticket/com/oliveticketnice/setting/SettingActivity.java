/*
 * Shows and edits the signed-in employee's app settings: switches for auto login, employee card
 * payment and push categories, plus installed and latest version labels. onCreate binds the views
 * and listeners, then sends the version check and the settings fetch. A successful fetch fills
 * settingInfo, and setupUserChangeLayout syncs every switch from it and clears isLoadingDisplay.
 * Each switch click flips the matching Y/N field in settingInfo and calls
 * requestAPIUpdateSettingInfo with a Parameter, whose form body is built from settingInfo.
 * settingInfo is the state all handlers share, so no update goes out before the fetch has filled
 * it.
 */
package www.oliveticket.com.oliveticketnice.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import www.oliveticket.com.oliveticketnice.mapper.SettingInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.VersionMapper;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.SettingInfoRecord;
import www.oliveticket.com.oliveticketnice.model.VersionRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class SettingActivity extends AppCompatActivity {
    private final static int REQUEST_CODE_LOGIN_PRIVATE = 11;
    private final static int REQUEST_CODE_LOGIN_EMP = 12;

    /**
     * Selects what an update request sends: requestAPIUpdateSettingInfo maps each constant to one
     * form key and the matching settingInfo value, except PUSHALL, which sends four keys with the
     * same value.
     */
    enum Parameter {
        AUTOLOGINYN,
        NFCYN,
        BARCODEYN,
        PUSHYN,
        EVENTYN,
        QNAYN,
        PAYYN,
        GPSYN,
        PUSHALL,
        EMPCARDPAY,
    }

    private Switch privateautologinswitch;
    private Switch switchMemberCard;
    private Switch getpushswitch;
    private Switch eventmarketingprivatepushswitch;
    private Switch onebyoneanswerpuahprivatepushswitch;
    private Switch paycompletepushprivatepushswitch;

    /**
     * Last settings record from the server, which the click handlers then edit in place; it stays
     * null until requestAPISettingInfo succeeds, and every handler checks for that before touching
     * it.
     */
    private SettingInfoRecord settingInfo;
    private VersionRecord versionRecord;

    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Stays true until setupUserChangeLayout has applied a loaded record, and
     * requestAPIUpdateSettingInfo sends nothing while it is true; nothing in this class sets it
     * back to true.
     */
    private boolean isLoadingDisplay = true;

    private Context mContext;
    private TextView realversiontextview, reallatestversiontextview;

    private CompanyInfoRecord companyInfoRecord;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mContext = this;
        // Shared by both settings requests; when its show call returns false, the caller skips the
        // request entirely.
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        // Company-level flags read once here; they decide whether the employee card payment row is
        // shown.
        companyInfoRecord = AppManager.getInstance().getCompanyInfo();

        /* 헤더뷰 */
        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //개인정보변경
        RelativeLayout changeuserinfoprivaterelativelayoutcompany = findViewById(R.id.changeuserinfoprivaterelativelayoutcompany);
        // Hidden when AppManager reports the education service; the row's click listener is still
        // attached further down.
        changeuserinfoprivaterelativelayoutcompany.setVisibility(AppManager.getInstance().isSeviceEdu() ? View.GONE : View.VISIBLE);

        //비밀번호변경
        RelativeLayout changepasswordprivaterelativelayoutcompany = findViewById(R.id.changepasswordprivaterelativelayoutcompany);

        //전화번호변경
        RelativeLayout changemobileprivaterelativelayoutcompan = findViewById(R.id.changemobileprivaterelativelayoutcompany);

        //간편결제 자동로그인
        privateautologinswitch = findViewById(R.id.privateautologinswitchcompany);
        privateautologinswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the stored flag, not read from the switch. The
                // switch has already toggled itself by the time the click arrives, so settingInfo
                // is what stays authoritative. Until the settings have loaded the switch is turned
                // back and nothing is sent.
                if (settingInfo == null) { ((Switch) v).toggle(); return; }
                boolean isCheck = !settingInfo.getAutoLoginYn().equals("Y");

                settingInfo.setAutoLoginYn(isCheck==true ? "Y" : "N");
                requestAPIUpdateSettingInfo(Parameter.AUTOLOGINYN);

                // Stored on the device at once, before the server has answered and whatever its
                // answer turns out to be.
                AppManager.getInstance().saveAutoLogin(mContext, isCheck);
            }
        });
        //사원증결재
        switchMemberCard = findViewById(R.id.switchMemberCard);
        switchMemberCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingInfo == null) { ((Switch) v).toggle(); return; }
                // Same inverse-of-stored-value rule as auto login, applied to the employee card
                // payment flag.
                boolean isCheck = settingInfo.getEmpCardPayYn().equals("Y") == false;
                settingInfo.setEmpCardPayYn(isCheck == true ? "Y" : "N");
                requestAPIUpdateSettingInfo(Parameter.EMPCARDPAY);
            }
        });
        RelativeLayout relativeLayoutMemberCard = findViewById(R.id.relativeLayoutMemberCard);
        // Visibility follows only the company flag; the switch inside is still synced from
        // settingInfo when the row is hidden.
        if (companyInfoRecord.isUseEmpCardPay()) {
            relativeLayoutMemberCard.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutMemberCard.setVisibility(View.GONE);
        }

        getpushswitch                        = findViewById(R.id.getpushswitch);
        eventmarketingprivatepushswitch      = findViewById(R.id.eventmarketingprivatepushswitch);
        onebyoneanswerpuahprivatepushswitch  = findViewById(R.id.onebyoneanswerpuahprivatepushswitch);
        paycompletepushprivatepushswitch     = findViewById(R.id.paycompletepushprivatepushswitch);

        getpushswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingInfo == null) { ((Switch) v).toggle(); return; }
                // Master push switch: the new state goes to all four push switches and to five
                // flags in settingInfo, including the delegate flag, which has no switch here. The
                // change is then sent as PUSHALL.
                boolean isCheck = !settingInfo.getPushYn().equals("Y");
                getpushswitch.setChecked(isCheck);
                eventmarketingprivatepushswitch.setChecked(isCheck);
                onebyoneanswerpuahprivatepushswitch.setChecked(isCheck);
                paycompletepushprivatepushswitch.setChecked(isCheck);

                settingInfo.setPushYn(isCheck ? "Y" : "N");
                settingInfo.setEventYn(isCheck ? "Y" : "N");
                settingInfo.setQnaYn(isCheck ? "Y" : "N");
                settingInfo.setDelegateYn(isCheck ? "Y" : "N");
                settingInfo.setPayYn(isCheck ? "Y" : "N");

                requestAPIUpdateSettingInfo(Parameter.PUSHALL);
            }
        });

        eventmarketingprivatepushswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingInfo == null) { ((Switch) v).toggle(); return; }
                boolean isCheck = !settingInfo.getEventYn().equals("Y");

                // Sub switches change only while the master switch is on. With it off, the click
                // is undone by forcing the switch back off, and nothing is sent. Example: master
                // off, user taps the event switch, it shows off again and settingInfo keeps its
                // old value.
                if (getpushswitch.isChecked()) {
                    eventmarketingprivatepushswitch.setChecked(isCheck);

                    settingInfo.setEventYn(isCheck ? "Y" : "N");
                    requestAPIUpdateSettingInfo(Parameter.EVENTYN);
                } else {
                    eventmarketingprivatepushswitch.setChecked(false);
                }
            }
        });
        onebyoneanswerpuahprivatepushswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingInfo == null) { ((Switch) v).toggle(); return; }
                boolean isCheck = !settingInfo.getQnaYn().equals("Y");

                if (getpushswitch.isChecked()) {
                    onebyoneanswerpuahprivatepushswitch.setChecked(isCheck);

                    settingInfo.setQnaYn(isCheck ? "Y" : "N");
                    requestAPIUpdateSettingInfo(Parameter.QNAYN);
                } else {
                    onebyoneanswerpuahprivatepushswitch.setChecked(false);
                }
            }
        });
        paycompletepushprivatepushswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingInfo == null) { ((Switch) v).toggle(); return; }
                boolean isCheck = !settingInfo.getPayYn().equals("Y");

                if (getpushswitch.isChecked()) {
                    paycompletepushprivatepushswitch.setChecked(isCheck);

                    settingInfo.setPayYn(isCheck ? "Y" : "N");
                    requestAPIUpdateSettingInfo(Parameter.PAYYN);
                } else {
                    paycompletepushprivatepushswitch.setChecked(false);
                }
            }
        });

        changeuserinfoprivaterelativelayoutcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingChangeUserInfoActivity.class);
                startActivity(intent);
            }
        });

        changemobileprivaterelativelayoutcompan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangeMobileActivity.class);
                startActivity(intent);
            }
        });
        changepasswordprivaterelativelayoutcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });


        realversiontextview = findViewById(R.id.realversiontextview);

        try {
            // Installed version name from the package manager; any failure shows "-", which
            // compareVersions treats as unknown, so it reports the server version.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            realversiontextview.setText(pi.versionName);
        } catch (Exception e) {
            realversiontextview.setText("-");
        }


        TextView recentversiontextview = findViewById(R.id.recentversiontextview);
        // Both version labels open the store page for this package: the market: scheme is tried
        // first, and the web store page is opened if no activity can handle it.
        recentversiontextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String appName = getPackageName();//your application package name
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                }
            }
        });

        reallatestversiontextview = findViewById(R.id.reallatestversiontextview);
        reallatestversiontextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String appName = getPackageName();//your application package name
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                }
            }
        });

        /* 요청 */
        requestAPICheckAppVersion();
        // Sent right after the version check, with no dependency between the two and no fixed
        // order of answers; only this request is guarded by the progress dialog.
        requestAPISettingInfo();
    }

    /**
     * Copies a loaded record onto the six switches and then unlocks updates. setChecked does not
     * fire the OnClickListener callbacks used here, so this sync sends no update requests.
     */
    private void setupUserChangeLayout(SettingInfoRecord SettingInfoRecord) {
        privateautologinswitch.setChecked(SettingInfoRecord.isAutoLogin());
        switchMemberCard.setChecked(SettingInfoRecord.isEmpCardPay());
        getpushswitch.setChecked(SettingInfoRecord.isPush());
        eventmarketingprivatepushswitch.setChecked(SettingInfoRecord.isEvent());
        onebyoneanswerpuahprivatepushswitch.setChecked(SettingInfoRecord.isQna());
        paycompletepushprivatepushswitch.setChecked(SettingInfoRecord.isPay());

        isLoadingDisplay = false;
    }


    /**
     * 백키입력 이벤트 처리
     *
     * @category 백키입력 이벤트 처리
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Sets fulltext and colours the first occurrence of subtext. subtext must occur in fulltext,
     * because indexOf returns -1 otherwise and the span start would be out of range. Example:
     * fulltext "Total 3 items" with subtext "3" gives i = 6 and a span of 6 to 7.
     */
    public static void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {
        // BufferType.SPANNABLE makes getText return a Spannable, which the cast on the next line
        // relies on.
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable)view.getText();
        int i = fulltext.indexOf(subtext);

        str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }



    //전체 SettingInfo 요청
    public void requestAPISettingInfo() {
        // With no network or a dialog that will not open, the call returns silently and leaves
        // settingInfo null; this class calls it only from onCreate, so every switch keeps undoing
        // its own clicks.
        if (!AppUtil.isNetworkCheck(mContext) ) { return; }
        if (!progressDialogWithTimeout.show("requestAPISettingInfo")) { return; }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url = APPCons.getURL() + "/api/employee/setting/info";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String resultCode = jsonObject.getString("resultCode");
                    // Only an OK result replaces settingInfo and unlocks the switches; other codes
                    // either raise the another-login dialog or show the server's error message.
                    if("OK".equals(resultCode)) {
                        JSONObject responseObject = jsonObject.getJSONObject("response");
                        JSONObject object = responseObject.getJSONObject("settingInfo");

                        settingInfo = SettingInfoMapper.getMapperItem(object);
                        setupUserChangeLayout(settingInfo);

                    } else {
                        if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        } else {
                            AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                        }
                    }

                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, null);
                } finally {
                    // Dismissed in finally so that JSON errors also close the dialog; the error
                    // listener closes it for network failures.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures toast the localized message; settingInfo stays null, so
                // the switches keep undoing their own clicks.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            // The form body carries no fields; the request relies on the Authorization header
            // taken from APPCons.getToken().
            @Override protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        requestQueue.add(stringRequest);
    }

    //SettingInfo 업데이트 요청
    public void requestAPIUpdateSettingInfo(final Parameter parameterValue) {
        // An update is dropped while the initial settings have not been applied, when offline, or
        // when the dialog will not show. In each case the caller has already changed settingInfo
        // locally, and that change is not rolled back.
        if (isLoadingDisplay == true) {
            return;
        } else if (!AppUtil.isNetworkCheck(mContext) ) { return; }
        else if (!progressDialogWithTimeout.show("requestAPIUpdateSettingInfo")) { return; }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url = APPCons.getURL() + "/api/employee/setting/update";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String resultCode = jsonObject.getString("resultCode");
                    // Success needs no handling because settingInfo was changed before sending; on
                    // failure the local value and the switch keep the new state.
                    if(!"OK".equals(resultCode)) {
                        if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        } else {
                            AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, null);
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
            // Volley calls this when it builds the request body, so the values are read from
            // settingInfo at that moment, not when the request was queued.
            @Override protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String value = "";
                String key = "";

                // Maps the Parameter to one form key and its current Y/N value; PUSHALL reads
                // pushYn, which the master handler set to the same value as the other push flags.
                switch (parameterValue) {
                    case AUTOLOGINYN: {
                        value = settingInfo.getAutoLoginYn();
                        key = "autoLoginYn";
                    }
                    break;
                    case NFCYN : {
                        value = settingInfo.getNfcYn();
                        key = "nfcYn";
                    }
                    break;
                    case BARCODEYN :{
                        value = settingInfo.getBarcodeYn();
                        key = "barcodeYn";
                    }
                    break;
                    case PUSHYN: {
                        value = settingInfo.getPushYn();
                        key = "pushYn";
                    }
                    break;
                    case EVENTYN : {
                        value = settingInfo.getEventYn();
                        key = "eventPushYn";
                    }
                    break;
                    case QNAYN : {
                        value = settingInfo.getQnaYn();
                        key = "qnaPushYn";
                    }
                    break;
                    case PAYYN : {
                        value = settingInfo.getPayYn();
                        key = "payPushYn";
                    }
                    break;
                    case GPSYN : {
                        value = settingInfo.getGpsYn();
                        key = "gpsYn";
                    }
                    break;
                    case EMPCARDPAY: {
                        value = settingInfo.getEmpCardPayYn();
                        key = "empCardPayYn";
                    }
                    break;
                    case PUSHALL : {
                        value = settingInfo.getPushYn();
                        key = "pushYn";
                    }
                    break;
                }

                // PUSHALL sends one value under all four push keys; with Y the body is pushYn=Y,
                // eventPushYn=Y, qnaPushYn=Y and payPushYn=Y, and the key chosen above is not used
                // in that branch.
                if(parameterValue == Parameter.PUSHALL) {
                    params.put("pushYn", value);
                    params.put("eventPushYn", value);
                    params.put("qnaPushYn", value);
                    params.put("payPushYn", value);

                } else {
                    params.put(key, value);
                }

                return params;
            }

            @Override public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());

                return headers;
            }

            @Override public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        requestQueue.add(stringRequest);
    }

    //앱버전 체크
    public void requestAPICheckAppVersion() {
        // Runs only when APPCons.CYBERMEAL_IS_UPDATE is true and the network is up; it shows no
        // dialog and sends no Authorization header, only deviceOS=Android.
        if (!AppUtil.isNetworkCheck(mContext) || APPCons.CYBERMEAL_IS_UPDATE != true) {
            return;
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        APPCons.isGuestMode();
        String url = APPCons.getURL() + "/api/app/version";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String resultCode = jsonObject.getString("resultCode");
                    // Non-OK results are ignored, leaving the latest-version label unchanged.
                    if ("OK".equals(resultCode)) {
                        JSONObject responseObject = jsonObject.getJSONObject("response");
                        versionRecord = VersionMapper.getItemMapper(responseObject);

                        // The label shows whichever version compareVersions judges higher; any
                        // parse or compare exception is caught below and only logged.
                        String latestversion = compareVersions();
                        reallatestversiontextview.setText(latestversion);
                    }
                } catch (Exception e) {
                    Log.e(e.getStackTrace().getClass().toString(), Log.getStackTraceString(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Version check failures are only logged; the user sees no toast and the label
                // stays as it was.
                VolleyLog.e(getClass().toString(), error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("deviceOS", "Android");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        requestQueue.add(stringRequest);
    }

    // Returns the higher of the installed version and the server's version
    private String compareVersions() {
        // Compares dot-separated parts as integers from the left, walking the installed version's
        // parts. Example: installed 1.2.3 against server 1.3.0 ties at part 0, then 2 < 3 at part
        // 1 breaks the loop and returns 1.3.0. Installed 2.0 against 1.9 returns 2.0 at part 0.
        // Equal versions, and an installed value of "-", return the server string.
        String currentVersion = realversiontextview.getText().toString();
        String serverVersion = versionRecord.getHeightVersion();

        String[] currentTokens = currentVersion.split("\\.");
        String[] serverTokens = serverVersion.split("\\.");

        if (!currentVersion.equals("-")) {
            for (int i = 0; i < currentTokens.length; i++) {
                // Integer.parseInt throws NumberFormatException on a non-numeric part; the catch
                // in requestAPICheckAppVersion logs it, and the label is left unchanged.
                if (Integer.parseInt(currentTokens[i]) > Integer.parseInt(serverTokens[i])) {
                    return currentVersion;
                }
                if (Integer.parseInt(currentTokens[i]) < Integer.parseInt(serverTokens[i])) {
                    break;
                }
            }
        }

        return serverVersion;
    }
}

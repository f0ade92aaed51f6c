/*
 * Groups the app's session checks, user-facing dialogs and toasts, permission prompts, small
 * preference reads and writes, and the app version check. Session state lives in static fields of
 * APPCons: the stored token, the user and company records, and the cached point type.
 * initTokenInfo loads the token from shared preferences and setupEMPInfo fills the records; the
 * is/has checks only read them, so their answers depend on those calls having run first. The three
 * login-redirect dialogs clear the session through APPCons.logoutProcess before they appear, and
 * several other dialogs, on confirm, call back into the calling activity chosen by instanceof
 * checks. checkAppVersion compares the installed version name with a server VersionRecord and
 * returns an APIUrlCons update code; UPDATE_FORCE and UPDATE_SELECT make alertDialogUpdate show a
 * prompt.
 */
package www.oliveticket.com.oliveticketnice.manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.PermissionActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.beacon.BeaconPopupActivity;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.login.PwResetEmpActivity;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.model.VersionRecord;
import www.oliveticket.com.oliveticketnice.payment.PayPGActivity;
import www.oliveticket.com.oliveticketnice.payment.PayTogetherResultActivity;
import www.oliveticket.com.oliveticketnice.payment.TicketActivity;
import www.oliveticket.com.oliveticketnice.point.PointChargeDetailActivity;
import www.oliveticket.com.oliveticketnice.setting.ChangeMobileActivity;
import www.oliveticket.com.oliveticketnice.setting.ChangePasswordActivity;

/**
 * Reached through getInstance. It has no instance fields, so every method works on static state in
 * APPCons, the statics below or shared preferences, and any instance behaves the same.
 */
public class AppManager {
    /**
     * Preference keys in the APPCons.SharedPreferencesName file: POPUP_NOTICE_KEY holds a
     * comma-joined list of seen popup numbers, POPUP_NOTICE_UPDATE_KEY a single value that each
     * save overwrites, and AUTO_LOGIN a boolean read with a default of true when absent.
     */
    public final static String POPUP_NOTICE_KEY = "popupNotices";
    public final static String POPUP_NOTICE_UPDATE_KEY = "popupNoticesUpdate";
    public static final String AUTO_LOGIN = "autologin";

    /**
     * Created when the class loads; because the field is public and not final, getInstance builds
     * a new one if it has been set to null.
     */
    public static AppManager uniqueInstance = new AppManager();

    public static String readyTicketCode = "";
    /**
     * Process-wide flag set by the first initTokenInfo call, so the auto-login preference is
     * applied only once per process; nothing in this class sets it back to false.
     */
    public static boolean initCheckAutoLogin = false;

    public static AppManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new AppManager();
        }
        return uniqueInstance;
    }

    /**
     * 회사 정보의 교육 서비스 여부
     * @return
     */
    public boolean isSeviceEdu() {
        return APPCons.COMPANY_INFO.isSeviceEdu();
    }

    /**
     * 현재 유저 인증토큰 존재 여부
     * @return
     */
    public boolean isCurrentUserToken() {
        // True when the current user record holds any auth token; an empty string counts as no
        // token.
        return APPCons.EMP_INFO.getAuthToken().equals("") ? false : true;
    }

    /**
     * 게스트 여부
     * @return
     */
    public boolean isGuestMode() {
        // Guest mode is whatever APPCons.isLogout reports; no local state is consulted here.
        return APPCons.isLogout();
    }

    /**
     * 만나서 결제를 사용할 수 있는지 여부를 판단한다
     * @return
     */
    public boolean isActivePayTogether() {
        // Starts false so that any failed check or thrown exception, for example from a missing
        // company record, leaves pay-together off.
        boolean flag = false;
        try {
            // All three must hold: not in guest mode, point type exactly "POINT", and the
            // company's usePayWithYn exactly "Y". For example, point type "POINT" with
            // usePayWithYn "N" yields false.
            if (! this.isGuestMode()) {
                // Reads the cached APPCons.CYBERMEAL_POINT_TYPE, which only setupEMPInfo and
                // isUserInfo fill in this class, so the answer depends on one of them having run.
                if (APPCons.CYBERMEAL_POINT_TYPE.equals("POINT")) {
                    flag = APPCons.COMPANY_INFO.getUsePayWithYn().equals("Y") ==  false ? false : true;
                }
            }

        } catch (Exception ex) {

        }
        return flag;
    }

    /**
     * 충전 후 이용 방식을 사용할 수 있는지 여부를 판단한다
     * @return
     */
    public boolean isUsePointChargeBefore() {
        boolean flag = false;
        try {
            // Any exception from reading the company record is swallowed and reported as false.
            flag = APPCons.COMPANY_INFO.isUserPointChargeBefore();
        } catch (Exception ex) {

        }
        return flag;
    }
    
    /**
     * 로그인 토큰 저장값 존재 여부
     * @return
     */
    public boolean hasLoginToken() {
        // Checks only the locally loaded login token, not the user or company records.
        return APPCons.CYBERMEAL_TOKEN_CE.equals("") == false ? true : false;
    }

    /**
     * 로그인 유저 정보 존재 여부
     * @return
     */
    public boolean hasLoginInfo() {
        // Checks run in order: loaded login token, then the user's auth token, then the company's
        // point type; the first empty one returns false. Unlike isUserInfo, this neither catches
        // exceptions nor caches the point type.
        if (APPCons.CYBERMEAL_TOKEN_CE.equals("")) return false;

        UserInfoRecord userInfoRecord = APPCons.EMP_INFO;
        CompanyInfoRecord companyInfoRecord = APPCons.COMPANY_INFO;

        if (userInfoRecord.getAuthToken().equals("")) return false;
        if (companyInfoRecord.getPointType().equals("")) return false;

        return true;
    }

    /**
     * 회사 로고 타이틀 구하기
     * @return
     */
    public String getLogoTitle() {
        return APPCons.COMPANY_INFO.getLogoTitle();
    }

    /**
     * 유저 정보가 있는지 검사 한다.
     * @return
     */
    public boolean isUserInfo() {

        // Same three checks as hasLoginInfo, but wrapped in a try so any exception yields false.
        boolean flag = false;
        try {

            if (APPCons.CYBERMEAL_TOKEN_CE.equals("") == false) {
                UserInfoRecord userInfoRecord = APPCons.EMP_INFO;
                CompanyInfoRecord companyInfoRecord = APPCons.COMPANY_INFO;

                if (userInfoRecord.getAuthToken().equals("") == false) {

                    if (companyInfoRecord.getPointType().equals("") == false) {
                        // Side effect: on success the company's point type is copied into the
                        // shared cache that getPointType and isActivePayTogether read.
                        APPCons.CYBERMEAL_POINT_TYPE = companyInfoRecord.getPointType();
                        flag = true;
                    }
                }
            }

        } catch (Exception ex) {

        }

        return flag;
    }

    /**
     * 현재 사용중인 유저 정보 구함
     * @return
     */
    public UserInfoRecord getCurrentUserInfo() {
        // Returns the shared record object itself, so changes made through it are seen by every
        // other reader of APPCons.EMP_INFO.
        return APPCons.EMP_INFO;
    }

    /**
     * 포인트 타입 구함
     * @return
     */
    public String getPointType() {
        // Returns the cached value, which can differ from the company record until setupEMPInfo or
        // isUserInfo refreshes it.
        return APPCons.CYBERMEAL_POINT_TYPE;
    }

    /**
     * 현재 사용중인 회사 정보 구함
     * @return
     */
    public CompanyInfoRecord getCompanyInfo() {
        // Returns the shared company record object, the same one every session check reads.
        return APPCons.COMPANY_INFO;
    }

    /**
     * 로컬저장 로그인토큰값 초기화
     * @param context
     */
    public void initTokenInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE);
        // Reloads the stored token on every call, replacing whatever APPCons.CYBERMEAL_TOKEN_CE
        // held in memory.
        APPCons.CYBERMEAL_TOKEN_CE = pref.getString(APPCons.TOKEN_CE, "");

        // Only the first call per process consults the auto-login preference; later calls keep the
        // freshly loaded token even when auto-login is off.
        if (initCheckAutoLogin == false) {
            initCheckAutoLogin = true;

            // Defaults to true, so a user who never saved the preference keeps the stored token.
            // With false, the first call clears only the in-memory token; the value in preferences
            // stays.
            boolean autologin = pref.getBoolean(AUTO_LOGIN, true);
            if (autologin == false) {
                APPCons.CYBERMEAL_TOKEN_CE = "";
            }
        }
    }

    /**
     * 권한 설정 화면을 띄운다.
     * @param context
     * @param permissionType
     */
    public void checkPermission(Context context, String permissionType) {
        // Hands the prompt to PermissionActivity, passing the type string under "permissionType";
        // cameraPermission sends "camera" and gpsPermission sends "gps".
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permissionType", permissionType);
        context.startActivity( intent);
    }

    /**
     * 전화 걸기
     * @param context
     * @param phoneNum
     */
    public void phoneCallIntent(Context context, String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed. For example, "1234" becomes the URI "tel:1234".
        String uri = "tel:" + phoneNum;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * 카메라 권한 체크 한다
     * @param context
     * @return
     */
    public boolean cameraPermission(Context context) {

        // Returns true when camera permission is already granted. Otherwise it starts the
        // permission screen and returns false at once; the outcome of that prompt is not reported
        // back through this method.
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            this.checkPermission(context, "camera");
            flag = false;
        }

        return flag;
    }

    /**
     * gps 권한 체크 한다
     * @param context
     * @return
     */
    public boolean gpsPermission(Context context) {
        boolean flag = true;
        // Same flow as cameraPermission for fine location; holding only coarse location still
        // counts as not granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            this.checkPermission(context, "gps");
            flag = false;
        }

        return flag;
    }

    /**
     * 타 기기 로그인 에러코드인지 여부를 판별한다
     * @param errCode
     * @return
     */
    public boolean isAnotherLogin(String errCode) {
        // Calling equals on the constant means a null code returns false instead of throwing.
        return "ERROR_ANOTHER_LOGIN".equals(errCode);
    }

    /**
     * Shows the request's "message" value as a long toast when it has any characters, otherwise
     * the default error string.
     */
    public void toastErrorFromRequest(Context context, JSONObject jsonObj) throws JSONException {
        String errMsg = context.getString(R.string.default_error_msg);
        String msg = BaseMapper.getString(jsonObj, "message");
        if (msg.length() > 0) {
            errMsg = msg;
        }

        Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Falls back to the default error string when msg is null or empty.
     */
    public void toastError(Context context, String msg) {
        String errMsg = context.getString(R.string.default_error_msg);

        if (msg != null && msg.length() > 0) {
            errMsg = msg;
        }

        Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * 토큰에러 여부를 판별한다
     * @param context
     * @param error
     * @return
     */
    public boolean checkAuthTokenError(Context context, VolleyError error) {
        // Only an HTTP 500 status counts as an auth-token error; any other status returns false.
        return (error.networkResponse.statusCode == 500) ? true : false;
    }

    /**
     * 에러를 확인하여 사용자에게 토스트띄운다.
     * @param context
     * @param errMsg
     * @param error
     */
    public void checkError(Context context, String errMsg, VolleyError error) {
        // Timeouts and lost connections get the generic network message and ignore errMsg. Every
        // other error shows errMsg exactly as passed, with no fallback for empty text.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(context, context.getString(R.string.networt_error_message), Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 다른기기 접속 알림을 띄운다
     * @param context
     */
    public void alertDialogAnotherLogin(Context context) {
        // Logs out before building the dialog, so session state is already cleared even if the
        // dialog is never confirmed.
        APPCons.logoutProcess(context);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_alert, null);
        alertBuilder.setView(alerView);

        TextView tvComment = alerView.findViewById(R.id.tv_comment);
        tvComment.setText("다른 기기에서 로그인 하였습니다.\n다시 로그인해주세요.");

        Button btnOk = alerView.findViewById(R.id.btn_ok);

        final AlertDialog alertDialog = alertBuilder.create();
        // Not cancelable: back and outside touches cannot close it, so OK is the only way out and
        // always leads to the login screen.
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                Intent intent = new Intent(context, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and
                // finishes the activities above it, rather than stacking a new login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 안내 메세지 및 로그인 페이지 이동 처리
     * @param context
     * @param msg
     */
    public void alertDialogMessageLogin(Context context, String msg) {
        // Same logout-then-login flow as alertDialogAnotherLogin, with caller-supplied text.
        APPCons.logoutProcess(context);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_alert, null);
        alertBuilder.setView(alerView);

        TextView tvComment = alerView.findViewById(R.id.tv_comment);
        tvComment.setText(msg);

        Button btnOk = alerView.findViewById(R.id.btn_ok);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 토큰에러시 다이얼로그창을 띄운다
     * @param context
     */
    public void alertDialogAuthTokenErrorLogin(Context context) {
        // Same logout-then-login flow as alertDialogAnotherLogin, with a fixed invalid-login
        // message.
        APPCons.logoutProcess(context);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_alert, null);
        alertBuilder.setView(alerView);

        TextView tvComment = alerView.findViewById(R.id.tv_comment);
        tvComment.setText("로그인정보가 유효하지 않습니다.\n다시 로그인해주세요.");

        Button btnOk = alerView.findViewById(R.id.btn_ok);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 에러 명세 메세지를 띄운다.
     * @param context
     * @param errMsg
     */
    public void alertDialogError(Context context, String errMsg) {
        // Shows errMsg without logging out; what happens after OK depends on the caller's activity
        // type.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_alert, null);
        alertBuilder.setView(alerView);

        TextView tvComment = alerView.findViewById(R.id.tv_comment);
        tvComment.setText(errMsg);

        Button btnOk = alerView.findViewById(R.id.btn_ok);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                // Each supported screen unwinds in its own way: PayPGActivity cancels the payment,
                // PermissionActivity cancels the permission flow and TicketActivity finishes. For
                // any other context, OK only closes the dialog.
                if (context instanceof PayPGActivity) {
                    ((PayPGActivity)context).cancelPG();
                }
                else if (context instanceof PermissionActivity) {
                    ((PermissionActivity)context).cancelPermission();
                }
                else if (context instanceof TicketActivity) {
                    ((TicketActivity)context).finish();
                }
            }
        });
    }

    /**
     * 안내 메세지를 띄운다.
     * @param context
     * @param title
     * @param msg
     */
    public void alertDialogMessage(Context context, String title, String msg) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_alert, null);
        alertBuilder.setView(alerView);

        // The title view is hidden when the title is empty, which is how the two-argument overload
        // shows a message-only dialog.
        TextView tvTitle = alerView.findViewById(R.id.textViewTitle);
        tvTitle.setText(title);
        if(title.equals("")){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
        }

        TextView tvComment = alerView.findViewById(R.id.tv_comment);
        tvComment.setText(msg);

        Button btnOk = alerView.findViewById(R.id.btn_ok);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                // After dismissal, MainActivity runs its logoutProcess, BeaconPopupActivity goes
                // back, and the listed password, point-charge and mobile-change screens finish.
                // Any other context stays on screen.
                if (context instanceof MainActivity) {
                    ((MainActivity)context).logoutProcess();
                }
                else if (context instanceof PwResetEmpActivity) {
                    ((PwResetEmpActivity)context).finish();
                }else if (context instanceof ChangePasswordActivity) {
                    ((ChangePasswordActivity)context).finish();
                }else if (context instanceof PointChargeDetailActivity) {
                    ((PointChargeDetailActivity)context).finish();
                }else if (context instanceof ChangeMobileActivity) {
                    ((ChangeMobileActivity)context).finish();
                }else if (context instanceof BeaconPopupActivity) {
                    ((BeaconPopupActivity)context).onBackPressed();
                }
            }
        });
    }

    /**
     * Passes an empty title, so the title view is hidden.
     */
    public void alertDialogMessage(Context context, String msg) {
        this.alertDialogMessage(context, "", msg);
    }

    /**
     * 확인 안내창 띄운후 이동처리를 한다.
     * @param context
     * @param msg
     * @param intent
     */
    public void alertDialogMove(Context context, String msg, Intent intent) {
        // Uses the one-button layout and is not cancelable, so the only way to close it is OK,
        // which starts the given intent.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_alert, null);
        alertBuilder.setView(alerView);

        TextView tvComment = alerView.findViewById(R.id.tv_comment);
        tvComment.setText(msg);

        Button btnOk = alerView.findViewById(R.id.btn_ok);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                context.startActivity(intent);
            }
        });
    }

    /**
     * gps 설정 페이지 이동 처리
     * @param context
     * @param msg
     * @param intent
     */
    public void alertDialogGPSMove(Context context, String msg, Intent intent) {
        // Uses the two-button layout and, unlike alertDialogMove, can be cancelled by back or an
        // outside touch. Only OK starts the intent; Cancel and cancelling just close the dialog.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_alert_gps, null);
        alertBuilder.setView(alerView);

        TextView tvComment = alerView.findViewById(R.id.tv_comment);
        tvComment.setText(msg);

        Button btnOk = alerView.findViewById(R.id.btn_ok);
        Button btnCancel = alerView.findViewById(R.id.btn_cancel);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                context.startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 2개 버튼중 확인 선택시 이동처리
     * @param context
     * @param msg
     * @param okBtnName
     * @param cancelBtnName
     * @param intent
     */
    public void alertDialogOKCancel(Context context, String msg, String okBtnName, String cancelBtnName, Intent intent) {
        // Same two-button layout as alertDialogGPSMove, with caller-chosen button labels; OK
        // starts the intent and Cancel only closes.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_alert_gps, null);
        alertBuilder.setView(alerView);

        TextView tvComment = alerView.findViewById(R.id.tv_comment);
        tvComment.setText(msg);

        Button btnOk = alerView.findViewById(R.id.btn_ok);
        btnOk.setText(okBtnName);

        Button btnCancel = alerView.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelBtnName);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                context.startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 2개 버튼중 확인 선택시 별도 처리
     * @param context
     * @param msg
     * @param okBtnName
     * @param cancelBtnName
     * @param onClickListener
     */
    public void alertDialogOKCancel(Context context, String msg, String okBtnName, String cancelBtnName, View.OnClickListener onClickListener) {
        // Like the intent overload, but runs the caller's listener on OK. The dialog is dismissed
        // first, and the listener receives the OK button as its view.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_alert_gps, null);
        alertBuilder.setView(alerView);

        TextView tvComment = alerView.findViewById(R.id.tv_comment);
        tvComment.setText(msg);

        Button btnOk = alerView.findViewById(R.id.btn_ok);
        btnOk.setText(okBtnName);

        Button btnCancel = alerView.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelBtnName);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                onClickListener.onClick(view);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 로그아웃 처리
     * @param context
     */
    public void alertDialogLogout(Context context) {
        // Not cancelable, so the user must pick OK or Cancel to close this confirmation.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_confirm, null);
        alertBuilder.setView(alerView);

        TextView tvDetail = alerView.findViewById(R.id.textViewDetail);

        Button btnCancel = alerView.findViewById(R.id.btn_cancel);
        Button btnOk = alerView.findViewById(R.id.btn_submit);

        tvDetail.setText("로그아웃 하시겠습니까?");
        btnCancel.setText(context.getString(R.string.cancel));
        btnOk.setText(context.getString(R.string.ok));

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a MainActivity context triggers the logout request; from any other context,
                // OK just closes the dialog. Exceptions here are printed and swallowed.
                try {

                    alertDialog.dismiss();

                    if (context instanceof MainActivity) {
                        ((MainActivity)context).requestAPILogout();
                    }

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    alertDialog.dismiss();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * 어플 종료 처리
     * @param context
     */
    public void alertDialogAppFinish(Context context) {
        // Back or an outside touch cancels this exit confirmation the same way the Cancel button
        // does.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_confirm, null);
        alertBuilder.setView(alerView);

        TextView tvDetail = alerView.findViewById(R.id.textViewDetail);

        Button btnCancel = alerView.findViewById(R.id.btn_cancel);
        Button btnOk = alerView.findViewById(R.id.btn_submit);

        tvDetail.setText(context.getString(R.string.app_exit));
        btnCancel.setText(context.getString(R.string.cancel));
        btnOk.setText(context.getString(R.string.ok));

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    alertDialog.dismiss();

                    // Finishes every activity in the task, then kills the process so no in-memory
                    // state survives. The context must be a MainActivity; any other type fails the
                    // cast, the catch prints it, and the app keeps running with the dialog closed.
                    ActivityCompat.finishAffinity((MainActivity) context);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    alertDialog.dismiss();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 버전업데이트 체크 처리
     * @param context
     * @param updateFlag
     */
    public void alertDialogUpdate(Context context, int updateFlag) {
        String detailString = "";
        // Only UPDATE_FORCE and UPDATE_SELECT produce a dialog. Any other flag returns without
        // showing anything, including the codes checkAppVersion returns for no update and for an
        // error.
        if (updateFlag == APIUrlCons.UPDATE_FORCE) { // 2번
            detailString = "중요 업데이트가 있습니다. \n안정적인 서비스를 위해 업데이트를 해주세요.";
        }
        else if (updateFlag == APIUrlCons.UPDATE_SELECT) { // 1번
            detailString = "고객분들의 의견을 반영하여 업데이트가 되었습니다.\n안정적인 서비스를 위해 업데이트를 해주세요.";
        }
        else {
            return;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_confirm, null);
        alertBuilder.setView(alerView);

        TextView tvDetail = alerView.findViewById(R.id.textViewDetail);
        tvDetail.setText(detailString);

        Button btnOk = alerView.findViewById(R.id.btn_submit);
        tvDetail.setText(detailString);
        btnOk.setText("지금 업데이트");

        Button btnCancel = alerView.findViewById(R.id.btn_cancel);
        btnCancel.setText("나중에");
        // Cancel starts hidden and becomes visible only for UPDATE_SELECT below. A forced update
        // therefore offers just the update button, and since the dialog is not cancelable, that
        // button is the only way to close it.
        btnCancel.setVisibility(View.GONE);

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    alertDialog.dismiss();

                    if (updateFlag == APIUrlCons.UPDATE_ERROR) {
                        ActivityCompat.finishAffinity((MainActivity) context);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        return;
                    }

                    // Opens this package's store page through ACTION_VIEW; the dialog was
                    // dismissed first, so it is no longer shown on return to the app.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=www.oliveticket.com.oliveticketnice");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // For an optional update the user may decline: Cancel closes the dialog and sets
        // APPCons.CYBERMEAL_IS_UPDATE to false.
        if (updateFlag == APIUrlCons.UPDATE_SELECT) {
            btnCancel.setVisibility(View.VISIBLE);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        alertDialog.dismiss();

                        APPCons.CYBERMEAL_IS_UPDATE = false;

                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }

    }

    public void alertDialogPayCancel(Context context) {
        // Confirmation before abandoning a payment; not cancelable, so the user must choose a
        // button.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alerView = inflater.inflate(R.layout.dialog_confirm, null);
        alertBuilder.setView(alerView);

        TextView tvDetail = alerView.findViewById(R.id.textViewDetail);
        tvDetail.setText("결제를 취소하시겠습니까?");

        Button btnOk = alerView.findViewById(R.id.btn_submit);
        btnOk.setText("확인");

        Button btnCancel = alerView.findViewById(R.id.btn_cancel);
        btnCancel.setText("취소");

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    alertDialog.dismiss();

                    // OK calls cancelActivity on PayPGActivity or PayTogetherResultActivity; any
                    // other context only closes the dialog.
                    if (context instanceof PayPGActivity) {
                        ((PayPGActivity)context).cancelActivity();
                    }
                    else if (context instanceof PayTogetherResultActivity) {
                        ((PayTogetherResultActivity)context).cancelActivity();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    alertDialog.dismiss();
                    
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 확인한 팝업 번호를 저장한다
     * @param context
     * @param popupNoticeNo
     */
    public void saveCheckPopup(Context context, String popupNoticeNo) {
        // Appends to a comma-separated list with no duplicate check, so saving a number twice
        // stores it twice. For example, empty then "12" gives "12", and then "7" gives "12,7".
        SharedPreferences pref = context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE);
        String value = pref.getString(POPUP_NOTICE_KEY, "");

        if (value.equals("")) {
            value = popupNoticeNo;
        }
        else {
            value += "," + popupNoticeNo;
        }

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(POPUP_NOTICE_KEY, value);
        // commit writes synchronously on the calling thread, so the list is stored before the
        // method returns.
        edit.commit();
    }

    /**
     * 확인한 팝업 번호 목록을 읽는다.
     * @param context
     * @return
     */
    public String loadCheckPopup(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE);
            // Returns the raw comma-separated string, or an empty string when nothing was saved or
            // any exception occurs.
            return pref.getString(POPUP_NOTICE_KEY, "");
        }
        catch (Exception ex) {

        }

        return "";
    }

    /**
     * 업데이트 팝업값 읽기 처리
     * @param context
     * @return
     */
    public String loadCheckPopupUpdate(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE);
            // Returns the single value stored by saveCheckPopupUpdate, or an empty string when
            // absent or on any exception.
            return pref.getString(POPUP_NOTICE_UPDATE_KEY, "");
        }
        catch (Exception ex) {

        }

        return "";
    }

    /**
     * Stores the auto-login choice that initTokenInfo reads, but only on its first call in a
     * process.
     */
    public void saveAutoLogin(Context context, boolean autologin) {
        SharedPreferences pref = context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(AUTO_LOGIN, autologin);
        edit.commit();
    }

    /**
     * 업데이트 팝업값을 저장한다.
     * @param context
     * @param popupNoticeNo
     */
    public void saveCheckPopupUpdate(Context context, String popupNoticeNo) {
        SharedPreferences pref = context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = pref.edit();
        // Overwrites any earlier value, unlike saveCheckPopup, which appends.
        edit.putString(POPUP_NOTICE_UPDATE_KEY, popupNoticeNo);
        edit.commit();
    }

    /**
     * 로그아웃 처리
     * @param context
     */
    public void logoutProcess(Context context) {
        // Clears the in-memory token first, then writes the same empty value under
        // APPCons.TOKEN_CE, so a later initTokenInfo also loads an empty token.
        APPCons.CYBERMEAL_TOKEN_CE = "";
        this.setToken(context, APPCons.CYBERMEAL_TOKEN_CE ,APPCons.TOKEN_CE);

        // Runs after the token is cleared in memory and in preferences.
        APPCons.updatePages();
    }

    /**
     * 로컬의 토큰 값을 수정한다.
     * @param context
     * @param Token
     * @param Key
     */
    public void setToken(Context context, String Token, String Key) {
        // Writes Token under Key with a synchronous commit and only logs whether it succeeded; the
        // caller receives no result.
        SharedPreferences pref = context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(Key, Token);

        if(edit.commit()) {
            Log.v("APIUrlCons", "토큰저장 성공");
        }
        else {
            Log.v("APIUrlCons", "토큰저장 에러");
        }
    }

    /**
     * 현재 사용중인 회사 정보와 유저 정보 저장
     * @param empInfoRecord
     * @param CompanyInfoRecord
     */
    public void setupEMPInfo(UserInfoRecord empInfoRecord, CompanyInfoRecord CompanyInfoRecord) {
        // Replaces both records and refreshes the cached point type, so getPointType and
        // isActivePayTogether follow the new company right away.
        APPCons.EMP_INFO = empInfoRecord;
        APPCons.COMPANY_INFO = CompanyInfoRecord;
        APPCons.CYBERMEAL_POINT_TYPE = CompanyInfoRecord.getPointType();
    }

    /**
     * 변경된 유저 정보 저장
     * @param empInfoRecord
     */
    public void updateEMPInfo(UserInfoRecord empInfoRecord) {
        // Swaps only the user record; the company record and cached point type stay as they were.
        APPCons.EMP_INFO = empInfoRecord;
    }

    /**
     * 버전 체크 및 결과 타입값 리턴
     * @param context
     * @return
     */
    public int checkAppVersion(Context context, VersionRecord  versionRecord) {

        try {

            // Installed versionName, compared below as three dot-separated numbers such as
            // "1.4.2".
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = pInfo.versionName;

            // Splits on a literal dot, which needs the escape because a bare "." regex matches any
            // character. Any name that does not split into exactly three parts, such as "1.4",
            // returns UPDATE_FORCE straight away.
            String[] versionNameRefineArray = versionName.split("\\.");

            //무조건 업데이트
            if (versionNameRefineArray.length != 3)
                return APIUrlCons.UPDATE_FORCE; //강제업데이트

            //필수 업데이트
            if (this.isUpdateVersion(versionRecord.getRequiredVers(), versionNameRefineArray, true)) {
                // Required versions are checked first, so a build below both thresholds reports a
                // forced update rather than an optional one. For example, installed "1.2.3"
                // against required "1.3.0" returns UPDATE_FORCE.
                return APIUrlCons.UPDATE_FORCE; //강제업데이트
            }

            //업데이트 권고
            if (this.isUpdateVersion(versionRecord.getVersions(), versionNameRefineArray, false)) {
                // Reached only when the build meets the required version. For example, installed
                // "1.3.0" against recommended "1.3.1" yields UPDATE_SELECT.
                return APIUrlCons.UPDATE_SELECT; //일반업데이트
            }

            //업데이트 불필요
            return APIUrlCons.UPDATE_NONE; //업데이트 불필요
        }
        catch (Exception ex) {
            // Any exception becomes UPDATE_ERROR, such as a missing package, a null version name
            // or a non-numeric part in either version.
            return APIUrlCons.UPDATE_ERROR; //버전오류
        }
    }

    /**
     * Compares two versions part by part, left to right, and returns true when the current one is
     * lower. Arrays of different lengths, or not exactly three parts, count as needing an update.
     */
    private boolean isUpdateVersion(String[] updateVersion, String[] currentVersion, boolean isRequired) {
        if (updateVersion.length != currentVersion.length) {
            return true;
        }

        if (updateVersion.length != 3) {
            return true;
        }

        //업데이트 갯수만큼 비교 처리
        for (int i=0, l=updateVersion.length; i < l; i++) {
            // parseInt throws on a non-numeric part, and checkAppVersion turns that into
            // UPDATE_ERROR.
            int versionNumber = Integer.parseInt(updateVersion[i]);
            int currentNumber = Integer.parseInt(currentVersion[i]);

            // The first differing part decides. For current "2.0.0" against "1.9.9", part 0 gives
            // 2 > 1 and returns false without looking at the remaining parts.
            if (currentNumber < versionNumber) {
                return true;
            }

            if (currentNumber > versionNumber) {
                return false;
            }
        }

        // All three parts are equal, so the current version already matches and no update is
        // needed.
        return false;
    }

    /**
     * Returns the builder without creating or showing a dialog, so the caller can add buttons
     * before calling show.
     */
    public AlertDialog.Builder makeAlertDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message);
    }

    /**
     * Accepts only 100 or more; for example, 99 fails and 100 passes, and negative values fail
     * too.
     */
    public boolean isValidationPointValue(long pointValue) {
        if (pointValue >= 100L) {
            return true;
        }

        return false;
    }
}

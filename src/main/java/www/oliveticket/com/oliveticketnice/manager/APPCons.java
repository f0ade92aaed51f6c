/*
 * Keeps the app's session state in static fields and in the private preferences file named by
 * SharedPreferencesName. The token string decides guest versus member: empty means logged out.
 * hasUserInfo restores the token from preferences into memory, while setToken and logoutProcess
 * write it back. Every token write raises the four page-refresh flags through updatePages, and
 * isUpatePage reads two of them. It also picks the server base URL and records when a beacon check
 * last succeeded, which hasCheckBeacon treats as valid for under an hour.
 */
package www.oliveticket.com.oliveticketnice.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class APPCons {
    public static final String SharedPreferencesName = "mspref";
    private static final String TAG = "APPCons";

    public static final String TOKEN_CE = "gettokence";
    public static final String SUCCESS_BEACON = "successBeacon";
    public static final String ACCESS_POPUP = "accesspopup";

    public static final String CYBERMEAL_CE_URL = "https://www.service.example/nce";
    public static final String CYBERMEAL_CE_URL_DEV = "http://203.0.113.10:8080/nce";
    /**
     * Starts empty, so after each process start isGuestMode reports guest until hasUserInfo copies
     * a stored token in.
     */
    public static String CYBERMEAL_TOKEN_CE = "";//해당 설비의 Token 처리값
    public static String CYBERMEAL_POINT_TYPE = "POINT";
    public static Boolean CYBERMEAL_IS_POPUP = true;
    /**
     * Copies CYBERMEAL_IS_POPUP only once, at class load, so later assignments to
     * CYBERMEAL_IS_POPUP do not change this field.
     */
    public static Boolean CYBERMEAL_IS_UPDATE = CYBERMEAL_IS_POPUP;
    public static Boolean CYBERMEAL_IS_ACTIVE_APP = false;//해당앱의 최초 구동 여부 확인 true/false

    public static CompanyInfoRecord COMPANY_INFO = new CompanyInfoRecord();
    public static UserInfoRecord EMP_INFO = new UserInfoRecord();

    public static boolean updateStorePage = false;
    public static boolean updatePointPage = false;
    public static boolean updateTicketPage = false;
    public static boolean updateEventPage = false;
    /*
        로그인 정상 작동 후 조회되어야 하는 페이지
        올리브페이 매장조회, 포인트잔액+이용현황, 식권잔액+이용현황 그리고 이벤트쿠폰 현황
     */

    public static boolean isDev = false;
    public static boolean isDevBeacon = false;

    public static boolean isGuestMode() {
        if (CYBERMEAL_TOKEN_CE.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public static String getToken() {
        return CYBERMEAL_TOKEN_CE;
    }

    public static String getURL() {
        // The JVM property oliveticket.url, when set, points every call at another server.
        String url = System.getProperty("oliveticket.url");
        // The property wins over isDev, so while it is set the dev flag has no effect on the base
        // URL.
        if (url != null) return url;
        if (isDev) return CYBERMEAL_CE_URL_DEV;
        else return CYBERMEAL_CE_URL;
    }

    public static UserInfoRecord getUserInfo() {
        return EMP_INFO;
    }

    public static String getPointType() {
        return CYBERMEAL_POINT_TYPE;
    }

    public static void logoutProcess(Context context) {
        // The in-memory token is cleared first, so the value stored next is the empty string and
        // hasUserInfo has nothing to restore.
        CYBERMEAL_TOKEN_CE = "";
        setToken(context, CYBERMEAL_TOKEN_CE, TOKEN_CE);
        updatePages();
    }//logoutProcess

    public static Boolean isLogout() {
        if (CYBERMEAL_TOKEN_CE.equals("")) {
            //Guest 상태
            return true;
        } else {
            //Member 상태
            return false;
        }
    }

    public static boolean hasUserInfo(Context appContext){
        if(CYBERMEAL_TOKEN_CE.equals("")) {
            SharedPreferences pref = appContext.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
            String token = pref.getString(TOKEN_CE, "");
            if(token.equals("")){
                return false;
            }else {
                // A stored token is copied into memory as a side effect, so once this returns
                // true, isGuestMode and isLogout report a member.
                CYBERMEAL_TOKEN_CE = token;
            }
        }

        return true;
    }//hasUserInfo

    //토큰 정보를 담기 및 지우기 ("" 인경우 상태 정리)
    public static void setToken(Context appContext,String token, String key) {
        SharedPreferences pref = appContext.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, token);
        // commit writes synchronously and returns whether it succeeded; either way only a log line
        // follows, and updatePages still runs.
        if(edit.commit()) Log.d(TAG,"토큰저장 성공");
        else Log.d(TAG,"토큰저장 에러");
        updatePages();
    }

    public static void successBeaconDate(Context appContext){
        SharedPreferences pref = appContext.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // The time is stored only to the minute, so hasCheckBeacon can measure whole minutes only.
        edit.putString(SUCCESS_BEACON, AppUtil.getCurrentDate("yyyy.MM.dd HH:mm"));
        if(edit.commit()) Log.d(TAG,"비콘 저장 성공");
        else Log.d(TAG,"비콘 저장 에러");
    }

    public static boolean hasCheckBeacon(Context appContext) {
        Log.i(TAG, "hasCheckBeacon()");
        try {
            SharedPreferences pref = appContext.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
            String prefDate = pref.getString(SUCCESS_BEACON, "");
            if (prefDate.equals("")) {
                return false;
            } else {//날짜 차이 계산하여 한시간 이상 지나면 false
                String currentDate = AppUtil.getCurrentDate("yyyy.MM.dd HH:mm");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                Date beginDate = formatter.parse(prefDate);
                Date endDate = formatter.parse(currentDate);

                // With 10:15 stored and 11:14 now, diff is 59 minutes and the integer division
                // gives 0, so the result is true; at 11:15 it gives 1 and false. A clock set
                // backwards gives a negative diff and still returns true.
                long diff = endDate.getTime() - beginDate.getTime();
                long checkTime = diff / (1000 * 60 * 60);

                Log.i(TAG,"hasCheckBeacon() intervar : "+checkTime);

                if (checkTime >= 1) return false;
            }
        } catch (Exception e) {
            // A stored value that fails to parse is logged and then counted as a recent check, so
            // the method returns true.
            Log.e(TAG,e.getLocalizedMessage());
        }

        return true;
    }//hasCheckBeacon

    public static String CONS_NONPG_PARTNER_CD = "YOUR_PARTNER_CD";
    public static String CONS_NONPG_PARTNER_ID = "";
    public static String CONS_NONPG_MERCHANT_CD = "YOUR_MERCHANT_CD";
    public static String CONS_NONPG_RGB = "0100FF";
    public static String CONS_NONPG_ID_CD = "NICE_FOOD_TICKET";

    public static void updatePages() {
        updateStorePage = true;
        updatePointPage = true;
        updateTicketPage = true;
        updateEventPage = true;
    }

    public static boolean isUpatePage() {
        // Only the point and ticket flags count; the store or event flag set on its own does not
        // make this true.
        if (updatePointPage == true || updateTicketPage == true) return true;
        else return false;
    }

    public static boolean isAccessPopup(Context appContext){
        SharedPreferences pref = appContext.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        // Reads false until saveAccessPopup stores true; no method of this class sets it back to
        // false.
        return pref.getBoolean(ACCESS_POPUP,false);
    }

    public static void saveAccessPopup(Context appContext){
        SharedPreferences pref = appContext.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(ACCESS_POPUP,true);
        edit.commit();
    }
}

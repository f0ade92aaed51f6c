package www.oliveticket.com.oliveticketnice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device: whether mobile data or Wi-Fi is connected.
 */
public class UtilNetwork {

    public static final int NETWORK_NONE = 0;//연결 없음
    public static final int NETWORK_WIFI = 1;//와이파이
    public static final int NETWORK_MOBILE = 2;//모바일 데이터

    //모바일 데이터 연결 확인
    public static boolean IsMobileAvailable(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    //와이파이 연결 확인
    public static boolean IsWifiAvailable(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * NETWORK_WIFI or NETWORK_MOBILE when connected (Wi-Fi first), NETWORK_NONE otherwise, so a
     * result above 0 means the device is online.
     */
    public static int networkCheck(Context context) {
        if (IsWifiAvailable(context)) {
            return NETWORK_WIFI;
        }
        if (IsMobileAvailable(context)) {
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}

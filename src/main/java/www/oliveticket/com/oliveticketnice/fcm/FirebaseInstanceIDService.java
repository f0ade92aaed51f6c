/*
 * Receives Firebase instance ID token refresh callbacks and logs the newly issued token under a
 * debug tag; the token is not stored or sent on here.
 */
package www.oliveticket.com.oliveticketnice.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Firebase 인스턴스 토큰 찾기
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, refreshedToken);
    }
}

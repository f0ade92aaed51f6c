/*
 * Turns incoming Firebase data messages into either a direct update of an open screen or a system
 * notification. onMessageReceived copies the payload's title, message and routing keys into
 * instance fields and picks a PushMoveType. For payment-complete messages it first checks whether
 * a ticket or beacon screen is on top; if one is, it sends an intent straight to that screen and
 * posts no notification. Otherwise one of the show* methods builds a PendingIntent for the target
 * screen and hands it to showNoti. showNoti reads the title and msg fields, so these must be set
 * before it runs. On Android O and later, the notification channel is created once and remembered
 * in shared preferences.
 */
package www.oliveticket.com.oliveticketnice.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.beacon.BeaconPopupActivity;
import www.oliveticket.com.oliveticketnice.event.EventDetailActivity;
import www.oliveticket.com.oliveticketnice.main.PushListActivity;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.payment.NiceTicketActivity;
import www.oliveticket.com.oliveticketnice.payment.PayWithFromPushActivity;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";

    private static final String NOTI_CHANNEL_ID = "noti_channel_id";
    private static final String NOTI_CHANNEL = "noti_channel";

    /**
     * Per-message state that onMessageReceived writes and the helper methods read. Each message
     * resets pushMoveType and payWithCode, but userType is not reset, so it keeps the last
     * non-empty value when a message has none.
     */
    String title = "",msg = "";
    PushMoveType pushMoveType = PushMoveType.NONE;
    Map<String,String> data = null;
    String userType = "";
    String payWithCode = "";

    /**
     * Route chosen for a message. Only TOGETHER_PAY and EVENT_LINK have their own switch branch;
     * NOTI, EVENT_ID and NONE all open the notification list.
     */
    private enum PushMoveType {
        NOTI,
        TOGETHER_PAY,
        EVENT_LINK,
        EVENT_ID,
        NONE,
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            data = remoteMessage.getData();
            if(data == null) return;

            title = data.get("title");
            msg = data.get("message");
            pushMoveType = PushMoveType.NONE;
            payWithCode = "";
            // These checks run in order and a later match overwrites an earlier one. For example,
            // a payload with payWithCode and linkUrl ends as EVENT_LINK, and adding a non-empty
            // eventId makes it EVENT_ID, which opens the list.
            if(data.containsKey("userType") && !data.get("userType").equals("")) {
                pushMoveType = PushMoveType.NOTI;
                userType = data.get("userType");
            }

            if(data.containsKey("payWithCode") && !data.get("payWithCode").equals("")) {
                pushMoveType = PushMoveType.TOGETHER_PAY;
                payWithCode = data.get("payWithCode");
            }

            if(data.containsKey("linkUrl") &&!data.get("linkUrl").equals("")) {
                pushMoveType = PushMoveType.EVENT_LINK;
            }

            if(data.containsKey("eventId") && !data.get("eventId").equals("")) {
                pushMoveType = PushMoveType.EVENT_ID;
            }

            // Only the exact value "Y" starts this path; the empty check is already covered by the
            // equals("Y") test.
            if (data.containsKey("payCompleteYn") &&
                    !data.get("payCompleteYn").equals("") &&
                    data.get("payCompleteYn").equals("Y")) {

                // 결제 완료 후 화면이 TicketActivity에 있으면 티켓 상태만 갱신
                if (isTopActivityEqualsTicketActivity()) {
                    // Passes this message's payWithCode, or "" after the reset above when the
                    // message has none.
                    updateTicket(payWithCode);
                    return;
                }

                // 비콘 화면 결제 완료 처리
                if(isTopActivityEqualsBeaconActivity()) {
                    String pushBarcode = data.get("pushBarcode");       // 결제 바코드
                    String ticketCode = data.get("ticketCode");         // 티켓 코드
                    if(pushBarcode != null && !pushBarcode.equals("") &&
                            ticketCode != null && !ticketCode.equals("")) {

                        // Both the barcode and the ticket code must be non-empty. If either is
                        // missing, the message is dropped and no notification is posted.
                        showPayBeaconComplete(pushBarcode, ticketCode);
                    }
                    return;
                }

                // No matching screen is on top, so the page update flags are set and the message
                // goes on to the normal notification path below.
                APPCons.updatePages();
            }

            if(!hasLoginInfo()) {
                showDefaultNoti();
                return;
            }

            switch (pushMoveType) {
                case TOGETHER_PAY:
                    //결제 관리 type
                    showTogetherPay(data.get("payWithCode"));
                    break;
                case EVENT_LINK:
                    //이벤트 페이지
                    showEventDetail(data.get("linkUrl"));
                    break;
                default:
                    showNotiList();
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling a message is printed, and the message produces nothing
            // further.
            e.printStackTrace();
        }
    }
    /**
     * Treats the top activity of the first returned task as the foreground screen. It matches the
     * class name against two names built from this app's package name.
     */
    private boolean  isTopActivityEqualsTicketActivity(){

        boolean isTicketActivity = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List< ActivityManager.RunningTaskInfo > runningTaskInfo = activityManager.getRunningTasks(9999);
        if(runningTaskInfo.size() > 0 ) {

            String runningActivity = runningTaskInfo.get(0).topActivity.getClassName();

            // 티켓 정보 업데이트
            if( runningActivity.equals(getPackageName()+".payment.TicketActivity") ||
                    runningActivity.equals(getPackageName()+".payment.NiceTicketActivity") ) {
                isTicketActivity = true;
            }
        }

        return  isTicketActivity;
    }

    private boolean isTopActivityEqualsBeaconActivity() {

        boolean isBeaconActivity = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List< ActivityManager.RunningTaskInfo > runningTaskInfo = activityManager.getRunningTasks(9999);
        if(runningTaskInfo.size() > 0 ) {
            String runningActivity = runningTaskInfo.get(0).topActivity.getClassName();
            if( runningActivity.equals(getPackageName()+".beacon.BeaconPopupActivity") ) {
                isBeaconActivity = true;
            }
        }
        return isBeaconActivity;
    }

    /**
     * Sends the update directly through PendingIntent.send instead of posting a notification. It
     * returns without doing anything when AppManager holds no ready ticket code.
     */
    private void updateTicket( String payWithCode ) {
        AppManager.getInstance();

        String readyTicketCode = AppManager.readyTicketCode;
        if(readyTicketCode == null || readyTicketCode.equals("")) {
            return;
        }

        Intent infoIntent = new Intent(FirebaseMessagingService.this, NiceTicketActivity.class);
        infoIntent.putExtra("isPush", true);
        infoIntent.putExtra("ticketCode", readyTicketCode);
        infoIntent.putExtra("payWithCode", payWithCode);

        // With SINGLE_TOP, a NiceTicketActivity already on top receives the intent instead of a
        // new instance being stacked on it.
        infoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every PendingIntent here uses request code 997 with FLAG_UPDATE_CURRENT. Intents for
        // different activity classes stay separate. Intents for the same class, such as the two
        // PushListActivity ones below, share one PendingIntent whose extras are replaced by the
        // newest call.
        PendingIntent infoPendingIntent = PendingIntent.getActivity(FirebaseMessagingService.this, 997, infoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // Send failures are swallowed, so a screen that cannot be reached simply gets no
            // update.
            infoPendingIntent.send();
        } catch (Exception e) {

        }
    }

    private void showPayBeaconComplete(String pushBarcode, String ticketCode) {
        Intent infoIntent = new Intent(FirebaseMessagingService.this, BeaconPopupActivity.class);
        infoIntent.putExtra("isPush", true);
        infoIntent.putExtra("pushBarcode", pushBarcode);
        infoIntent.putExtra("ticketCode", ticketCode);

        infoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent infoPendingIntent = PendingIntent.getActivity(FirebaseMessagingService.this, 997, infoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            infoPendingIntent.send();
        } catch (Exception e) {

        }
    }

    private void showTogetherPay( String payWithCode ) {
        Intent infoIntent = new Intent(FirebaseMessagingService.this, PayWithFromPushActivity.class);
        infoIntent.putExtra("isPushPayWith", true);
        infoIntent.putExtra("payWithCode", payWithCode);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP removes
        // activities above an existing PayWithFromPushActivity in its task.
        infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(FirebaseMessagingService.this, 997, infoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        showNoti(pendingIntent);
    }

    private void showEventDetail(String linkUrl) {
        // When APPCons.CYBERMEAL_IS_ACTIVE_APP is false, event links fall back to a plain
        // notification that opens the list.
        if (!APPCons.CYBERMEAL_IS_ACTIVE_APP) {
            showDefaultNoti();
            return;
        }
        Intent infoIntent = new Intent(FirebaseMessagingService.this, EventDetailActivity.class);
        // No "hiddenExtension" extra is sent, so the event screen shows its outside-app control.
        infoIntent.putExtra("urlStr", linkUrl);

        PendingIntent pendingIntent = PendingIntent.getActivity(FirebaseMessagingService.this, 997, infoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        showNoti(pendingIntent);
    }

    private void showNotiList() {
        Intent infoIntent = new Intent(FirebaseMessagingService.this, PushListActivity.class);
        infoIntent.putExtra("isPush", true);
        infoIntent.putExtra("userType", userType);

        PendingIntent pendingIntent = PendingIntent.getActivity(FirebaseMessagingService.this, 997, infoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNoti(pendingIntent);
    }

    /**
     * Same target as showNotiList but with no extras, so the list screen gets neither isPush nor
     * userType.
     */
    private void showDefaultNoti() {
        Intent infoIntent = new Intent(FirebaseMessagingService.this, PushListActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(FirebaseMessagingService.this, 997, infoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNoti(pendingIntent);
    }

    private void showNoti(PendingIntent pendingIntent) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The preference flag is saved right after the first creation, so later notifications
            // skip building the channel and only attach its id.
            if (!hasNotiChannel(FirebaseMessagingService.this)) {
                //버전 오레오 이상일 경우
                NotificationManager notifManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel mChannel = new NotificationChannel(NOTI_CHANNEL_ID,
                        "올리브식권",
                        NotificationManager.IMPORTANCE_HIGH);

                mChannel.setDescription("알림설정");
                //LED 사용
                mChannel.enableLights(true);
                //진동 여부
                mChannel.enableVibration(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notifManager.createNotificationChannel(mChannel);
                saveNotiChannel(FirebaseMessagingService.this);
            }
            mBuilder.setChannelId(NOTI_CHANNEL_ID);
        }

        mBuilder.setSmallIcon(R.drawable.appicon);
        mBuilder.setTicker(title);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setNumber(10);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(msg);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND); //진동추가, 사운드추가

        if(pendingIntent!=null)mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);

        // Building the style with mBuilder attaches it to that builder, so the expanded
        // notification shows the full message text.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(mBuilder);
        bigTextStyle.bigText(msg);
        bigTextStyle.setBigContentTitle(title);

        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The wake lock turns the screen on and releases itself after the 5000 ms timeout. Any
            // failure to get it is ignored and the notification is still posted.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire(5000);
        } catch (Exception ignored) {

        }
        // A fixed id means each new notification replaces the one still showing instead of
        // stacking.
        int id = 0;
        mNM.notify(id, mBuilder.build());
    }


    private boolean hasLoginInfo() {
        return true;
    }

    private boolean hasNotiChannel(Context context) {
        return context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE).getBoolean(NOTI_CHANNEL, false);
    }

    private void saveNotiChannel(Context context) {
        context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE).edit().putBoolean(NOTI_CHANNEL, true).apply();
    }
}

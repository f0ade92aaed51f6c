package www.oliveticket.com.oliveticketnice.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import www.oliveticket.com.oliveticketnice.AppTestCase;
import www.oliveticket.com.oliveticketnice.beacon.BeaconPopupActivity;
import www.oliveticket.com.oliveticketnice.event.EventDetailActivity;
import www.oliveticket.com.oliveticketnice.main.PushListActivity;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.payment.NiceTicketActivity;
import www.oliveticket.com.oliveticketnice.payment.PayWithFromPushActivity;

public class FirebaseMessagingServiceTest extends AppTestCase {

    private void deliver(String... keyValues) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("1234@gcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) b.addData(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(b.build());
    }

    private Intent receive(String... keyValues) {
        deliver(keyValues);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        assertEquals("noti_channel_id", n.getChannelId());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void eachDataTypeBuildsItsNotificationOnTheSavedChannel() throws Exception {
        Intent pay = receive("title", "같이결제 요청", "message", "승인해주세요", "payWithCode", "PW1");
        assertEquals(PayWithFromPushActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("PW1", pay.getStringExtra("payWithCode"));
        assertTrue(context.getSharedPreferences("mspref", 0).getBoolean("noti_channel", false));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("noti_channel_id").getImportance());

        APPCons.CYBERMEAL_IS_ACTIVE_APP = true;
        Intent event = receive("title", "이벤트", "message", "참여하세요", "linkUrl", "/webview/event/list");
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        APPCons.CYBERMEAL_IS_ACTIVE_APP = false;
        Intent closedApp = receive("title", "이벤트", "message", "참여하세요", "linkUrl", "/webview/event/list");
        assertEquals(PushListActivity.class.getName(), closedApp.getComponent().getClassName());

        Intent notice = receive("title", "공지", "message", "점검 안내", "userType", "EMP");
        assertEquals(PushListActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getBooleanExtra("isPush", false));
        assertEquals("EMP", notice.getStringExtra("userType"));
    }

    /** The screen the system reports on top of the app's task. */
    private void onTop(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, screen);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void payCompleteRefreshesTheTicketOrBeaconScreenOnTopInsteadOfNotifying() {
        AppManager.readyTicketCode = "T100"; // the ticket NiceTicketActivity shows, waiting for payment
        onTop(NiceTicketActivity.class);
        deliver("title", "결제 완료", "message", "결제가 완료되었습니다.", "payCompleteYn", "Y", "payWithCode", "PW1");
        Intent ticket = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NiceTicketActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("T100", ticket.getStringExtra("ticketCode"));
        assertEquals("PW1", ticket.getStringExtra("payWithCode"));
        assertTrue(ticket.getBooleanExtra("isPush", false));

        onTop(BeaconPopupActivity.class);
        deliver("title", "결제 완료", "message", "결제가 완료되었습니다.", "payCompleteYn", "Y", "pushBarcode", "B200", "ticketCode", "T200");
        Intent beacon = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BeaconPopupActivity.class.getName(), beacon.getComponent().getClassName());
        assertEquals("B200", beacon.getStringExtra("pushBarcode"));
        assertEquals("T200", beacon.getStringExtra("ticketCode"));
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        AppManager.readyTicketCode = "";
    }
}

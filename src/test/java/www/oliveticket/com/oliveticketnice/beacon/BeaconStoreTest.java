package www.oliveticket.com.oliveticketnice.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import slg.SlgGateway;
import stubs.backend.BeaconApi;
import stubs.backend.State;
import www.oliveticket.com.oliveticketnice.AppTestCase;
import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.TicketMapper;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.payment.NiceTicketActivity;

/** The beacon store: enter it, pay its barcode at the counter or over BLE at the SLG gateway, see its menu. */
public class BeaconStoreTest extends AppTestCase {

    private long remain() {
        long sum = 0;
        for (JSONObject p : server.state().where("points", "empId", "1001")) sum += p.optLong("remainPoint");
        for (JSONObject p : server.state().where("olivePoints", "empId", "1001")) sum += p.optLong("remainPoint");
        return sum;
    }

    private String shownBarcode(BeaconPopupActivity popup) {
        TextView code = popup.findViewById(R.id.textViewBarcode);
        return code == null ? "" : code.getText().toString().replace(" ", ""); // shown in groups of four
    }

    private ActivityController<BeaconPopupActivity> popupScreen;

    private BeaconPopupActivity enter(Intent intent) throws Exception {
        BeaconPopupActivity popup = (popupScreen = Robolectric.buildActivity(BeaconPopupActivity.class, intent).setup()).get();
        waitUntil(() -> shownBarcode(popup).length() == 21);
        return popup;
    }

    /** The store list's row showing text, bound the way the list binds it. */
    @SuppressWarnings("unchecked")
    private TextView alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_comment);
    }

    @Test
    public void barcodePaidAtCounterOpensTicketOnMain() throws Exception {
        loginAs("hong");
        server.state().employee("1001").getJSONArray("favoriteAreas").put(21); // the canteen's area, 성남시
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // looked up each time: the stores tab is rebuilt when the member's info arrives
        waitUntil(() -> rowShowing(main.findViewById(R.id.itemrecyclerview), "별관 구내식당") != null);
        rowShowing(main.findViewById(R.id.itemrecyclerview), "별관 구내식당").findViewById(R.id.item1layerrelativelayout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("BCX-105-0001", open.getStringExtra("store_code"));

        BeaconPopupActivity popup = enter(open);
        String barcode = shownBarcode(popup);
        assertEquals("별관 구내식당", ((TextView) popup.findViewById(R.id.textViewNavTitle)).getText().toString());
        assertEquals("6,500", ((TextView) popup.findViewById(R.id.textViewPrice)).getText().toString());
        popup.findViewById(R.id.imageViewPlus).performClick();
        waitUntil(() -> !shownBarcode(popup).equals(barcode));
        assertEquals("13,000", ((TextView) popup.findViewById(R.id.textViewPrice)).getText().toString());
        assertNull(BeaconApi.payAtCounter(server.state(), barcode)); // replaced by the two-meal barcode

        // the two-meal code made again within the same second (its random digit drawn alike) is the one that pays
        java.lang.reflect.Field random = BeaconPopupActivity.class.getDeclaredField("secureRandom");
        random.setAccessible(true);
        random.set(popup, new java.security.SecureRandom() {
            @Override public int nextInt(int bound) { return 7; }
        });
        String two;
        do {
            String made = two = shownBarcode(popup);
            popup.findViewById(R.id.imageViewMinus).performClick();
            waitUntil(() -> !shownBarcode(popup).equals(made));
            String one = shownBarcode(popup);
            popup.findViewById(R.id.imageViewPlus).performClick();
            waitUntil(() -> !shownBarcode(popup).equals(one));
        } while (!shownBarcode(popup).equals(two));

        long before = remain();
        String ticket = BeaconApi.payAtCounter(server.state(), shownBarcode(popup));
        assertNotNull(ticket);
        waitUntil(() -> alertText() != null && "결제가 완료되었습니다.".equals(alertText().getText().toString()));
        assertEquals(before - 13000, remain());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(popup.isFinishing());
        popupScreen.pause().stop().destroy(); // the screen closes (its BLE page's view too)
        Intent result = shadowOf(popup).getResultIntent();
        assertEquals(ticket, result.getStringExtra("ticketCode"));

        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(NiceTicketActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(ticket, ((TicketRecord) shown.getParcelableExtra("ticketItem")).getTicketCode());
    }

    private String bleStatus(BeaconPopupActivity popup) {
        return ((TextView) popup.findViewById(R.id.textViewStatus)).getText().toString();
    }

    @Test
    public void blePaymentAtGatewayEndsOnMainWithTicket() throws Exception {
        loginAs("hong");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        SlgGateway gateway = new SlgGateway("0C:61:CF:00:01:05");
        BeaconNotiActivity noti = Robolectric.buildActivity(BeaconNotiActivity.class, new Intent(context, BeaconNotiActivity.class)
                .putExtra("store_code", "BCX-105-0001").putExtra("store_name", "별관 구내식당")).setup().get();
        noti.findViewById(R.id.buttonOK).performClick();
        BeaconPopupActivity popup = enter(shadowOf(noti).getNextStartedActivity());
        String barcode = shownBarcode(popup);

        TabLayout tabs = popup.findViewById(R.id.mainTablayout);
        tabs.getTabAt(1).select(); // the BLE page shows first while the barcode pays; its tab starts BLE
        tabs.getTabAt(0).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("스캔중..", bleStatus(popup));
        gateway.ring("점심 정식", 6500);
        gateway.advertise(-50);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(barcode), gateway.paidBarcodes);
        assertEquals("결제중..결제가 진행중입니다.", bleStatus(popup)); // the gateway ACKed: the screen drops the link

        String ticket = BeaconApi.payAtCounter(server.state(), barcode); // the gateway's POS settles it
        waitUntil(() -> alertText() != null && "결제가 완료되었습니다.".equals(alertText().getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent back = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        popupScreen.pause().stop().destroy(); // CLEAR_TOP closes the screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        Intent shown = shadowOf(main).getNextStartedActivity();
        while (shown != null && !shown.getComponent().getClassName().equals(NiceTicketActivity.class.getName())) {
            shown = shadowOf(main).getNextStartedActivity(); // the login's notice popup comes too
        }
        assertNotNull(shown);
        assertEquals(ticket, ((TicketRecord) shown.getParcelableExtra("ticketItem")).getTicketCode());
    }

    @Test
    public void bleTicketPaysAtTheGateway() throws Exception {
        loginAs("hong");
        AppManager.getInstance().initTokenInfo(context);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        SlgGateway gateway = new SlgGateway("0C:61:CF:00:01:07");
        JSONObject ready = State.copy(server.state().find("tickets", "ticketCode", "T250312003"), "pointUses")
                .put("ticketCode", "2503130070").put("storeId", 105); // a ready ticket of the BLE canteen (its code in digits)
        server.state().list("tickets").put(ready);
        NiceTicketActivity ticket = Robolectric.buildActivity(NiceTicketActivity.class, new Intent(context, NiceTicketActivity.class)
                .putExtra("ticketItem", TicketMapper.getMapperItem(ready))).setup().get();
        waitUntil(() -> ((TabLayout) ticket.findViewById(R.id.mainTablayout)).getTabCount() == 2);
        TabLayout tabs = ticket.findViewById(R.id.mainTablayout);
        assertEquals("BLE 결제", tabs.getTabAt(0).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        gateway.ring("점심 정식", 3000);
        gateway.advertise(-50);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("250313007000000000000"), gateway.paidBarcodes);
    }

    private String bleError(BeaconPopupActivity popup) {
        return ((TextView) popup.findViewById(R.id.textViewDisable)).getText().toString();
    }

    @Test
    public void bleRefusalsBluetoothOffAndUnknownBeacon() throws Exception {
        loginAs("hong");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        SlgGateway gateway = new SlgGateway("0C:61:CF:00:01:06");
        BeaconPopupActivity popup = enter(new Intent(context, BeaconPopupActivity.class).putExtra("store_code", "BCX-105-0001"));
        TabLayout tabs = popup.findViewById(R.id.mainTablayout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals("스캔중..", bleStatus(popup)); // no gateway in range: still scanning

        // nothing rung up at the counter: the gateway NAKs the payment (the scan restarts on its own thread)
        for (int i = 0; i < 100 && !bleError(popup).startsWith("BLE"); i++) {
            gateway.advertise(-50);
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("BLE 연결 실패, 잠시 후 결제를 재시도 합니다.", bleError(popup));
        assertTrue(gateway.paidBarcodes.isEmpty());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("블루투스가 꺼져있습니다. 설정화면으로 이동하여 ON을 해주십시오.", bleError(popup));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled()); // and the screen switches it back on

        BeaconPopupActivity unknown = Robolectric.buildActivity(BeaconPopupActivity.class,
                new Intent(context, BeaconPopupActivity.class).putExtra("store_code", "BCX-999")).setup().get();
        waitUntil(() -> alertText() != null);
        assertEquals("등록되지 않은 매장입니다.", alertText().getText().toString());
        assertEquals("", shownBarcode(unknown));

        // a barcode-only store has no BLE page: Bluetooth going off leaves its barcode up
        server.state().find("stores", "storeId", 105).put("bleYn", "N");
        BeaconPopupActivity barcodeOnly = enter(new Intent(context, BeaconPopupActivity.class).putExtra("store_code", "BCX-105-0001"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(21, shownBarcode(barcodeOnly).length());
    }

    @Test
    public void menuPopupPagesTheCanteenWeek() throws Exception {
        loginAs("hong");
        BeaconPopupActivity popup = enter(new Intent(context, BeaconPopupActivity.class).putExtra("store_code", "BCX-105-0001"));
        popup.findViewById(R.id.textViewMore).performClick();
        Intent open = shadowOf(popup).getNextStartedActivity();
        BeaconMenuPopupActivity menu = Robolectric.buildActivity(BeaconMenuPopupActivity.class, open).setup().get();
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        TextView day = menu.findViewById(R.id.textViewMenuTitle);
        menu.findViewById(R.id.imageButtonLeft).performClick();
        for (int i = 0; i < 7; i++) menu.findViewById(R.id.imageButtonLeft).performClick();
        waitUntil(() -> "월요일".equals(day.getText().toString()) && rowShowing(list, "제육볶음") != null);
        assertNotNull(rowShowing(list, "제육볶음 저녁"));
        for (int i = 0; i < 5; i++) menu.findViewById(R.id.imageButtonRight).performClick();
        waitUntil(() -> "토요일".equals(day.getText().toString()) && rowShowing(list, "잔치국수") != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // a day that fails to load is not skipped: the next tap asks for it again
        System.setProperty("oliveticket.url", server.url() + "/gone");
        menu.findViewById(R.id.imageButtonLeft).performClick();
        waitUntil(() -> true);
        System.setProperty("oliveticket.url", server.url());
        menu.findViewById(R.id.imageButtonLeft).performClick();
        waitUntil(() -> "금요일".equals(day.getText().toString()) && rowShowing(list, "돈까스") != null);
    }
}

package www.oliveticket.com.oliveticketnice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;


import stubs.backend.BackendServer;
import stubs.backend.State;
import www.oliveticket.com.oliveticketnice.fragment.TicketDefaultFragment;
import www.oliveticket.com.oliveticketnice.fragment.TicketTogegherFragment;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.main.MainPointFragment;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.main.MainTicketFragment;
import www.oliveticket.com.oliveticketnice.mapper.TicketMapper;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.payment.NiceTicketActivity;
import www.oliveticket.com.oliveticketnice.payment.PayActivity;
import www.oliveticket.com.oliveticketnice.payment.TicketActivity;

/** Paying at a store with points, the ticket shown to the cashier, the ticket and point tabs. */
public class PayTicketTest extends AppTestCase {

    private long remain(String empId) {
        long sum = 0;
        for (JSONObject p : server.state().where("points", "empId", empId)) sum += p.optLong("remainPoint");
        for (JSONObject p : server.state().where("olivePoints", "empId", empId)) sum += p.optLong("remainPoint");
        return sum;
    }

    /** The home, once a member's info has come and rebuilt its tabs. */
    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !AppManager.getInstance().hasLoginToken() || AppManager.getInstance().hasLoginInfo());
        return main;
    }

    private Intent payIntent;

    private PayActivity openPay(MainActivity main, String storeName) throws Exception {
        // looked up each time: the stores tab is rebuilt when the member's info arrives
        waitUntil(() -> rowShowing(main.findViewById(R.id.itemrecyclerview), storeName) != null);
        rowShowing(main.findViewById(R.id.itemrecyclerview), storeName).findViewById(R.id.item1layerrelativelayout).performClick();
        payIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
    }

    private void payTyped(PayActivity pay, String amount) throws Exception {
        pay.mainviewpager.setCurrentItem(1);
        RecyclerView points = pay.payCalPointFragment.getView().findViewById(R.id.itemrecyclerview);
        waitUntil(() -> points.getAdapter().getItemCount() > 1);
        ((TextView) bind(points, 0).findViewById(R.id.realpriceedittext)).setText(amount);
        pay.payCalPointFragment.getView().findViewById(R.id.buttonPay).performClick();
    }

    @Test
    public void payAtStoreTakesPointsAndOpensTicket() throws Exception {
        loginAs("hong");
        MainActivity main = startMain();
        PayActivity pay = openPay(main, "소담한식");
        RecyclerView menus = pay.payCalMenuFragment.getView().findViewById(R.id.itemrecyclerview);
        waitUntil(() -> rowShowing(menus, "된장찌개 정식") != null);
        rowShowing(menus, "된장찌개 정식").findViewById(R.id.plusimageview).performClick();
        pay.payCalMenuFragment.getView().findViewById(R.id.applyTextVuew).performClick();
        assertEquals(1, pay.mainviewpager.getCurrentItem());
        long before = remain("1001");
        int tickets = server.state().list("tickets").length();
        RecyclerView points = pay.payCalPointFragment.getView().findViewById(R.id.itemrecyclerview);
        waitUntil(() -> points.getAdapter().getItemCount() > 1);
        pay.payCalPointFragment.getView().findViewById(R.id.buttonPay).performClick();
        waitUntil(pay::isFinishing);

        assertEquals(before - 8000, remain("1001"));
        JSONObject made = server.state().list("tickets").getJSONObject(tickets);
        assertEquals("READY", made.getString("ticketStatus"));
        Intent result = shadowOf(pay).getResultIntent();
        TicketRecord ticket = result.getParcelableExtra("ticketItem");
        assertEquals(made.getString("ticketCode"), ticket.getTicketCode());

        shadowOf(main).receiveResult(payIntent, Activity.RESULT_OK, result);
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(NiceTicketActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(ticket.getTicketCode(), ((TicketRecord) shown.getParcelableExtra("ticketItem")).getTicketCode());
    }

    @Test
    public void payScreenTurnedKeepsWorking() throws Exception {
        loginAs("hong");
        openPay(startMain(), "소담한식");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().recreate().get(); // the phone turned
        RecyclerView menus = pay.payCalMenuFragment.getView().findViewById(R.id.itemrecyclerview);
        waitUntil(() -> rowShowing(menus, "된장찌개 정식") != null);
        rowShowing(menus, "된장찌개 정식").findViewById(R.id.plusimageview).performClick();
        pay.payCalMenuFragment.getView().findViewById(R.id.applyTextVuew).performClick();
        RecyclerView points = pay.payCalPointFragment.getView().findViewById(R.id.itemrecyclerview);
        waitUntil(() -> points.getAdapter().getItemCount() > 1);
        assertTrue(texts(pay.payCalPointFragment.getView()).contains("8,000"));
    }

    @Test
    public void payRefusesMissingPointsAndPolicyLimits() throws Exception {
        loginAs("hong"); // 452,000 points (lunch ones at most 10,000 a time, others 50,000) and 12,000 olive points
        PayActivity pay = openPay(startMain(), "소담한식");
        int tickets = server.state().list("tickets").length();
        payTyped(pay, "500,000");
        Dialog lack = ShadowDialog.getLatestDialog();
        assertEquals("포인트 부족", ((TextView) lack.findViewById(R.id.textViewTitle)).getText().toString());
        lack.findViewById(R.id.btn_cancel).performClick();

        payTyped(pay, "100,000");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("포인트가 부족"));
        assertEquals(tickets, server.state().list("tickets").length());
        assertEquals(464000, remain("1001"));
    }

    @Test
    public void guestIsSentToLoginFromPointTabAndPayPoints() throws Exception {
        MainActivity main = startMain();
        RecyclerView points = tab(main, MainPointFragment.class).mainrecyclerview;
        bind(points, 0).findViewById(R.id.loginText).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        PayActivity pay = openPay(main, "소담한식");
        ((com.google.android.material.tabs.TabLayout) pay.findViewById(R.id.mainTablayout)).getTabAt(1).select();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) login.findViewById(R.id.tv_comment)).getText().toString().contains("로그인"));
        login.findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    private <T> T tab(MainActivity main, Class<T> type) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private TicketTogegherFragment together(MainActivity main) {
        for (androidx.fragment.app.Fragment f : tab(main, MainTicketFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof TicketTogegherFragment && f.getView() != null) return (TicketTogegherFragment) f;
        }
        return null;
    }

    @Test
    public void ticketTabOpensTicketAndCashierCancelsOrCompletesIt() throws Exception {
        loginAs("hong");
        MainActivity main = startMain();
        main.<androidx.viewpager.widget.ViewPager>findViewById(R.id.mainviewpager).setCurrentItem(2);
        RecyclerView list = tab(main, MainTicketFragment.class).ticketDefaultFragment.mainrecyclerview;
        waitUntil(() -> rowShowing(list, "결제대기") != null);
        assertEquals(3, list.getAdapter().getItemCount());
        JSONObject together = State.copy(server.state().find("tickets", "ticketCode", "T250310001"))
                .put("ticketCode", "T250310009").put("payWithYn", "Y").put("payWithCode", "W1");
        server.state().list("tickets").put(together);
        waitUntil(() -> together(main) != null);
        together(main).onRefresh(); // the user pulls the list down
        waitUntil(() -> rowShowing(together(main).mainrecyclerview, "결제완료") != null);
        assertEquals(1, together(main).mainrecyclerview.getAdapter().getItemCount());
        rowShowing(list, "결제대기").findViewById(R.id.constraintLayoutTouch).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("T250312003", ((TicketRecord) open.getParcelableExtra("ticketItem")).getTicketCode());

        NiceTicketActivity ticket = Robolectric.buildActivity(NiceTicketActivity.class, open).setup().get();
        waitUntil(() -> text(ticket.getWindow().getDecorView(), "T250312003") != null
                && ticket.findViewById(R.id.textViewBarcode) != null);
        assertEquals("T250312003", ((TextView) ticket.findViewById(R.id.textViewBarcode)).getText().toString());
        long before = remain("1001");
        ticket.findViewById(R.id.imageViewCancel).performClick();
        ticket.findViewById(R.id.textViewOK).performClick();
        JSONObject seeded = server.state().find("tickets", "ticketCode", "T250312003");
        waitUntil(() -> "CANCEL".equals(seeded.optString("ticketStatus")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 3000, remain("1001"));
        assertEquals(View.GONE, ticket.findViewById(R.id.constraintLayoutPaymentButton).getVisibility());

        JSONObject ready = State.copy(seeded, "pointUses").put("ticketCode", "T250313005").put("ticketStatus", "READY");
        server.state().list("tickets").put(ready);
        Intent second = new Intent(context, TicketActivity.class).putExtra("ticketItem", TicketMapper.getMapperItem(ready));
        TicketActivity legacy = Robolectric.buildActivity(TicketActivity.class, second).setup().get();
        waitUntil(() -> "T250313005".equals(((TextView) legacy.findViewById(R.id.textViewBarcode)).getText().toString()));
        NiceTicketActivity cashier = Robolectric.buildActivity(NiceTicketActivity.class,
                second.setClass(context, NiceTicketActivity.class)).setup().get();
        waitUntil(() -> cashier.findViewById(R.id.constraintLayoutPaymentButton).getVisibility() == View.VISIBLE);
        cashier.findViewById(R.id.imageViewApply).performClick();
        waitUntil(() -> "COMPLETE".equals(ready.optString("ticketStatus")));
        waitUntil(() -> cashier.findViewById(R.id.constraintLayoutPaymentButton).getVisibility() == View.GONE);
    }

    @Test
    public void ticketListsRefreshAfterFailuresAndWhenEmptied() throws Exception {
        loginAs("hong");
        server.state().list("tickets").put(State.copy(server.state().find("tickets", "ticketCode", "T250310001"))
                .put("ticketCode", "T250310009").put("payWithYn", "Y").put("payWithCode", "W1"));
        MainActivity main = startMain();
        main.<androidx.viewpager.widget.ViewPager>findViewById(R.id.mainviewpager).setCurrentItem(2);
        waitUntil(() -> together(main) != null && rowShowing(together(main).mainrecyclerview, "결제완료") != null);
        TicketDefaultFragment tickets = tab(main, MainTicketFragment.class).ticketDefaultFragment;
        waitUntil(() -> rowShowing(tickets.mainrecyclerview, "결제대기") != null);
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        List<JSONObject> hongs = server.state().where("tickets", "empId", "1001");
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);

        SwipeRefreshLayout.OnRefreshListener[] lists = {tickets, together(main)};
        RecyclerView[] views = {tickets.mainrecyclerview, together(main).mainrecyclerview};
        for (int i = 0; i < 2; i++) {
            RecyclerView view = views[i];
            System.setProperty("oliveticket.url", gone.url()); // the server can't be reached
            int toasts = ShadowToast.shownToastCount();
            lists[i].onRefresh();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            System.setProperty("oliveticket.url", server.url());

            for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
                shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, NetworkInfo.State.DISCONNECTED));
            }
            lists[i].onRefresh(); // offline: nothing is sent
            shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

            for (JSONObject t : hongs) t.put("empId", "1999"); // hong's tickets are gone
            lists[i].onRefresh();
            waitUntil(() -> rowShowing(view, "사용내역이 없습니다.") != null);
            assertEquals(1, view.getAdapter().getItemCount());
            row(view, 0);
            scrolled.invoke(view, 0, 10); // scrolled to the end with no page loaded

            for (JSONObject t : hongs) t.put("empId", "1001");
            lists[i].onRefresh();
            waitUntil(() -> rowShowing(view, "결제완료") != null);
        }
    }

    @Test
    public void pointTabShowsTotalsAndRows() throws Exception {
        loginAs("hong");
        MainActivity main = startMain();
        RecyclerView points = tab(main, MainPointFragment.class).mainrecyclerview;
        // the totals and the policy rows, once the tab has its answer
        waitUntil(() -> rowShowing(points, "복지 포인트") != null && rowShowing(points, "452,000") != null && rowShowing(points, "12,000") != null);
    }
}

package www.oliveticket.com.oliveticketnice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.login.LoginActivity;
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

    /** The first visible view under root showing exactly text. */
    private static TextView text(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        }
        return null;
    }

    /** The list's row showing text, bound the way the list binds it (the screen's size lays out no rows here). */
    static View row(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (text(bind(list, i), text) != null) return bind(list, i);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    private MainActivity startMain() throws Exception {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent payIntent;

    private PayActivity openPay(MainActivity main, String storeName) throws Exception {
        RecyclerView stores = main.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> row(stores, storeName) != null);
        row(stores, storeName).findViewById(R.id.item1layerrelativelayout).performClick();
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
        waitUntil(() -> row(menus, "된장찌개 정식") != null);
        row(menus, "된장찌개 정식").findViewById(R.id.plusimageview).performClick();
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
    public void payRefusesMissingPointsPolicyLimitsAndGuest() throws Exception {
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
    public void guestOnPointTabIsSentToLogin() throws Exception {
        PayActivity pay = openPay(startMain(), "소담한식");
        ((com.google.android.material.tabs.TabLayout) pay.findViewById(R.id.mainTablayout)).getTabAt(1).select();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) login.findViewById(R.id.tv_comment)).getText().toString().contains("로그인"));
        login.findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}

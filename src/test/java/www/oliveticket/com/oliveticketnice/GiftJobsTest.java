package www.oliveticket.com.oliveticketnice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import www.oliveticket.com.oliveticketnice.adapter.PayCalPointAdapter;
import www.oliveticket.com.oliveticketnice.coupon.DiscountCouponSearchActivity;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.mobilecoupon.MobileCouponDetailActivity;
import www.oliveticket.com.oliveticketnice.mobilecoupon.MobileCouponPayActivity;
import www.oliveticket.com.oliveticketnice.mobilecoupon.MobileCouponctivity;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftActivity;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftPayActivity;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftPayHistoryActivity;
import www.oliveticket.com.oliveticketnice.olivegift.ReceiptActivity;
import www.oliveticket.com.oliveticketnice.payment.PayPGActivity;
import www.oliveticket.com.oliveticketnice.setting.CouponManageActivity;

/** Olive gift, NICE app card, mobile coupon and discount coupon jobs. */
public class GiftJobsTest extends AppTestCase {

    /** Logs in as the app would after its employee info call: token, user and company records. */
    private void session(String webId) throws Exception {
        APPCons.CYBERMEAL_TOKEN_CE = loginAs(webId);
        JSONObject emp = server.state().find("employees", "webId", webId);
        APPCons.EMP_INFO.setEmpId(emp.optString("empId"));
        APPCons.EMP_INFO.setMobilePhone(emp.optString("mobilePhone"));
        APPCons.COMPANY_INFO.setPgType(server.state().company(emp.opt("companyId")).optString("pgType"));
    }

    private void installAppCard() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.nice.appcard";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private RecyclerView list(Activity a, int id, int rows) throws Exception {
        RecyclerView rv = a.findViewById(id);
        try {
            waitUntil(() -> {
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 1920);
                return rv.getAdapter().getItemCount() >= rows && rv.findViewHolderForAdapterPosition(0) != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(rv.getAdapter().getItemCount() + " rows, " + rv.getChildCount() + " shown; " + ShadowToast.getTextOfLatestToast());
        }
        return rv;
    }

    private void click(RecyclerView rv, int row, int id) {
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    private void clickDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private Intent giftPayIntent;

    /** Gift list → first gift → all terms agreed → pay. */
    private OliveGiftPayActivity openGiftPay(OliveGiftActivity gifts) throws Exception {
        RecyclerView rv = list(gifts, R.id.itemrecyclerview, 2);
        click(rv, 0, R.id.textViewTouch);
        giftPayIntent = next(gifts);
        OliveGiftPayActivity pay = Robolectric.buildActivity(OliveGiftPayActivity.class, giftPayIntent).setup().get();
        pay.findViewById(R.id.textViewCheckAll).performClick();
        pay.findViewById(R.id.textViewApply).performClick();
        return pay;
    }

    @Test
    public void buyOliveGiftWithAppCard() throws Exception {
        session("hong");
        installAppCard();
        Intent drawer = new Intent(context, OliveGiftActivity.class).putExtra("resultType", 1);
        OliveGiftActivity gifts = Robolectric.buildActivity(OliveGiftActivity.class, drawer).setup().get();
        TextView olive = gifts.findViewById(R.id.textViewOlivePoint);
        OliveGiftPayActivity pay = openGiftPay(gifts);
        Intent card = next(pay);
        assertTrue(card.getDataString().startsWith("niceappcard://payment?"));
        assertTrue(card.getDataString().contains("payPrice=30000"));
        shadowOf(pay).receiveResult(card, Activity.RESULT_OK, new Intent().putExtra("OTC", "9410123456785678"));
        waitUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        shadowOf(gifts).receiveResult(giftPayIntent, Activity.RESULT_OK, null);
        waitUntil(() -> "42,000".equals(olive.getText().toString()));
        JSONObject bought = server.state().find("olivePoints", "pinNumber", "OG-0002-1001");
        assertEquals(30000, bought.optLong("remainPoint"));
        assertEquals("****-****-****-5678", bought.optString("cardNum"));
    }

    @Test
    public void giftRefusalsNoAppCardNoOtcAndCancelledPg() throws Exception {
        session("hong");
        OliveGiftActivity gifts = Robolectric.buildActivity(OliveGiftActivity.class).setup().get();
        OliveGiftPayActivity pay = openGiftPay(gifts);
        // No app card: offered the store page, nothing opened.
        assertNull(shadowOf(pay).getNextStartedActivityForResult());
        clickDialog(android.R.id.button1);
        assertEquals("market://details?id=com.nice.appcard", shadowOf(pay).getNextStartedActivity().getDataString());

        installAppCard();
        pay.findViewById(R.id.textViewApply).performClick();
        Intent card = next(pay);
        shadowOf(pay).receiveResult(card, Activity.RESULT_OK, new Intent());
        shadowOf(pay).receiveResult(card, Activity.RESULT_CANCELED, null);
        assertFalse(pay.isFinishing());
        assertEquals(1, server.state().where("olivePoints", "empId", "1001").size());

        // A NICE PG company pays on the PG page, whose stand-in answers unpaid.
        session("park");
        gifts = Robolectric.buildActivity(OliveGiftActivity.class).setup().get();
        pay = openGiftPay(gifts);
        assertTrue(pay.isFinishing());
        shadowOf(gifts).receiveResult(giftPayIntent, OliveGiftPayActivity.RESULT_NICE_PG, shadowOf(pay).getResultIntent());
        Intent pgIntent = next(gifts);
        assertTrue(pgIntent.getStringExtra("urlStr").endsWith("/api/olivegift/pay?giftId=1"));
        PayPGActivity pg = Robolectric.buildActivity(PayPGActivity.class, pgIntent).setup().get();
        Object bridge = shadowOf((WebView) pg.findViewById(R.id.webView)).getJavascriptInterface("CYAndroid");
        Method fail = bridge.getClass().getMethod("payment_fail", String.class);
        fail.setAccessible(true);
        fail.invoke(bridge, "카드 결제가 승인되지 않았습니다.");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickDialog(R.id.btn_ok);
        assertTrue(pg.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pg).getResultCode());
        assertTrue(server.state().where("olivePoints", "empId", "2001").isEmpty());
    }

    @Test
    public void giftHistoryReceiptCancel() throws Exception {
        session("hong");
        OliveGiftPayHistoryActivity history = Robolectric.buildActivity(OliveGiftPayHistoryActivity.class).setup().get();
        RecyclerView rv = list(history, R.id.recyclerView, 1);
        TextView status = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewStatus);
        assertEquals("충전완료", status.getText().toString());
        click(rv, 0, R.id.constraintLayout6);
        Intent receiptIntent = next(history);
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, receiptIntent).setup().get();
        View cancel = receipt.findViewById(R.id.buttonCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // 18,000 of its 30,000 points were spent: the server refuses.
        cancel.performClick();
        clickDialog(R.id.btn_submit);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("이미 사용한 포인트가 있어 취소할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(receipt.isFinishing());

        JSONObject row = server.state().find("olivePoints", "pinNumber", "OG-0001-1001");
        row.put("remainPoint", 30000);
        cancel.performClick();
        clickDialog(R.id.btn_submit);
        waitUntil(receipt::isFinishing);
        assertEquals("CANCEL", row.optString("oliveGiftStatus"));
        shadowOf(history).receiveResult(receiptIntent, Activity.RESULT_OK, null);
        waitUntil(() -> "취소".equals(((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.textViewStatus)).getText().toString()));
    }

    @Test
    public void manageAppCardFromDrawer() throws Exception {
        session("hong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View menu = main.findViewById(R.id.nonPgManagerMenuRL);
        waitUntil(() -> true); // the home's own start-up answers (a notice popup among them) first
        while (shadowOf(main).getNextStartedActivity() != null) continue;
        menu.performClick();
        clickDialog(android.R.id.button1);
        assertEquals("market://search?q=pname:com.nice.appcard", shadowOf(main).getNextStartedActivity().getDataString());
        installAppCard();
        menu.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("niceappcard://main?"));
    }

    /** GIFT store → goods → detail → pay with points and the 1,000 coupon: a ticket for 3,500 points. */
    private MobileCouponPayActivity openGoodsPay() throws Exception {
        Intent start = new Intent(context, MobileCouponctivity.class)
                .putExtra("storeItem", StoreMapper.getMapperItem(server.state().find("stores", "storeId", 109)));
        MobileCouponctivity goods = Robolectric.buildActivity(MobileCouponctivity.class, start).setup().get();
        click(list(goods, R.id.itemrecyclerview, 2), 0, R.id.textViewTouch);
        MobileCouponDetailActivity detail = Robolectric.buildActivity(MobileCouponDetailActivity.class, next(goods)).setup().get();
        detail.findViewById(R.id.buttonPay).performClick();
        clickDialog(R.id.btn_submit);
        MobileCouponPayActivity pay = Robolectric.buildActivity(MobileCouponPayActivity.class, next(detail)).setup().get();
        list(pay, R.id.itemrecyclerview, 3);
        return pay;
    }

    @Test
    public void buyMobileCouponWithDiscountCoupon() throws Exception {
        session("hong");
        MobileCouponPayActivity pay = openGoodsPay();
        // The ticket row is as tall as its content; the list scrolls to its end (the point section's closing row).
        RecyclerView rows = pay.findViewById(R.id.itemrecyclerview);
        assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.getHeight() < rows.getHeight());
        rows.scrollBy(0, 100000);
        assertEquals(PayCalPointAdapter.BOTTOM, rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).getItemViewType());
        pickDiscountCoupon(pay, 2);

        pay.findViewById(R.id.buttonPay).performClick();
        clickDialog(R.id.buttonOk);
        waitUntil(pay::isFinishing);
        TicketRecord ticket = shadowOf(pay).getResultIntent().getParcelableExtra("ticketItem");
        JSONObject t = server.state().find("tickets", "ticketCode", ticket.getTicketCode());
        assertEquals(3500, t.optLong("payAmount"));
        assertEquals(148500, server.state().find("points", "pointId", "PT1").optLong("remainPoint"));
        assertEquals("USED", server.state().find("discountCoupons", "couponId", 1).optString("couponStatus"));
    }

    /** Picks the first coupon of the discount coupon list, which has rows rows, for the pay screen. */
    private void pickDiscountCoupon(MobileCouponPayActivity pay, int rows) throws Exception {
        pay.findViewById(R.id.textViewCoupon).performClick();
        Intent search = next(pay);
        DiscountCouponSearchActivity coupons = Robolectric.buildActivity(DiscountCouponSearchActivity.class, search).setup().get();
        click(list(coupons, R.id.itemrecyclerview, rows), 0, R.id.imageButtonCheck);
        coupons.findViewById(R.id.textViewApply).performClick();
        shadowOf(pay).receiveResult(search, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    @Test
    public void mobileCouponRefusalsNotEnoughPointsAndUnpaidPg() throws Exception {
        session("lee");
        MobileCouponPayActivity pay = openGoodsPay();
        // The points were spent elsewhere after the screen loaded them, all but 1,000.
        server.state().find("points", "pointId", "PT4").put("remainPoint", 1000);
        pay.findViewById(R.id.buttonPay).performClick();
        clickDialog(R.id.buttonOk);
        waitUntil(() -> "사용 가능한 포인트가 부족합니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // Reloaded with 1,000 points and a 1,000 coupon, the rest goes to the card PG, which answers unpaid:
        // the points and the coupon stay.
        pay.findViewById(R.id.textViewGift).performClick();
        shadowOf(pay).receiveResult(next(pay), Activity.RESULT_OK, null);
        waitUntil(() -> "3,500".equals(((TextView) pay.findViewById(R.id.textViewRealPrice)).getText().toString()));
        JSONObject coupon = new JSONObject().put("couponId", 3).put("empId", "1003").put("couponName", "모바일쿠폰 1,000원 할인")
                .put("dcPrice", 1000).put("couponStatus", "READY").put("pinNumber", "DC-0003-1003");
        server.state().list("discountCoupons").put(coupon);
        pickDiscountCoupon(pay, 1);
        assertEquals("2,500", ((TextView) pay.findViewById(R.id.textViewRealPrice)).getText().toString());
        pay.findViewById(R.id.buttonPay).performClick();
        clickDialog(R.id.buttonOk);
        waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        PayPGActivity pg = Robolectric.buildActivity(PayPGActivity.class, next(pay)).setup().get();
        pg.onBackPressed();
        clickDialog(R.id.btn_submit);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pg).getResultCode());
        assertFalse(pay.isFinishing());
        assertEquals(1000, server.state().find("points", "pointId", "PT4").optLong("remainPoint"));
        assertEquals("READY", coupon.optString("couponStatus"));
    }

    @Test
    public void couponManageListsCoupons() throws Exception {
        session("hong");
        CouponManageActivity manage = Robolectric.buildActivity(CouponManageActivity.class).setup().get();
        RecyclerView rv = list(manage, R.id.itemrecyclerview, 3);
        assertEquals(3, rv.getAdapter().getItemCount());
    }
}

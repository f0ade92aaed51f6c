package www.oliveticket.com.oliveticketnice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.model.AddressRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.payment.DutchTreatActivity;
import www.oliveticket.com.oliveticketnice.payment.PayTransferActivity;
import www.oliveticket.com.oliveticketnice.payment.TransferConfrimActivity;
import www.oliveticket.com.oliveticketnice.setting.AddressFindActivity;

/**
 * Screens built here from an intent: bank-transfer order and dutch treat (nothing in the app starts them; README,
 * "Never joined") and address search.
 */
public class OrphanScreensJobsTest extends AppTestCase {

    @Before
    public void login() throws Exception {
        APPCons.CYBERMEAL_TOKEN_CE = loginAs("hong");
    }

    private PayTransferActivity order(long giftId) {
        return Robolectric.buildActivity(PayTransferActivity.class, new Intent().putExtra("productType", "GIFT")
                .putExtra("productName", "올리브 포인트 3만").putExtra("productUnit", 30000L).putExtra("giftId", giftId)
                .putExtra("count", 2L).putExtra("totalPrice", 60000L)).setup().get();
    }

    @Test
    public void transferOrderIsConfirmedThenCancelledOnce() throws Exception {
        PayTransferActivity pay = order(1);
        pay.findViewById(R.id.buttonApply).performClick();
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(pay).getNextStartedActivity();
        JSONObject t = server.state().list("transfers").getJSONObject(0);
        assertEquals(60000, t.getLong("totalPrice"));
        assertEquals("READY", t.getString("status"));
        TransferConfrimActivity c = Robolectric.buildActivity(TransferConfrimActivity.class, confirm).setup().get();
        assertTrue(texts(c.getWindow().getDecorView()).contains("60,000"));
        c.findViewById(R.id.buttonConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

        // Opened again from a notice of the order (no "confirm"): the order can be cancelled, once.
        confirm.removeExtra("confirm");
        for (int i = 0; i < 2; i++) {
            TransferConfrimActivity again = Robolectric.buildActivity(TransferConfrimActivity.class, confirm).setup().get();
            again.findViewById(R.id.buttonCancel).performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(i == 0 ? "계좌이체가 취소되었습니다." : "이미 처리된 이체 신청입니다.", ShadowToast.getTextOfLatestToast());
            assertEquals(i == 0, again.isFinishing());
            ShadowToast.reset();
        }
        assertEquals("CANCEL", t.getString("status"));

        // mobile goods: the screen reads goodsId as a long
        PayTransferActivity goods = Robolectric.buildActivity(PayTransferActivity.class, new Intent().putExtra("productType", "GOODS")
                .putExtra("productName", "아메리카노 Tall").putExtra("productUnit", 4500L).putExtra("goodsId", 100L)
                .putExtra("count", 1L).putExtra("totalPrice", 4500L)).setup().get();
        goods.findViewById(R.id.buttonApply).performClick();
        waitUntil(() -> shadowOf(goods).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        assertEquals(2, server.state().list("transfers").length()); // not "상품 정보를 찾을 수 없습니다."
        assertEquals(4500, server.state().list("transfers").getJSONObject(1).getLong("totalPrice"));

        PayTransferActivity unknown = order(99);
        unknown.findViewById(R.id.buttonApply).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("상품 정보를 찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressSearchFiltersByKeywordAndReturnsChosenAddress() throws Exception {
        AddressFindActivity a = Robolectric.buildActivity(AddressFindActivity.class).setup().get();
        a.findViewById(R.id.relativelayoutsearch).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("검색어를 입력해주세요.", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) a.findViewById(R.id.edittextaddressinput)).setText("판교");
        a.findViewById(R.id.relativelayoutsearch).performClick();
        RecyclerView rv = a.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(texts(rv).contains("판교역로 235"));

        rv.getChildAt(0).findViewById(R.id.searchitemrelativelayout).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        ((EditText) detail.findViewById(R.id.edittextrestedittext)).setText("3층");
        detail.findViewById(R.id.textviewregister).performClick();
        AddressRecord chosen = shadowOf(a).getResultIntent().getParcelableExtra("addressItem");
        assertEquals("13529", chosen.getZip());
        assertEquals("3층", chosen.getAddressDetail());
    }

    @Test
    public void dutchTreatSplitsPriceInTensWithRestOnFirst() {
        ArrayList<SearchEmpRecord> out = dutchTreat(10000L, 3);
        assertEquals(3340, out.get(0).getPayAmount());
        assertEquals(3330, out.get(2).getPayAmount());
        // A share that ends in 0 still leaves a rest: 11010 for 11 is 1000 each and 10 more.
        out = dutchTreat(11010L, 11);
        assertEquals(1010, out.get(0).getPayAmount());
        assertEquals(1000, out.get(10).getPayAmount());
    }

    private ArrayList<SearchEmpRecord> dutchTreat(long price, int people) {
        ArrayList<SearchEmpRecord> emps = new ArrayList<>();
        for (int i = 0; i < people; i++) emps.add(new SearchEmpRecord());
        DutchTreatActivity d = Robolectric.buildActivity(DutchTreatActivity.class,
                new Intent().putExtra("price", price).putParcelableArrayListExtra("searchEmpList", emps)).setup().get();
        d.findViewById(R.id.textviewapply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        return shadowOf(d).getResultIntent().getParcelableArrayListExtra("searchEmpList");
    }
}

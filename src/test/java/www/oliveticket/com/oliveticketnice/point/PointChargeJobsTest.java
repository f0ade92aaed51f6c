package www.oliveticket.com.oliveticketnice.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import www.oliveticket.com.oliveticketnice.AppTestCase;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;

/** Charging points: by request under a policy, for chosen dates, by a charge card's barcode. */
@Config(qualifiers = "h1600dp")
public class PointChargeJobsTest extends AppTestCase {

    @Before
    public void login() throws Exception {
        APPCons.CYBERMEAL_TOKEN_CE = loginAs("hong");
    }

    private long remain(String policyId) {
        for (JSONObject p : server.state().where("points", "empId", "1001")) {
            if (p.optString("policyId").equals(policyId)) return p.optLong("remainPoint");
        }
        return 0;
    }

    /** From the policy list to the detail form of the policy at index. */
    private PointChargeDetailActivity openDetail(int index) throws Exception {
        PointChargeActivity list = Robolectric.buildActivity(PointChargeActivity.class,
                new Intent().putExtra("availablePoint", 452000L)).setup().get();
        RecyclerView rv = list.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() > index);
        rv.getChildAt(index).findViewById(R.id.textViewApply).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        PointChargeDetailActivity d = Robolectric.buildActivity(PointChargeDetailActivity.class, detail).setup().get();
        RecyclerView drv = d.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> d.findViewById(R.id.editTextMemo) != null);
        return d;
    }

    /** Types the amount and memo, taps apply and confirms the dialog when one asks. */
    private void apply(PointChargeDetailActivity d, String point, String memo) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sending dialog closes 300 ms after an answer
        ((EditText) d.findViewById(R.id.editTextViewChargePoint)).setText(point);
        ((EditText) d.findViewById(R.id.editTextMemo)).setText(memo);
        d.findViewById(R.id.textViewDirect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog.findViewById(R.id.btn_submit) != null) dialog.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void autoApprovedRequestRaisesBalanceAndShowsInHistory() throws Exception {
        PointChargeDetailActivity d = openDetail(0);
        java.util.Locale phone = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a phone that groups digits with dots
        try {
            apply(d, "20000", "");
        } finally {
            java.util.Locale.setDefault(phone);
        }
        waitUntil(() -> dialogText().contains("충전이 완료"));
        assertEquals(172000, remain("P1"));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

        PointChargeHistoryActivity h = Robolectric.buildActivity(PointChargeHistoryActivity.class).setup().get();
        RecyclerView rv = h.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> rv.getChildCount() > 0);
        assertTrue(texts(rv).contains("20,000"));
    }

    @Test
    public void refusalsOfUnitLimitAndMemo() throws Exception {
        PointChargeDetailActivity d = openDetail(0);
        apply(d, "15000", "");                       // not a multiple of the 10,000 unit: refused on the phone
        assertTrue(dialogText().contains("충전단위"));
        apply(d, "210000", "");                      // over the 200,000 limit: refused by the server
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("충전한도"));

        PointChargeDetailActivity d2 = openDetail(1); // 복지 포인트: admin approval, memo required
        ShadowToast.reset();
        apply(d2, "50000", " ");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("사유"));
        assertEquals(0, server.state().list("pointRequests").length());

        apply(d2, "50000", "출장 식대");
        waitUntil(() -> dialogText().contains("관리자가 승인"));
        assertEquals("READY", server.state().list("pointRequests").getJSONObject(0).getString("requestStatus"));
        assertEquals(300000, remain("P2"));
    }

    @Test
    public void chargeForChosenDatesSendsOneRequestPerDate() throws Exception {
        PointPolicyRecord policy = new PointPolicyRecord();
        policy.setPolicyId("P1");
        policy.setAutoApproveYn("Y");
        policy.setRequestPoint(150000);
        policy.setRequestMsg("사전 신청");
        PointChargeSelectActivity select = Robolectric.buildActivity(PointChargeSelectActivity.class,
                new Intent().putExtra("selectPolicyItem", policy)).setup().get();
        Intent calendarIntent = shadowOf(select).getNextStartedActivity();
        PointChargeCalendarActivity calendar = Robolectric.buildActivity(PointChargeCalendarActivity.class, calendarIntent)
                .setup().get();
        clickDays(calendar, 2);
        calendar.findViewById(R.id.textViewOK).performClick();
        shadowOf(select).receiveResult(calendarIntent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());

        select.findViewById(R.id.textViewCharge).performClick();
        waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent result = shadowOf(select).getNextStartedActivity();
        assertEquals(PointChargeResultActivity.class.getName(), result.getComponent().getClassName());
        // Today comes selected and counts with the two tapped days. 200,000 limit: the first date
        // is charged, the others would pass it and are refused.
        assertEquals(302000, remain("P1"));
        JSONObject first = server.state().list("pointRequests").getJSONObject(0);
        assertTrue(first.getString("requestDate").matches("\\d{4}-\\d\\d-\\d\\d"));
        PointChargeResultActivity r = Robolectric.buildActivity(PointChargeResultActivity.class, result).setup().get();
        RecyclerView rv = r.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> rv.getChildCount() == 3);
        assertTrue(texts(rv).contains("충전한도"));
        // a refused date sent again for less is charged, and its row shows so
        rowShowing(rv, "확인").findViewById(R.id.buttonStatus).performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) edit.findViewById(R.id.editTextPoint)).setText("10,000");
        edit.findViewById(R.id.buttonOK).performClick();
        waitUntil(() -> !edit.isShowing());
        assertEquals(312000, remain("P1"));
        int completed = 0;
        for (int i = 0; i < 3; i++) if (texts(bind(rv, i)).contains("요청완료")) completed++;
        assertEquals(2, completed);
        r.findViewById(R.id.textViewConfirm).performClick();
        assertTrue(dialogText().contains("포인트 충전이 완료되었습니다."));
    }

    /** Taps the first n selectable days of the calendar as the user would. */
    private void clickDays(PointChargeCalendarActivity calendar, int n) throws Exception {
        android.view.View cv = calendar.findViewById(R.id.calendar_view);
        waitUntil(() -> ((android.view.ViewGroup) cv).getChildCount() > 0);
        java.util.List<android.view.View> days = new java.util.ArrayList<>();
        collectDays(cv, days);
        for (int i = 0; i < n; i++) days.get(i).performClick();
    }

    private static void collectDays(android.view.View v, java.util.List<android.view.View> out) {
        if (v instanceof com.squareup.timessquare.CalendarCellView) {
            com.squareup.timessquare.CalendarCellView c = (com.squareup.timessquare.CalendarCellView) v;
            if (c.isSelectable() && c.isCurrentMonth() && !c.isSelected()) out.add(c);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectDays(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void scannedChargeCardRaisesBalanceOnceAndUnknownCardIsRefused() throws Exception {
        PointBarcodeChargeActivity a = Robolectric.buildActivity(PointBarcodeChargeActivity.class).setup().get();
        a.barcodeResult(new BarcodeResult(new Result("800123456789", null, null, BarcodeFormat.CODE_128), null));
        waitUntil(() -> dialogText().contains("포인트 충전이 완료되었습니다."));
        assertEquals(350000, remain("P2"));

        a.barcodeResult(new BarcodeResult(new Result("80012345678", null, null, BarcodeFormat.CODE_128), null));
        waitUntil(() -> dialogText().contains("이미 충전에 사용된"));
        a.findViewById(R.id.buttonPay).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editTextBarcode)).setText("999999999999");
        input.findViewById(R.id.buttonOK).performClick();
        waitUntil(() -> dialogText().contains("등록되지 않은 바코드"));
        assertEquals(350000, remain("P2"));
    }
}

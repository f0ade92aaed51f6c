package www.oliveticket.com.oliveticketnice.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.AppTestCase;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.main.PushListActivity;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.mapper.MobileCouponMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.mobilecoupon.MobileCouponPayActivity;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;

public class PayTogetherTest extends AppTestCase {

    /** The screen as PayActivity.showTogether opens it for hong with the chosen colleagues. */
    private PayTogetherActivity payTogether(long price, String... empIds) throws Exception {
        APPCons.CYBERMEAL_TOKEN_CE = loginAs("hong");
        UserInfoRecord me = new UserInfoRecord();
        me.setEmpId("1001");
        me.setEmpName("홍길동");
        ArrayList<SearchEmpRecord> chosen = new ArrayList<>();
        for (String id : empIds) {
            SearchEmpRecord r = new SearchEmpRecord();
            r.setEmpId(id);
            r.setEmpName(server.state().employee(id).optString("empName"));
            chosen.add(r);
        }
        Intent intent = new Intent(context, PayTogetherActivity.class).putExtra("storeItem", new StoreRecord("101", "올리브 한식당"))
                .putExtra("userinfo", me).putExtra("price", price).putExtra("searchEmpList", chosen);
        return Robolectric.buildActivity(PayTogetherActivity.class, intent).setup().get();
    }

    /** kim approves on the screen her push opens; hong is logged in again afterwards. */
    private void kimApproves(String code) throws Exception {
        String hongToken = APPCons.CYBERMEAL_TOKEN_CE;
        APPCons.CYBERMEAL_TOKEN_CE = loginAs("kim");
        PayWithFromPushActivity approve = Robolectric.buildActivity(PayWithFromPushActivity.class,
                new Intent(context, PayWithFromPushActivity.class).putExtra("payWithCode", code)).setup().get();
        TextView creator = approve.findViewById(R.id.userNameTextView);
        waitUntil(() -> creator.getText().toString().contains("홍길동"));
        approve.findViewById(R.id.relativelayoutrequest).performClick();
        waitUntil(() -> server.state().find("pushes", "pushType", "PAY_WITH") != null);
        APPCons.CYBERMEAL_TOKEN_CE = hongToken;
    }

    /** On the picker: 부서 tab → 경영지원본부 → 인사팀 → 김영희 → 확인; the sub-screens' results go back up. */
    AddEmployeeActivity pickKimByDepartment(Intent addIntent) throws Exception {
        AddEmployeeActivity add = Robolectric.buildActivity(AddEmployeeActivity.class, addIntent).setup().get();
        ((com.google.android.material.tabs.TabLayout) add.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView departs = AddEmployeeActivity.togetherPayAddDepartFragment.getView().findViewById(R.id.itemrecyclerview);
        waitUntil(() -> departs.getAdapter().getItemCount() == 2);
        row(departs, 0).findViewById(R.id.textViewTouch).performClick();
        Intent headIntent = shadowOf(add).getNextStartedActivity();
        SearchDepartActivity head = Robolectric.buildActivity(SearchDepartActivity.class, parcelled(headIntent)).setup().get();
        RecyclerView teams = head.findViewById(R.id.recyclerView);
        waitUntil(() -> teams.getAdapter().getItemCount() == 2 && texts(row(teams, 0)).contains("인사팀"));
        row(teams, 0).findViewById(R.id.textViewTouch).performClick();
        Intent teamIntent = shadowOf(head).getNextStartedActivity();
        SearchDepartActivity team = Robolectric.buildActivity(SearchDepartActivity.class, parcelled(teamIntent)).setup().get();
        RecyclerView people = team.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(row(people, 0)).contains("김영희"));
        row(people, 0).findViewById(R.id.wholdrelativelayout).performClick();
        team.findViewById(R.id.constraintLayoutConfirm).performClick();
        shadowOf(head).receiveResult(teamIntent, shadowOf(team).getResultCode(), parcelled(shadowOf(team).getResultIntent()));
        shadowOf(add).receiveResult(headIntent, shadowOf(head).getResultCode(), parcelled(shadowOf(head).getResultIntent()));
        return add;
    }

    /** The intent as another activity gets it: through a parcel, so lists in it are copies. */
    private static Intent parcelled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    private long remain(String pointId) {
        return server.state().find("points", "pointId", pointId).optLong("remainPoint");
    }

    @Test
    public void hongSplitsKimApprovesFromPushHongCompletesAndBothPay() throws Exception {
        PayTogetherActivity split = payTogether(10000, "1002");
        split.findViewById(R.id.buttonPay).performClick();
        waitUntil(() -> shadowOf(split).peekNextStartedActivity() != null);
        Intent resultIntent = shadowOf(split).getNextStartedActivity();
        String code = resultIntent.getStringExtra("payWithCode");
        JSONObject request = server.state().find("pushes", "payWithCode", code);
        assertEquals("1002", request.optString("empId"));
        assertEquals("PAY_WITH_REQUEST", request.optString("pushType"));

        kimApproves(code);
        PayTogetherResultActivity result = Robolectric.buildActivity(PayTogetherResultActivity.class, resultIntent).setup().get();
        android.widget.TextView total = result.findViewById(R.id.totalTextview);
        waitUntil(() -> "10,000".equals(total.getText().toString()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the status dialog closes a second later
        result.findViewById(R.id.applyTextView).performClick();
        waitUntil(result::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertEquals(152000 - 5000, remain("PT1"));
        assertEquals(200000 - 5000, remain("PT3"));
        JSONObject ticket = server.state().find("tickets", "payWithCode", code);
        assertEquals("1001", ticket.optString("empId"));
        assertEquals(10000, ticket.optLong("totalAmount"));

        // hong cancels the ticket on its screen: both get their points back
        NiceTicketActivity shown = Robolectric.buildActivity(NiceTicketActivity.class, new Intent(context, NiceTicketActivity.class)
                .putExtra("ticketItem", (android.os.Parcelable) shadowOf(result).getResultIntent().getParcelableExtra("ticketItem"))).setup().get();
        waitUntil(() -> shown.findViewById(R.id.constraintLayoutPaymentButton).getVisibility() == android.view.View.VISIBLE);
        shown.findViewById(R.id.imageViewCancel).performClick();
        shown.findViewById(R.id.textViewOK).performClick();
        waitUntil(() -> "CANCEL".equals(ticket.optString("ticketStatus")));
        assertEquals(152000, remain("PT1"));
        assertEquals(200000, remain("PT3"));
    }

    @Test
    public void resultScreenPollsAgainWhenHongComesBack() throws Exception {
        PayTogetherActivity split = payTogether(10000, "1002");
        split.findViewById(R.id.buttonPay).performClick();
        waitUntil(() -> shadowOf(split).peekNextStartedActivity() != null);
        Intent resultIntent = shadowOf(split).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<PayTogetherResultActivity> screen =
                Robolectric.buildActivity(PayTogetherResultActivity.class, resultIntent).setup();
        RecyclerView rows = screen.get().findViewById(R.id.recyclerviewMain);
        waitUntil(() -> texts(rows).contains("승인대기"));
        screen.pause(); // another screen on top, e.g. the member info
        kimApproves(resultIntent.getStringExtra("payWithCode"));
        screen.resume();
        waitUntil(() -> row(rows, 0) != null && texts(rows).contains("승인완료")); // the poll runs every 3 s
    }

    @Test
    public void kimDeniesFromHerPushListAndHongCannotPay() throws Exception {
        PayTogetherActivity split = payTogether(10000, "1002");
        split.findViewById(R.id.buttonPay).performClick();
        waitUntil(() -> shadowOf(split).peekNextStartedActivity() != null);
        Intent resultIntent = shadowOf(split).getNextStartedActivity();
        String code = resultIntent.getStringExtra("payWithCode");

        String hongToken = APPCons.CYBERMEAL_TOKEN_CE;
        APPCons.CYBERMEAL_TOKEN_CE = loginAs("kim");
        APPCons.EMP_INFO.setEmpId("1002");
        PushListActivity pushes = Robolectric.buildActivity(PushListActivity.class).setup().get();
        RecyclerView rows = pushes.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        row(rows, 0).findViewById(R.id.pushtitletextview).performClick();
        waitUntil(() -> shadowOf(pushes).peekNextStartedActivity() != null);
        Intent open = shadowOf(pushes).getNextStartedActivity();
        assertEquals(code, open.getStringExtra("payWithCode"));
        assertEquals("101", ((StoreRecord) open.getParcelableExtra("storeItem")).getStoreId());
        PayWithFromPushActivity deny = Robolectric.buildActivity(PayWithFromPushActivity.class, open).setup().get();
        TextView creator = deny.findViewById(R.id.userNameTextView);
        waitUntil(() -> creator.getText().toString().contains("홍길동"));
        deny.findViewById(R.id.relativelayoutcan).performClick();
        waitUntil(() -> dialogText().contains("같이결제를 취소하였습니다."));
        assertEquals("DENY", server.state().find("payWiths", "payWithCode", code).optJSONArray("members").optJSONObject(1).optString("approveStatus"));

        APPCons.CYBERMEAL_TOKEN_CE = hongToken;
        PayTogetherResultActivity result = Robolectric.buildActivity(PayTogetherResultActivity.class, resultIntent).setup().get();
        RecyclerView members = result.findViewById(R.id.recyclerviewMain);
        waitUntil(() -> members.getAdapter() != null && "승인취소".equals(((TextView) row(members, 0).findViewById(R.id.textviewStatus)).getText().toString()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        result.findViewById(R.id.applyTextView).performClick();
        waitUntil(() -> "승인하지 않은 직원이 있습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(152000, remain("PT1"));
        assertEquals(200000, remain("PT3"));
    }

    @Test
    public void memberWhoDelegatedToTheCreatorIsApprovedAtOnceUnlessSwitchedOff() throws Exception {
        // kim gave hong the right to pay for her (switch on); lee did too but switched it off.
        server.state().list("delegations").put(new JSONObject().put("empId", "1002").put("delegatorId", "1001").put("approveYn", "Y"))
                .put(new JSONObject().put("empId", "1003").put("delegatorId", "1001").put("approveYn", "N"));
        PayTogetherActivity split = payTogether(9900, "1002", "1003");
        split.findViewById(R.id.buttonPay).performClick();
        waitUntil(() -> shadowOf(split).peekNextStartedActivity() != null);
        Intent resultIntent = shadowOf(split).getNextStartedActivity();
        PayTogetherResultActivity result = Robolectric.buildActivity(PayTogetherResultActivity.class, resultIntent).setup().get();
        RecyclerView members = result.findViewById(R.id.recyclerviewMain);
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        assertEquals("승인완료", ((TextView) row(members, 0).findViewById(R.id.textviewStatus)).getText().toString());
        assertEquals("승인대기", ((TextView) row(members, 1).findViewById(R.id.textviewStatus)).getText().toString());
        java.util.List<JSONObject> asked = server.state().where("pushes", "payWithCode", resultIntent.getStringExtra("payWithCode"));
        assertEquals(1, asked.size()); // only lee is asked
        assertEquals("1003", asked.get(0).optString("empId"));
    }

    @Test
    public void hongSplitsAMobileCouponWithKimPickedByDepartment() throws Exception {
        APPCons.CYBERMEAL_TOKEN_CE = loginAs("hong");
        APPCons.EMP_INFO.setEmpId("1001");
        APPCons.EMP_INFO.setEmpName("홍길동");
        APPCons.EMP_INFO.setMobilePhone("01012345678");
        APPCons.COMPANY_INFO.setUsePayWithYn("Y");
        Intent goods = new Intent(context, MobileCouponPayActivity.class)
                .putExtra("storeItem", StoreMapper.getMapperItem(server.state().find("stores", "storeId", 109)))
                .putExtra("mobileCouponItem", MobileCouponMapper.getMapperItem(server.state().find("mobileGoods", "goodsId", 100)));
        MobileCouponPayActivity pay = Robolectric.buildActivity(MobileCouponPayActivity.class, goods).setup().get();
        pay.findViewById(R.id.textViewTogether).performClick();
        Intent splitIntent = shadowOf(pay).getNextStartedActivity();
        PayTogetherActivity split = Robolectric.buildActivity(PayTogetherActivity.class, splitIntent).setup().get();

        split.findViewById(R.id.textviewadd).performClick();
        Intent addIntent = shadowOf(split).getNextStartedActivity();
        AddEmployeeActivity add = pickKimByDepartment(addIntent);
        shadowOf(split).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // 4,500 split evenly is 2,200 each; hong adds 100 to his own share.
        split.findViewById(R.id.textviewDutch).performClick();
        row(split.findViewById(R.id.itemrecyclerview), 0).findViewById(R.id.textViewPrice).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttonBackwon).performClick();
        split.findViewById(R.id.buttonPay).performClick();
        waitUntil(() -> shadowOf(split).peekNextStartedActivity() != null);
        Intent resultIntent = shadowOf(split).getNextStartedActivity();
        kimApproves(resultIntent.getStringExtra("payWithCode"));

        PayTogetherResultActivity result = Robolectric.buildActivity(PayTogetherResultActivity.class, resultIntent).setup().get();
        TextView total = result.findViewById(R.id.totalTextview);
        waitUntil(() -> "4,500".equals(total.getText().toString()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        result.findViewById(R.id.applyTextView).performClick();
        assertTrue(dialogText().contains("01012345678"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        waitUntil(result::isFinishing);
        shadowOf(split).receiveResult(resultIntent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        shadowOf(pay).receiveResult(splitIntent, shadowOf(split).getResultCode(), shadowOf(split).getResultIntent());
        assertTrue(pay.isFinishing());
        JSONObject ticket = server.state().find("tickets", "goodsId", 100);
        assertEquals("1001", ticket.optString("empId"));
        assertEquals(152000 - 2300, remain("PT1"));
        assertEquals(200000 - 2200, remain("PT3"));
    }

    @Test
    public void noMemberSharesOffTotalAndPoorMemberAreRefused() throws Exception {
        PayTogetherActivity alone = payTogether(10000);
        alone.findViewById(R.id.buttonPay).performClick();
        assertEquals(alone.getString(R.string.payment_together_confirm_error_msg), ShadowToast.getTextOfLatestToast());

        PayTogetherActivity uneven = payTogether(10050, "1002");
        uneven.findViewById(R.id.buttonPay).performClick();
        assertEquals(uneven.getString(R.string.payment_together_total_point_error_msg), ShadowToast.getTextOfLatestToast());

        PayTogetherActivity poor = payTogether(120000, "1003");
        poor.findViewById(R.id.buttonPay).performClick();
        waitUntil(() -> "이철수님의 포인트가 부족합니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state().all("payWiths").isEmpty());
        assertEquals(50000, remain("PT4"));
    }
}

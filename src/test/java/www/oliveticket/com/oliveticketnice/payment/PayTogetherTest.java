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

        String hongToken = APPCons.CYBERMEAL_TOKEN_CE;
        APPCons.CYBERMEAL_TOKEN_CE = loginAs("kim");
        PayWithFromPushActivity approve = Robolectric.buildActivity(PayWithFromPushActivity.class,
                new Intent(context, PayWithFromPushActivity.class).putExtra("payWithCode", code)).setup().get();
        android.widget.TextView creator = approve.findViewById(R.id.userNameTextView);
        waitUntil(() -> creator.getText().toString().contains("홍길동"));
        approve.findViewById(R.id.relativelayoutrequest).performClick();
        waitUntil(() -> server.state().find("pushes", "pushType", "PAY_WITH") != null);

        APPCons.CYBERMEAL_TOKEN_CE = hongToken;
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

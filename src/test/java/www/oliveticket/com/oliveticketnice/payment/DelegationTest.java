package www.oliveticket.com.oliveticketnice.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import www.oliveticket.com.oliveticketnice.AppTestCase;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.manager.APPCons;

public class DelegationTest extends AppTestCase {

    @Test
    public void hongAddsKimAsDelegatorSwitchesHerOffAndRemovesHer() throws Exception {
        APPCons.CYBERMEAL_TOKEN_CE = loginAs("hong");
        ActivityController<DelegationActivity> screen = Robolectric.buildActivity(DelegationActivity.class).setup();
        DelegationActivity delegation = screen.get();
        delegation.findViewById(R.id.addbuttonrelativelayout).performClick();
        Intent add = shadowOf(delegation).getNextStartedActivity();
        AddEmployeeActivity picker = Robolectric.buildActivity(AddEmployeeActivity.class, add).setup().get();
        RecyclerView people = picker.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 2); // kim and lee
        row(people, 0).findViewById(R.id.wholdrelativelayout).performClick();
        picker.findViewById(R.id.constraintLayoutConfirm).performClick();
        waitUntil(picker::isFinishing);
        JSONObject d = server.state().find("delegations", "empId", "1001");
        assertEquals("1002", d.optString("delegatorId"));
        assertEquals("Y", d.optString("approveYn"));

        shadowOf(delegation).receiveResult(add, Activity.RESULT_OK, null);
        RecyclerView list = delegation.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0).findViewById(R.id.nametextview) != null
                && ((android.widget.TextView) row(list, 0).findViewById(R.id.nametextview)).getText().toString().contains("김영희"));
        ((Switch) row(list, 0).findViewById(R.id.onoffswtich)).setChecked(false);
        waitUntil(() -> "N".equals(d.optString("approveYn")));
        row(list, 0).findViewById(R.id.deleterelativelayout).performClick();
        waitUntil(() -> server.state().all("delegations").isEmpty());
    }
}

package www.oliveticket.com.oliveticketnice.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import www.oliveticket.com.oliveticketnice.AppTestCase;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.Screens;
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

    /** 부서 tab → 경영지원본부 → 인사팀 → 김영희 → 확인: each screen gets its own copy of the picked list. */
    @Test
    public void delegatorPickedByDepartmentIsPosted() throws Exception {
        APPCons.CYBERMEAL_TOKEN_CE = loginAs("hong");
        Screens screens = new Screens();
        screens.launch(new Intent(context, DelegationActivity.class), -1).findViewById(R.id.addbuttonrelativelayout).performClick();
        screens.settle(null);
        ((TabLayout) screens.top().findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView departs = AddEmployeeActivity.togetherPayAddDepartFragment.getView().findViewById(R.id.itemrecyclerview);
        waitUntil(() -> departs.getAdapter().getItemCount() == 2);
        row(departs, 0).findViewById(R.id.textViewTouch).performClick();
        screens.settle(null);
        RecyclerView teams = screens.top().findViewById(R.id.recyclerView);
        row(teams, 0).findViewById(R.id.textViewTouch).performClick();
        screens.settle(null);
        Activity team = screens.top();
        row(team.findViewById(R.id.recyclerView), 0).findViewById(R.id.wholdrelativelayout).performClick();
        team.findViewById(R.id.constraintLayoutConfirm).performClick();
        screens.settle(null);
        assertEquals("1002", server.state().find("delegations", "empId", "1001").optString("delegatorId"));
    }
}

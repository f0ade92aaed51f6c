package www.oliveticket.com.oliveticketnice.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import www.oliveticket.com.oliveticketnice.AppTestCase;
import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.event.EventDetailActivity;
import www.oliveticket.com.oliveticketnice.manager.AppManager;

public class PushListActivityTest extends AppTestCase {

    private JSONObject push(String id) {
        return server.state().find("pushes", "pushId", id);
    }

    @Test
    public void bellOpensListWhereReadReadAllAndDeleteChangeTheServersList() throws Exception {
        loginAs("hong");
        context.getSharedPreferences("mspref", 0).edit().putString("popupNotices", "1,2").commit(); // popups seen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.navPushCountText);
        waitUntil(() -> "2".equals(badge.getText().toString()));

        main.findViewById(R.id.navPushRL).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PushListActivity.class.getName(), open.getComponent().getClassName());
        PushListActivity list = Robolectric.buildActivity(PushListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);

        // Newest first: the unread notice (3), the unread event (2), the read notice (1).
        row(rows, 0).findViewById(R.id.pushtitletextview).performClick();
        waitUntil(() -> "Y".equals(push("3").optString("readYn")));
        row(rows, 1).findViewById(R.id.pushtitletextview).performClick();
        waitUntil(() -> "Y".equals(push("2").optString("readYn")));
        Intent event = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(server.url() + "/webview/event/list", event.getStringExtra("urlStr")); // whole, as a WebView loads it

        list.findViewById(R.id.buttonEdit).performClick();
        row(rows, 2).findViewById(R.id.pushtitletextview).performClick();
        list.findViewById(R.id.buttonEdit).performClick();
        waitUntil(() -> "Y".equals(push("1").optString("deleteYn")) && rows.getAdapter().getItemCount() == 2);

        push("2").put("readYn", "N");
        list.findViewById(R.id.buttonAll).performClick();
        waitUntil(() -> "Y".equals(push("2").optString("readYn")));
        assertEquals("N", push("4").optString("readYn")); // another employee's push stays unread

        // 57 pushes: a pull reloads the first 50, a scroll adds the other 7 once.
        for (int i = 0; i < 55; i++) {
            server.state().list("pushes").put(new JSONObject(push("3").toString()).put("pushId", String.valueOf(100 + i))
                    .put("createDate", "2025.02.01 09:00"));
        }
        list.onRefresh();
        waitUntil(() -> rows.getAdapter().getItemCount() == 50);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 800);
        rows.scrollBy(0, 100000);
        waitUntil(() -> true);
        assertEquals(57, rows.getAdapter().getItemCount());
    }

    @Test
    public void unknownPushTypeIsMarkedReadAndOpensNothing() throws Exception {
        loginAs("hong");
        push("3").put("pushType", "NEWS");
        AppManager.getInstance().initTokenInfo(context);
        PushListActivity list = Robolectric.buildActivity(PushListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        row(rows, 0).findViewById(R.id.pushbodytextview).performClick();
        waitUntil(() -> "Y".equals(push("3").optString("readYn")));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void editBeforeAnyPageHasLoadedDoesNothing() throws Exception {
        loginAs("hong");
        AppManager.getInstance().initTokenInfo(context);
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        System.setProperty("oliveticket.url", gone.url()); // the first page can't be had
        PushListActivity list = Robolectric.buildActivity(PushListActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        list.findViewById(R.id.buttonEdit).performClick();
        assertNull(((RecyclerView) list.findViewById(R.id.itemrecyclerview)).getAdapter());
    }

    @Test
    public void pushOpenedWithoutLoginLeavesForHome() throws Exception {
        Intent fromPush = new Intent(context, PushListActivity.class).putExtra("isPush", true).putExtra("userType", "EMP");
        PushListActivity list = Robolectric.buildActivity(PushListActivity.class, fromPush).setup().get();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(((RecyclerView) list.findViewById(R.id.itemrecyclerview)).getAdapter());
    }
}

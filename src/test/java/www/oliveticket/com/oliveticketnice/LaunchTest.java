package www.oliveticket.com.oliveticketnice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import www.oliveticket.com.oliveticketnice.manager.APPCons;

public class LaunchTest extends AppTestCase {

    private final Screens screens = new Screens();

    @Test
    public void firstRunShowsAccessNoticeAsksPermissionsThenHome() throws Exception {
        screens.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), -1);
        screens.settle(null);
        assertTrue(screens.top() instanceof AccessPopupActivity);
        screens.top().findViewById(R.id.textViewOK).performClick();
        screens.settle(null);
        assertTrue(screens.top() instanceof MainActivity);
        assertEquals(PackageManager.PERMISSION_GRANTED, context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(APPCons.isAccessPopup(context));
        final Activity main = screens.top();
        waitUntil(() -> {
            RecyclerView stores = main.findViewById(R.id.itemrecyclerview);
            return stores != null && stores.getAdapter() != null && stores.getAdapter().getItemCount() > 1;
        });
        assertFalse(Screens.describe(main).contains("[dialog]"));
    }

    @Test
    public void laterRunGoesStraightToHomeWithSeededStores() throws Exception {
        context.getSharedPreferences("mspref", 0).edit().putBoolean("accesspopup", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        final RecyclerView stores = main.get().findViewById(R.id.itemrecyclerview);
        waitUntil(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 1);
        assertTrue(stores.getAdapter().getItemCount() > 1);
    }

    /** A newer version offers "나중에"; a newer required version leaves only the update button. */
    @Test
    public void versionCheckOffersOrForcesTheUpdate() throws Exception {
        server.state().data.getJSONObject("appVersion").put("Android", "1.2.0");
        screens.launch(new Intent(context, MainActivity.class), -1);
        screens.settle(null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility() == View.VISIBLE);
        ShadowDialog.getLatestDialog().dismiss();
        server.state().data.getJSONObject("appVersion").put("Android_Required", "2.0.0");
        screens.top().finish();
        screens.settle(null);
        screens.launch(new Intent(context, MainActivity.class), -1);
        screens.settle(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
    }

    /** A saved token the server does not know, and one replaced by a login elsewhere: back to guest. */
    @Test
    public void unknownOrReplacedTokenEndsTheSession() throws Exception {
        context.getSharedPreferences("mspref", 0).edit().putString(APPCons.TOKEN_CE, "stale").commit();
        Activity main = screens.launch(new Intent(context, MainActivity.class), -1);
        screens.settle(null);
        assertTrue(Screens.describe(main).contains("로그인정보가 유효하지 않습니다."));
        assertEquals("", context.getSharedPreferences("mspref", 0).getString(APPCons.TOKEN_CE, ""));

        loginAs("hong");
        server.state().login(server.state().find("employees", "webId", "hong"));
        APPCons.CYBERMEAL_TOKEN_CE = "";
        main.finish();
        screens.settle(null);
        main = screens.launch(new Intent(context, MainActivity.class), -1);
        screens.settle(null);
        assertTrue(Screens.describe(main).contains("다른 기기에서 로그인 하였습니다."));
        assertFalse(APPCons.CYBERMEAL_TOKEN_CE.length() > 0);
    }
}

package www.oliveticket.com.oliveticketnice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import ss.com.bannerslider.views.BannerSlider;
import www.oliveticket.com.oliveticketnice.event.EventDetailActivity;
import www.oliveticket.com.oliveticketnice.login.TermsConditionActivity;
import www.oliveticket.com.oliveticketnice.main.NoticePopupActivity;
import www.oliveticket.com.oliveticketnice.main.PushListActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.payment.DelegationActivity;
import www.oliveticket.com.oliveticketnice.setting.SettingActivity;
import www.oliveticket.com.oliveticketnice.setting.SettingFAQActivity;
import www.oliveticket.com.oliveticketnice.model.PopupRecord;

/** Notice popups, event banners, the drawer's entries and the no-network path, from the home screen. */
public class HomeJobsTest extends AppTestCase {

    private final Screens screens = new Screens();

    private MainActivity home() throws Exception {
        MainActivity main = (MainActivity) screens.launch(new Intent(context, MainActivity.class), -1);
        screens.settle(null);
        return main;
    }

    /** The slide at position, after laying the pager out as a phone screen would. */
    private static View pageView(ViewPager pages, int position) {
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 400);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == position * 1080) return pages.getChildAt(i);
        }
        throw new AssertionError("no slide " + position);
    }

    @Test
    public void noticePopupsShowUntilTheUserAsksNotToSeeThemAgain() throws Exception {
        loginAs("hong");
        home();
        NoticePopupActivity popup = screens.find(NoticePopupActivity.class);
        ArrayList<PopupRecord> shown = popup.getIntent().getParcelableArrayListExtra("newPopupRecords");
        assertEquals(2, shown.size());
        WebView web = popup.findViewById(R.id.webView);
        assertEquals(server.url() + "/webview/popup/view?noticeId=1&noticeType=NOTICE", shadowOf(web).getLastLoadedUrl());
        assertFalse(Screens.describe(popup).contains("[dialog]")); // the page loaded: no busy dialog left
        popup.findViewById(R.id.textViewClose).performClick();
        screens.settle(null);
        assertEquals("2/2", ((TextView) popup.findViewById(R.id.textViewPage)).getText().toString());
        assertEquals(server.url() + "/webview/popup/view?noticeId=2&noticeType=NOTICE", shadowOf(web).getLastLoadedUrl());
        popup.findViewById(R.id.textViewRepeat).performClick();
        screens.settle(null);
        assertNull(screens.find(NoticePopupActivity.class));
        assertEquals("2", context.getSharedPreferences("mspref", 0).getString("popupNotices", ""));

        screens.top().finish(); // the next start of the app shows only the notice not put away
        APPCons.EMP_INFO = new UserInfoRecord();
        home();
        shown = screens.find(NoticePopupActivity.class).getIntent().getParcelableArrayListExtra("newPopupRecords");
        assertEquals(1, shown.size());
        assertEquals(1, (long) shown.get(0).getNoticeId());

        // the app's process restarted with the popup on top: it comes back first, and logging in still works
        java.lang.reflect.Field manager = APIManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        Robolectric.buildActivity(NoticePopupActivity.class, screens.find(NoticePopupActivity.class).getIntent()).setup();
        assertTrue(loginThroughApp("01012345678", "olive1234"));
    }

    @Test
    public void eventBannerOpensItsEventOrTheExternalLink() throws Exception {
        MainActivity main = home();
        BannerSlider slider = main.findViewById(R.id.bannerViewPager);
        ViewPager pages = (ViewPager) slider.getChildAt(0);
        waitUntil(() -> pages.getAdapter().getCount() == 3);
        pageView(pages, 0).performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(server.url() + "/webview/event/list", event.getStringExtra("urlStr"));
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, event).setup().get();
        assertEquals(event.getStringExtra("urlStr"), shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());

        pages.setCurrentItem(1, false);
        pageView(pages, 1).performClick();
        Intent external = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://www.example.com/partners", external.getDataString());
        pages.setCurrentItem(2, false);
        pageView(pages, 2).performClick(); // a banner without a link opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Taps a drawer entry and returns the screen it opened, closing it again. */
    private Activity open(MainActivity main, int entry) throws Exception {
        main.findViewById(R.id.navSettingRL).performClick();
        main.findViewById(entry).performClick();
        screens.settle(null);
        Activity opened = screens.top();
        assertTrue(opened != main);
        opened.finish();
        screens.settle(null);
        return opened;
    }

    @Test
    public void drawerEntriesReachTheirScreensAsGuestAndAsEmployee() throws Exception {
        MainActivity main = home();
        for (int hidden : new int[] {R.id.serviceCenterMenuRL, R.id.relativeLayoutOliveGiftMenu, R.id.paytogetherMenuRL,
                R.id.nonPgManagerMenuRL, R.id.settingLoginHeaderRL}) {
            assertEquals(View.GONE, main.findViewById(hidden).getVisibility());
        }
        assertTrue(open(main, R.id.registerText) instanceof TermsConditionActivity);
        assertTrue(open(main, R.id.FAQMenuRL) instanceof SettingFAQActivity);
        main.finish();
        screens.settle(null);

        context.getSharedPreferences("mspref", 0).edit().putString("popupNotices", "1,2").commit();
        loginAs("hong");
        main = home();
        assertEquals(View.GONE, main.findViewById(R.id.settingLogoutHeaderRL).getVisibility());
        assertTrue(open(main, R.id.settingInfoRL) instanceof SettingActivity);
        assertTrue(open(main, R.id.pushCountRL) instanceof PushListActivity);
        assertEquals(1, open(main, R.id.relativeLayoutOliveGiftMenu).getIntent().getIntExtra("resultType", 0));
        assertTrue(open(main, R.id.paytogetherMenuRL) instanceof DelegationActivity);
        assertEquals(server.url() + "/webview/term/privacy", open(main, R.id.policyTV).getIntent().getStringExtra("url"));
        assertTrue(open(main, R.id.companyInfoTV) instanceof WebViewMapActivity);
    }

    @Test
    public void withoutNetworkSplashStopsAndHomeSendsNothing() throws Exception {
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        context.getSharedPreferences("mspref", 0).edit().putBoolean("accesspopup", true).commit();
        screens.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), -1);
        screens.settle(null);
        assertTrue(dialogText().contains(context.getString(R.string.networkalertbody)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screens.settle(null);
        assertNull(screens.top());

        loginAs("hong");
        MainActivity main = home();
        assertEquals(context.getString(R.string.networt_error_message), ShadowToast.getTextOfLatestToast());
        assertNull(screens.find(NoticePopupActivity.class));
        assertEquals(0, ((ViewPager) ((BannerSlider) main.findViewById(R.id.bannerViewPager)).getChildAt(0)).getAdapter().getCount());
        assertEquals("", APPCons.EMP_INFO.getAuthToken());
    }
}

package www.oliveticket.com.oliveticketnice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.backend.BackendServer;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.setting.ChangeMobileActivity;
import www.oliveticket.com.oliveticketnice.setting.ChangePasswordActivity;
import www.oliveticket.com.oliveticketnice.setting.SettingActivity;
import www.oliveticket.com.oliveticketnice.setting.SettingChangeUserInfoActivity;

/** Settings switches and version, password, mobile number, user info, notices, FAQ, customer centre. */
public class SettingsTest extends AppTestCase {

    /** hong's session as the app's start restores it (MainActivity calls initTokenInfo). */
    private void signIn() throws Exception {
        loginAs("hong");
        AppManager.getInstance().initTokenInfo(context);
    }

    private JSONObject hong() {
        return server.state().employee("1001");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a view and answers the activity it started. */
    private static Intent started(Activity from, int id) {
        while (shadowOf(from).getNextStartedActivity() != null) { }
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void switchesFollowAndUpdateTheServerAndVersionShowsLatest() throws Exception {
        signIn();
        hong().put("autoLoginYn", "Y");
        server.state().data.getJSONObject("appVersion").put("Android", "1.2.0");
        APPCons.COMPANY_INFO.setUseEmpCardPayYn(server.state().company(hong().opt("companyId")).optString("useEmpCardPayYn")); // "N"
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch auto = s.findViewById(R.id.privateautologinswitchcompany);
        waitUntil(auto::isChecked);
        assertFalse(s.findViewById(R.id.switchMemberCard).isShown()); // no card pay in hong's company: no card switch
        assertEquals("1.2.0", ((TextView) s.findViewById(R.id.reallatestversiontextview)).getText().toString());

        s.findViewById(R.id.getpushswitch).performClick();
        waitUntil(() -> "Y".equals(hong().optString("pushYn")) && "Y".equals(hong().optString("payPushYn")));
        assertTrue(((Switch) s.findViewById(R.id.eventmarketingprivatepushswitch)).isChecked());
        s.findViewById(R.id.eventmarketingprivatepushswitch).performClick();
        waitUntil(() -> "N".equals(hong().optString("eventPushYn")));
        auto.performClick();
        waitUntil(() -> "N".equals(hong().optString("autoLoginYn")));
        assertFalse(context.getSharedPreferences("mspref", 0).getBoolean("autologin", true));

        // the settings could not be loaded: a tapped switch turns back
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        System.setProperty("oliveticket.url", gone.url());
        SettingActivity unloaded = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitUntil(() -> true);
        int[] switches = {R.id.privateautologinswitchcompany, R.id.switchMemberCard, R.id.getpushswitch,
                R.id.eventmarketingprivatepushswitch, R.id.onebyoneanswerpuahprivatepushswitch, R.id.paycompletepushprivatepushswitch};
        for (int id : switches) {
            unloaded.findViewById(id).performClick();
            assertFalse(((Switch) unloaded.findViewById(id)).isChecked());
        }
    }

    @Test
    public void changePasswordRefusesWrongOrMismatchedThenLoginTakesNewOnly() throws Exception {
        signIn();
        Activity a = Robolectric.buildActivity(ChangePasswordActivity.class,
                started(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.changepasswordprivaterelativelayoutcompany))
                .setup().get();
        type(a, R.id.edittextnowpw, "olive1234");
        type(a, R.id.edittextnewpw, "hong5678");
        type(a, R.id.edittextnowpwconfirm, "hong5679");
        a.findViewById(R.id.textviewok).performClick();
        assertTrue(dialogText().contains("일치하지 않습니다"));
        type(a, R.id.edittextnowpw, "wrong");
        type(a, R.id.edittextnowpwconfirm, "hong5678");
        a.findViewById(R.id.textviewok).performClick();
        waitUntil(() -> dialogText().contains(context.getString(R.string.password_not_match)));
        assertEquals("olive1234", hong().optString("password"));

        type(a, R.id.edittextnowpw, "olive1234");
        a.findViewById(R.id.textviewok).performClick();
        waitUntil(() -> dialogText().contains("변경되었습니다"));
        assertFalse(loginThroughApp("01012345678", "olive1234"));
        assertTrue(loginThroughApp("01012345678", "hong5678"));
    }

    @Test
    public void changeMobileChecksTheCurrentNumber() throws Exception {
        signIn();
        Activity a = Robolectric.buildActivity(ChangeMobileActivity.class,
                started(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.changemobileprivaterelativelayoutcompany))
                .setup().get();
        type(a, R.id.editTextCurrent, "01000000000");
        type(a, R.id.editTextNew, "01055556666");
        a.findViewById(R.id.textviewok).performClick();
        waitUntil(() -> dialogText().contains(context.getString(R.string.mobile_not_match)));
        type(a, R.id.editTextCurrent, "01012345678");
        a.findViewById(R.id.textviewok).performClick();
        waitUntil(() -> "01055556666".equals(hong().optString("mobilePhone")));
    }

    @Test
    public void changeUserInfoLoadsAndSaves() throws Exception {
        signIn();
        Activity a = Robolectric.buildActivity(SettingChangeUserInfoActivity.class,
                started(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.changeuserinfoprivaterelativelayoutcompany))
                .setup().get();
        EditText email = a.findViewById(R.id.editTextEmail);
        waitUntil(() -> "hong@olive.example".equals(email.getText().toString()));
        assertEquals("홍길동", ((TextView) a.findViewById(R.id.textViewName)).getText().toString());
        email.setText("gildong@olive.example");
        type(a, R.id.editTextOfficePhone, "0215770099");
        a.findViewById(R.id.textViewOk).performClick();
        waitUntil(() -> "gildong@olive.example".equals(hong().optString("email")));
        assertEquals("0215770099", hong().optString("officePhone"));
    }

    @Test
    public void drawerOpensNoticesFaqCustomerCentreAndTerms() throws Exception {
        loginAs("hong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> AppManager.getInstance().getCompanyInfo().getCompanyId() == 1);
        String base = server.url();

        Activity notice = Robolectric.buildActivity(Class.forName(started(main, R.id.noticeMenuRL).getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        WebView web = notice.findViewById(R.id.mywebview);
        assertEquals(base + "/webview/notice/list", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        TabLayout tabs = notice.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertEquals(base + "/webview/notice/company/list?companyId=1", shadowOf(web).getLastLoadedUrl());

        Activity faq = Robolectric.buildActivity(Class.forName(started(main, R.id.FAQMenuRL).getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        assertEquals(base + "/webview/faq/list", shadowOf((WebView) faq.findViewById(R.id.mywebview)).getLastLoadedUrl());

        Activity cs = Robolectric.buildActivity(Class.forName(started(main, R.id.serviceCenterMenuRL).getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        Intent dial = started(cs, R.id.textViewCall);
        assertEquals("tel:" + cs.getString(R.string.app_cs_phone), dial.getData().toString());

        Intent terms = started(main, R.id.termTV);
        Activity web2 = Robolectric.buildActivity(WebViewMapActivity.class, terms).setup().get();
        assertEquals(base + "/webview/term/service", shadowOf((WebView) web2.findViewById(R.id.mywebview)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }
}

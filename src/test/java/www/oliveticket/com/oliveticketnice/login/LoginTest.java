package www.oliveticket.com.oliveticketnice.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import www.oliveticket.com.oliveticketnice.AppTestCase;
import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.Screens;
import www.oliveticket.com.oliveticketnice.manager.APPCons;

public class LoginTest extends AppTestCase {

    private final Screens screens = new Screens();

    private Activity home() throws Exception {
        screens.launch(new Intent(context, MainActivity.class), -1);
        screens.settle(null);
        return screens.find(MainActivity.class);
    }

    /** From a guest home's drawer: the login screen in id/pw mode, filled in and sent. */
    private Activity logIn(Activity home, String id, String password) throws Exception {
        // the drawer's login entry (the points tab's logged-out row has one of the same id)
        home.findViewById(R.id.settingLogoutHeaderRL).findViewById(R.id.loginText).performClick();
        screens.settle(null);
        Activity login = screens.top();
        login.findViewById(R.id.constraintLayoutIdPw).performClick();
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(id);
        ((EditText) login.findViewById(R.id.editTextPasswd)).setText(password);
        login.findViewById(R.id.textViewOK).performClick();
        screens.settle(null);
        return login;
    }

    private String savedToken() {
        return context.getSharedPreferences("mspref", 0).getString(APPCons.TOKEN_CE, "");
    }

    @Test
    public void employeeLogsInFromTheDrawerAndHomeShowsTheSession() throws Exception {
        Activity home = home();
        server.state().data.getJSONObject("appVersion").put("Android", "1.2.0"); // checked again as home resumes
        logIn(home, "hong", "olive1234");
        assertTrue(screens.find(LoginActivity.class) == null);
        assertEquals(server.state().tokenOf("1001"), savedToken());
        assertTrue(context.getSharedPreferences("mspref", 0).getBoolean("autologin", false));
        assertEquals("홍길동", APPCons.EMP_INFO.getEmpName());
        assertEquals(0, screens.find(MainActivity.class).findViewById(R.id.settingLoginHeaderRL).getVisibility());
        assertTrue(Screens.describe(home).contains("나중에"));
    }

    @Test
    public void loginRefusals() throws Exception {
        Activity login = logIn(home(), "hong", "");
        assertEquals("비밀번호을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editTextPasswd)).setText("wrong");
        login.findViewById(R.id.textViewOK).performClick();
        screens.settle(null);
        assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editTextPhone)).setText("nobody");
        login.findViewById(R.id.textViewOK).performClick();
        screens.settle(null);
        assertEquals("등록되지 않은 사용자입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", savedToken());
        assertTrue(screens.top() instanceof LoginActivity);
    }

    /** kim has not accepted the terms: the login goes on to the terms screen, which records them. */
    @Test
    public void loginWithoutTermsGoesThroughTermsConsent() throws Exception {
        logIn(home(), "kim", "kim5678");
        Activity terms = screens.top();
        assertTrue(terms instanceof TermsConditionActivity);
        terms.findViewById(R.id.textviewall).performClick();
        terms.findViewById(R.id.relativelayoutbottom).performClick();
        screens.settle(null);
        assertEquals("Y", server.state().find("employees", "webId", "kim").getString("termYn"));
        assertTrue(screens.find(TermsConditionActivity.class) == null);
    }

    @Test
    public void logoutFromTheDrawerDropsTheToken() throws Exception {
        String token = loginAs("hong");
        Activity main = home();
        main.findViewById(R.id.textViewLogout).performClick();
        Screens.tapInDialog(R.id.btn_submit);
        screens.settle(null);
        Screens.tapInDialog(R.id.btn_ok);
        screens.settle(null);
        assertEquals("", server.state().tokenOf("1001"));
        assertEquals("", savedToken());
        assertTrue(main.findViewById(R.id.settingLogoutHeaderRL).getVisibility() == 0);
        assertTrue(token.length() > 0);
    }

    /** Terms, a company from the list, the sign-up form; the new employee can then log in. */
    @Test
    public void signUpThenLogIn() throws Exception {
        home().findViewById(R.id.registerText).performClick();
        screens.settle(null);
        Activity terms = screens.top();
        terms.findViewById(R.id.textviewall).performClick();
        terms.findViewById(R.id.relativelayoutbottom).performClick();
        screens.settle(null);
        Activity select = screens.top();
        RecyclerView companies = select.findViewById(R.id.itemrecyclerview);
        companies.getChildAt(0).findViewById(R.id.textViewTitle).performClick();
        select.findViewById(R.id.textViewApply).performClick();
        screens.settle(null);
        Activity form = screens.top();
        assertTrue(form instanceof RegisterEmpActivity);
        int[] fields = {R.id.editTextName, R.id.editTextEmpNo, R.id.editTextWebId, R.id.editTextPass,
                R.id.editTextPassConfirm, R.id.editTextPhone, R.id.editTextEmail};
        String[] values = {"최신입", "A2001", "choi", "choi1234", "choi1234", "01055556666", "choi@olive.example"};
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        Spinner departs = form.findViewById(R.id.spinnerDepart);
        for (int i = 0; i < departs.getCount(); i++) {
            if ("인사팀".equals(departs.getItemAtPosition(i))) departs.setSelection(i);
        }
        form.findViewById(R.id.textViewOk).performClick();
        screens.settle(null);
        assertTrue(screens.top() instanceof RegisterCompleteActivity);
        JSONObject added = server.state().find("employees", "webId", "choi");
        assertEquals("01055556666", added.getString("mobilePhone"));
        assertEquals("1", added.getString("companyId"));
        assertEquals("11", added.getString("departId"));

        screens.top().findViewById(R.id.textViewConfirm).performClick();
        screens.settle(null);
        assertTrue(screens.top() instanceof MainActivity);
        logIn(screens.top(), "choi", "choi1234");
        assertEquals(server.state().tokenOf(added.getString("empId")), savedToken());
    }
}

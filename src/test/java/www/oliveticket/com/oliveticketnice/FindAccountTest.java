package www.oliveticket.com.oliveticketnice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import www.oliveticket.com.oliveticketnice.fragment.ByMyInfoFragment;
import www.oliveticket.com.oliveticketnice.login.FindIdResultActivity;
import www.oliveticket.com.oliveticketnice.login.FindPwActivity;
import www.oliveticket.com.oliveticketnice.login.FindPwCompanyActivity;
import www.oliveticket.com.oliveticketnice.login.PwResetEmpActivity;

/** Find an id by phone or e-mail, reset a member's and an employee's password. */
public class FindAccountTest extends AppTestCase {

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private String sentNumber(String phone) {
        return server.state().find("confirmNumbers", "mobilePhone", phone).optString("confirmNumber");
    }

    private View page(FragmentActivity host, boolean phone) {
        host.getSupportFragmentManager().executePendingTransactions();
        ByMyInfoFragment f = (ByMyInfoFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return (phone ? f.loginbyphone : f.loginbyemail).getView();
    }

    @Test
    public void findIdByPhoneAndByEmail() throws Exception {
        final ActivityController<FindIdResultActivity> c = Robolectric.buildActivity(FindIdResultActivity.class).setup();
        View phone = page(c.get(), true);
        type(phone, R.id.editTextName, "홍길동");
        type(phone, R.id.hintphonenumedittext, "01012345678");
        phone.findViewById(R.id.textViewOK).performClick();
        assertTrue(dialogText().contains(context.getString(R.string.noti_user_phone_certi))); // no number asked yet

        type(phone, R.id.hintphonenumedittext, "01099999999");
        phone.findViewById(R.id.textViewNumberRequest).performClick();
        waitUntil(() -> dialogText().contains("일치하는 회원이 없습니다"));

        type(phone, R.id.hintphonenumedittext, "01012345678");
        phone.findViewById(R.id.textViewNumberRequest).performClick();
        waitUntil(() -> dialogText().contains("인증번호가 발송"));
        type(phone, R.id.validnumedittext, sentNumber("01012345678"));
        phone.findViewById(R.id.textViewOK).performClick();
        waitUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        c.newIntent(shadowOf(c.get()).getNextStartedActivity());
        TextView result = c.get().findViewById(R.id.textViewResult);
        assertTrue(result.isShown() && result.getText().toString().contains("hong"));

        FindIdResultActivity host = Robolectric.buildActivity(FindIdResultActivity.class).setup().get();
        View email = page(host, false);
        type(email, R.id.editTextName, "김영희");
        type(email, R.id.edittextemailbody, "kim");
        type(email, R.id.edittextemailcompany, "olive.example");
        email.findViewById(R.id.textViewOK).performClick();
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("kim", shadowOf(host).getNextStartedActivity().getStringExtra("userId"));

        ActivityController<FindIdResultActivity> left = Robolectric.buildActivity(FindIdResultActivity.class).setup();
        View asked = page(left.get(), false);
        type(asked, R.id.editTextName, "김영희");
        type(asked, R.id.edittextemailbody, "kim");
        type(asked, R.id.edittextemailcompany, "olive.example");
        asked.findViewById(R.id.textViewOK).performClick();
        left.pause().stop().destroy(); // the user leaves before the answer comes
        waitUntil(() -> true);
        assertTrue(shadowOf(left.get()).peekNextStartedActivity() == null);
    }

    @Test
    public void memberResetsPasswordFromFindPassword() throws Exception {
        FindPwActivity find = Robolectric.buildActivity(FindPwActivity.class).setup().get();
        View phone = page(find, true);
        type(phone, R.id.idedittext, "lee");
        type(phone, R.id.editTextName, "이철수");
        type(phone, R.id.hintphonenumedittext, "01034567890");
        phone.findViewById(R.id.textViewNumberRequest).performClick();
        waitUntil(() -> dialogText().contains("인증번호가 발송"));
        phone.findViewById(R.id.textViewOK).performClick(); // the code not typed: refused
        waitUntil(() -> dialogText().contains("인증번호가 올바르지 않습니다"));
        assertTrue(shadowOf(find).peekNextStartedActivity() == null);
        type(phone, R.id.validnumedittext, sentNumber("01034567890"));
        phone.findViewById(R.id.textViewOK).performClick();
        waitUntil(() -> shadowOf(find).peekNextStartedActivity() != null);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(PwResetEmpActivity.class.getName(), next.getComponent().getClassName());

        PwResetEmpActivity reset = Robolectric.buildActivity(PwResetEmpActivity.class, next).setup().get();
        type(reset.getWindow().getDecorView(), R.id.edittextinput, "leeNew22");
        type(reset.getWindow().getDecorView(), R.id.edittextconfirm, "leeNew22");
        reset.findViewById(R.id.textviewok).performClick();
        waitUntil(() -> "leeNew22".equals(server.state().employee("1003").optString("password")));
    }

    @Test
    public void employeeResetsPasswordWithConfirmNumber() throws Exception {
        FindPwCompanyActivity find = Robolectric.buildActivity(FindPwCompanyActivity.class).setup().get();
        View root = find.getWindow().getDecorView();
        type(root, R.id.editTextName, "홍길동");
        type(root, R.id.editTextPhone, "01012345678");
        find.findViewById(R.id.textViewNumberRequest).performClick();
        waitUntil(() -> dialogText().contains("인증번호가 발송"));
        String sent = sentNumber("01012345678");

        type(root, R.id.editTextConfirmNumber, sent.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.textViewOK).performClick();
        waitUntil(() -> dialogText().contains("인증번호가 올바르지 않습니다"));
        assertTrue(shadowOf(find).peekNextStartedActivity() == null);

        type(root, R.id.editTextConfirmNumber, sent);
        find.findViewById(R.id.textViewOK).performClick();
        waitUntil(() -> shadowOf(find).peekNextStartedActivity() != null);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals("1001", next.getStringExtra("empId"));

        PwResetEmpActivity reset = Robolectric.buildActivity(PwResetEmpActivity.class, next).setup().get();
        View form = reset.getWindow().getDecorView();
        String[][] refused = {{"newpass1", "newpass2"}, {"abc", "abc"}, {"new pass", "new pass"}};
        for (String[] pw : refused) {
            type(form, R.id.edittextinput, pw[0]);
            type(form, R.id.edittextconfirm, pw[1]);
            reset.findViewById(R.id.textviewok).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("olive1234", server.state().employee("1001").optString("password"));
        }
        type(form, R.id.edittextinput, "hongNew1");
        type(form, R.id.edittextconfirm, "hongNew1");
        reset.findViewById(R.id.textviewok).performClick();
        waitUntil(() -> dialogText().contains("초기화"));

        assertFalse(loginThroughApp("01012345678", "olive1234"));
        assertTrue(loginThroughApp("01012345678", "hongNew1"));
    }
}

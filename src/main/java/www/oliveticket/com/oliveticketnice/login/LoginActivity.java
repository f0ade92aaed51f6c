package www.oliveticket.com.oliveticketnice.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.fragment.LoginEmpFragment;
import www.oliveticket.com.oliveticketnice.manager.AppManager;

//
// #로그인
// Hosts LoginEmpFragment (which holds the LoginEmpTapFragment form). The form calls successLogin()
// once the server accepted the login and the terms are agreed.

public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);

        TextView nav_title = findViewById(R.id.nav_title);
        nav_title.setText(R.string.app_login_title);

        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new LoginEmpFragment())
                    .commit();
        }
    }

    /**
     * 로그인 성공
     * Hands the caller (MainActivity, request 401/403) whether the app is still without a login
     * token under "isGuestMode", then closes.
     */
    public void successLogin() {
        Intent intent = new Intent();
        intent.putExtra("isGuestMode", AppManager.getInstance().isGuestMode());
        setResult(RESULT_OK, intent);
        finish();
    }
}

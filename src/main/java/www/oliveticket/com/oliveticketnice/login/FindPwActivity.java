package www.oliveticket.com.oliveticketnice.login;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.fragment.ByMyInfoFragment;

//
// #비밀번호 찾기 (개인)
// Hosts ByMyInfoFragment in its "pw" mode: the phone and email pages check the member and move on
// to PwResetEmpActivity, closing this screen.

public class FindPwActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);

        TextView nav_title = findViewById(R.id.nav_title);
        nav_title.setText(R.string.app_find_pw_title);

        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (savedInstanceState == null) {
            ByMyInfoFragment fragment = new ByMyInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "0");
            bundle.putString("activity", "pw");
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
        }
    }
}

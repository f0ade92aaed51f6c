package www.oliveticket.com.oliveticketnice.login;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.fragment.FindByPwEmpFragment;

//
// #비밀번호 찾기 (임직원)
// Hosts FindByPwEmpFragment, which checks the employee and moves on to PwResetEmpActivity,
// closing this screen.

public class FindPwCompanyActivity extends AppCompatActivity {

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
            FindByPwEmpFragment fragment = new FindByPwEmpFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "phone");
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
        }
    }
}

package www.oliveticket.com.oliveticketnice.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.manager.AppManager;

//
// #고객센터
// Shows the customer-center number and opening hours; the call button opens the dialer with it.

public class SettingCSCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_cs_center);

        TextView nav_title = findViewById(R.id.nav_title);
        nav_title.setText(R.string.app_cs_title);

        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView textViewCall = findViewById(R.id.textViewCall);
        textViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().phoneCallIntent(SettingCSCenterActivity.this, getString(R.string.app_cs_phone));
            }
        });
    }
}

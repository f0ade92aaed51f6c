package www.oliveticket.com.oliveticketnice.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.fragment.ByMyInfoFragment;

//
// #아이디 찾기
// Hosts ByMyInfoFragment in its "id" mode. The phone and email pages start this activity again
// with CLEAR_TOP | SINGLE_TOP and the found "userId" and "createDate", which arrive in onNewIntent
// and replace the form with the result.

public class FindIdResultActivity extends AppCompatActivity {

    private FrameLayout fragmentContainer;
    private LinearLayout linearLayoutResult;
    private TextView textViewResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_id_result);

        TextView nav_title = findViewById(R.id.nav_title);
        nav_title.setText(R.string.app_find_id_title);

        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fragmentContainer = findViewById(R.id.fragmentContainer);
        linearLayoutResult = findViewById(R.id.linearLayoutResult);
        textViewResult = findViewById(R.id.textViewResult);

        TextView textViewLogin = findViewById(R.id.textViewLogin);
        textViewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindIdResultActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        if (savedInstanceState == null) {
            ByMyInfoFragment fragment = new ByMyInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "0");
            bundle.putString("activity", "id");
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
        }

        showResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showResult(intent);
    }

    /**
     * Shows the found id and its sign-up date when the intent carries a "userId"; otherwise the
     * search form stays.
     */
    private void showResult(Intent intent) {
        String userId = intent.getStringExtra("userId");
        if (userId == null || userId.length() == 0) {
            return;
        }
        String createDate = intent.getStringExtra("createDate");
        textViewResult.setText(getString(R.string.app_find_id_result, userId, createDate == null ? "" : createDate));
        fragmentContainer.setVisibility(View.GONE);
        linearLayoutResult.setVisibility(View.VISIBLE);
    }
}

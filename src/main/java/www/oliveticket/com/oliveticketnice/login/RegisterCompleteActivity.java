/*
 * Final screen after registration: it shows a welcome text with one phrase coloured, and its
 * confirm button returns to MainActivity. The back key is ignored, so confirm is the only way out.
 * setTextViewColorPartial is static and depends on no activity state.
 */
package www.oliveticket.com.oliveticketnice.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class RegisterCompleteActivity extends AppCompatActivity {

    private Context mContext;

    //progress dialog
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_private_complete);

        //this activity의 context
        mContext = this;

        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        //페이지 하단 버튼
        TextView textViewConfirm = findViewById(R.id.textViewConfirm);

        TextView olivemobilememberwelcometextview = findViewById(R.id.olivemobilememberwelcometextview);

        // 0xffef373d is an ARGB int, and its 0xff alpha byte makes the colour fully opaque.
        setTextViewColorPartial(olivemobilememberwelcometextview, getString(R.string.olivemobilememberwelcome), getString(R.string.olivemobilememberwelcomered), 0xffef373d);

        //확인
        textViewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //메인 화면으로 이동
                Intent intent = new Intent(mContext, MainActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task has the
                // activities above it removed, including this one, and receives the Intent through
                // onNewIntent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    //back key
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Colours the first occurrence of subtext inside fulltext. For example, fulltext "Welcome
     * member" with subtext "member" gives i = 8 and a span from 8 to 14. subtext must occur in
     * fulltext, because indexOf returns -1 otherwise.
     */
    public static void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        // The cast holds because BufferType.SPANNABLE makes the TextView keep its text as a
        // Spannable.
        Spannable str = (Spannable) view.getText();
        int i = fulltext.indexOf(subtext);
        // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the span does not take
        // the colour.
        str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return;
    }
}

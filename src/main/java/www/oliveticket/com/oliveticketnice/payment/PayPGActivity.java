package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.customui.ProgressWebviewClient;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

//
// #PG 결제 (카드)
// Opens the PG payment page ("urlStr", titled "title") in a WebView. The page reports its end
// through the "CYAndroid" bridge: payment_complete() returns RESULT_OK (with the "ticketItem" the
// caller passed, if any); payment_fail(message) shows the message and, on OK, cancelPG() closes
// the screen. Back asks to cancel; cancelActivity() closes the screen unpaid.

public class PayPGActivity extends AppCompatActivity {
    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private final Handler handler = new Handler();
    private WebView webView;

    class AndroidBridge {

        @JavascriptInterface
        public void payment_complete() {
            handler.post(new Runnable() {
                public void run() {
                    completePG();
                }
            });
        }

        @JavascriptInterface
        public void payment_fail(final String message) {
            handler.post(new Runnable() {
                public void run() {
                    AppManager.getInstance().alertDialogError(mContext, message);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pg);

        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        TextView nav_title = findViewById(R.id.nav_title);
        String title = getIntent().getStringExtra("title");
        nav_title.setText(title != null ? title : getString(R.string.app_pay_title));

        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = findViewById(R.id.webView);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        webView.setWebViewClient(new ProgressWebviewClient(progressDialogWithTimeout));
        webView.addJavascriptInterface(new AndroidBridge(), "CYAndroid");

        // The PG page needs the login token to know whose payment it is.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", APPCons.getToken());
        webView.loadUrl(getIntent().getStringExtra("urlStr"), headers);
    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().alertDialogPayCancel(mContext);
    }

    private void completePG() {
        Intent intent = new Intent();
        if (getIntent().hasExtra("ticketItem")) {
            intent.putExtra("ticketItem", (Parcelable) getIntent().getParcelableExtra("ticketItem"));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 사용자 결제 취소: closes the screen unpaid.
     */
    public void cancelActivity() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * PG 결제 실패: after its message was shown, closes the screen unpaid.
     */
    public void cancelPG() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        progressDialogWithTimeout.dismiss();
        super.onDestroy();
    }
}

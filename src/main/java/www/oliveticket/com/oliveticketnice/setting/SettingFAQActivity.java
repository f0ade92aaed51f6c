package www.oliveticket.com.oliveticketnice.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.manager.APPCons;

/**
 * Shows the server's FAQ list page inside a WebView, with a back row in the header.
 */
public class SettingFAQActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        RelativeLayout rlayout = findViewById(R.id.nav_back_relativelayout);
        rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView  mWebview = findViewById(R.id.mywebview);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true); //자바스크립트 실행옵션
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //자바스크립트 새 창 열기 허용

        webSettings.setSupportMultipleWindows(false);    // 새창 띄우기 허용여부
        webSettings.setUseWideViewPort(true);    // 자세한 viewPort 생성 여부 설정
        webSettings.setLoadWithOverviewMode(true);    // 컨텐츠를 화면 크기에 맞게 축소
        webSettings.setBuiltInZoomControls(false);   // 줌 필요시 true
        // The later call wins, so built-in zoom is on, and the next line hides its on-screen
        // buttons.
        webSettings.setBuiltInZoomControls(true);   // 줌 필요시 true
        webSettings.setDisplayZoomControls(false);   // 줌 아이콘 없애기
        webSettings.setPluginState(WebSettings.PluginState.ON);   // 플러그인 설정
        webSettings.setAllowFileAccess(true);    // 파일엑세스
        webSettings.setSupportZoom(true);   // 위와 연관되어 함께 설정해야하는 것
        // Same values as set above on the same settings object.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setUseWideViewPort(true);
        // With a WebViewClient set, links open inside this WebView rather than handing off to a
        // browser app.
        mWebview.setWebViewClient(new WebViewClient()); // 클라이언트 설정

        String faqurl = APPCons.getURL() + "/webview/faq/list";
        mWebview.loadUrl(faqurl);
    }


    /**
     * 백키입력 이벤트 처리
     *
     * @category 백키입력 이벤트 처리
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
    }
}

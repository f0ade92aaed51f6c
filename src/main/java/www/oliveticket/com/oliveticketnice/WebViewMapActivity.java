/*
 * Displays a single web page, given by the "url" extra, in a WebView under a navigation bar with a
 * back button and a title. onCreate configures the WebView, appends an app marker to its user
 * agent, installs MyWebClient and loads the page. The optional "title" extra is stored, and
 * MyWebClient applies it each time a page finishes loading, falling back to a default label. The
 * nav back button and the system back key both close the activity rather than stepping through
 * page history.
 */
package www.oliveticket.com.oliveticketnice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import www.oliveticket.com.oliveticketnice.manager.AppManager;

public class WebViewMapActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * navTitle starts empty, so a missing "title" extra leads onPageFinished to the default label.
     */
    private String url, navTitle = "";
    private String mUrl;
    private TextView nav_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_map);
        mContext = this;
        // onBackPressed only defers to the default, so this click finishes the activity.
        RelativeLayout rlayoutback = findViewById(R.id.backrelativelaytou);
        rlayoutback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nav_title = findViewById(R.id.nav_title);
        WebView myWebView = findViewById(R.id.mywebview);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.setWebViewClient(new WebViewMapActivity.MyWebClient());


        String userAgent = myWebView.getSettings().getUserAgentString();
        // The marker is joined directly onto the default string with no separator, and is sent in
        // the User-Agent of every request from this WebView.
        myWebView.getSettings().setUserAgentString(userAgent + "CYAndroid");

        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        // The page starts loading before the title extra is read; that order is harmless because
        // the title is applied only in onPageFinished.
        myWebView.loadUrl(this.url);

        if (getIntent().getStringExtra("title") != null) {
            navTitle = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps navigation inside this WebView and sets the bar title once each load ends.
     */
    class MyWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            // In-page navigations load in this WebView as requested.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title is rewritten on every finished load, including later pages reached through
            // links, so the bar text stays the same across navigation.
            if (navTitle != null && navTitle.length() > 0) {
                nav_title.setText(navTitle);
            } else {
                nav_title.setText("상세보기");
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError (WebView view, final SslErrorHandler handler, SslError error) {
            if (error != null) {
                mUrl = error.getUrl();
                AppManager.getInstance().alertDialogOKCancel(mContext, "유효하지 않은 사이트입니다. 그래도 진입하시겠습니까?", "네", "아니오", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.proceed();
                    }
                });
            }
        }
    }
}

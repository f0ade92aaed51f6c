/*
 * Shows a web page, given by the launching intent's "urlStr" extra, inside a WebView. A back
 * control closes the screen, and an optional control opens the same URL in an outside app that
 * handles it. After each page finishes loading, the title bar shows that page's title, except for
 * URLs that contain a fixed substring, which get a fixed Korean label. The "hiddenExtension" extra
 * hides the outside-app control.
 */
package www.oliveticket.com.oliveticketnice.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.oliveticket.com.oliveticketnice.R;

public class EventDetailActivity extends Activity {

    private TextView naviTitleTextView;

    private WebView webView;

    /**
     * Set once from the intent in onCreate. The outside-app click listener reads it later, when
     * the user taps, and by then it has been assigned.
     */
    private String urlStr;
    private boolean hiddenExtension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        naviTitleTextView = findViewById(R.id.naviTitleTextView);

        webView = findViewById(R.id.webView);

        RelativeLayout showRelativeLayout = findViewById(R.id.showRelativeLayout);
        showRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with the page URL passes it to whichever installed app handles that
                // kind of URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                startActivity(intent);
            }
        });

        RelativeLayout backButtonRelativeLayout = findViewById(R.id.backButtonRelativeLayout);
        backButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        urlStr = getIntent().getStringExtra("urlStr");

        hiddenExtension = getIntent().getBooleanExtra("hiddenExtension", false);
        // The extra defaults to false, so the outside-app control stays visible when a caller does
        // not send it.
        showRelativeLayout.setVisibility(hiddenExtension ? View.GONE : View.VISIBLE);

        webView.loadUrl(urlStr);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The substring may appear anywhere in the final URL. Any other page falls back to
                // the WebView's own title for that page.
                if (url.contains("stellastyle")) {
                    naviTitleTextView.setText("스텔라 쥬얼리");
                } else {
                    naviTitleTextView.setText(view.getTitle());
                }
            }
        });

    }
}

/*
 * Shows the server's event list page in a WebView with pull-to-refresh, and sends certain links to
 * a separate screen. onCreate builds the list address from APPCons.getURL(), and onCreateView
 * configures the WebView and loads that address. A swipe reloads the same address. A custom client
 * checks each page start: an address containing either of two fixed substrings is stopped in the
 * WebView and opened in EventDetailActivity instead, so the list stays on screen.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.customui.ProgressWebviewClient;
import www.oliveticket.com.oliveticketnice.event.EventDetailActivity;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class MyWebviewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "url";
    private String urlParam;
    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private final Handler handler = new Handler();

    private SwipeRefreshLayout mSwipeRefresh;
    private class AndroidBridge {
        @JavascriptInterface
        public void setMessage(final String arg) {
            handler.post(new Runnable() {
                public void run() {


                }
            });
        }
    }

    public MyWebviewFragment() {

    }

    public static MyWebviewFragment newInstance(String urlStr) {
        MyWebviewFragment fragment = new MyWebviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, urlStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance; both refresh handlers rebuild the address the same way
        // before reloading.
        urlParam = APPCons.getURL()+  "/webview/event/list";
    }

    WebView mywebview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certificationme, container, false);
        mContext = getContext();
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        mywebview = view.findViewById(R.id.mywebview);
        mywebview.setWebViewClient(new ProgressWebviewClient(progressDialogWithTimeout){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The base client's hook runs first, then the address is checked. A matching
                // address goes to EventDetailActivity with the full URL, and stopLoading keeps the
                // WebView on the current list page instead of navigating.
                super.onPageStarted(view, url, favicon);
                // showEventDetail

                if (url.contains("stellastyle")) {
                    showEventDetail(url);
                    view.stopLoading();
                }else if (url.contains("haruaeshop")) {
                    showEventDetail(url);
                    view.stopLoading();
                }

            }
        });

        WebSettings webSettings = mywebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        // Together with setLoadWithOverviewMode, the page is laid out at its viewport width and
        // then zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDisplayZoomControls(false);  // hide the on-screen zoom controls
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);

        // Every load skips the HTTP cache, so each refresh fetches the current list from the
        // server.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        mSwipeRefresh = view.findViewById(R.id.swype_layout);
        // This anonymous listener is the one registered on the swipe layout; it differs from the
        // fragment's own onRefresh only in showing the progress dialog first.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                progressDialogWithTimeout.show();

                // When offline, the spinner is cleared so it does not keep spinning, and nothing
                // is reloaded.
                if (!AppUtil.isNetworkCheck(mContext)) {
                    if (mSwipeRefresh != null) {
                        mSwipeRefresh.setRefreshing(false);
                    }
                    return;
                }
                urlParam = APPCons.getURL()+  "/webview/event/list";
                if (mywebview != null && mSwipeRefresh != null) {
                    mywebview.loadUrl(urlParam);

                    if (mSwipeRefresh != null) {
                        // The spinner stops as soon as loadUrl is issued, not when the page
                        // finishes loading.
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            }
        });
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.lust));
        // The first load happens only after the client and settings above are in place, so even
        // the first page gets the redirect check.
        mywebview.loadUrl(urlParam);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Same steps as the swipe listener, minus the progress dialog: when offline it returns
        // with the spinner cleared, otherwise it rebuilds the address and reloads.
        if (!AppUtil.isNetworkCheck(mContext)) {
            if (mSwipeRefresh != null) {
                mSwipeRefresh.setRefreshing(false);
            }
            return;
        }
        urlParam = APPCons.getURL()+  "/webview/event/list";
        if (mywebview != null && mSwipeRefresh != null) {
            mywebview.loadUrl(urlParam);

            if (mSwipeRefresh != null) {
                mSwipeRefresh.setRefreshing(false);
            }
        }
    }

    private void showEventDetail(String urlStr){
        // The detail screen receives the matched address under the "urlStr" extra. mContext is set
        // in onCreateView, so this needs the view to exist first.
        Intent intent = new Intent(mContext, EventDetailActivity.class);
        intent.putExtra("urlStr", urlStr);
        startActivity(intent);
    }
}

package www.oliveticket.com.oliveticketnice.customui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that shows the given progress dialog while a page loads and closes it when the page
 * has finished or failed.
 */
public class ProgressWebviewClient extends WebViewClient {

    private ProgressDialogWithTimeout progressDialogWithTimeout;

    public ProgressWebviewClient(ProgressDialogWithTimeout progressDialogWithTimeout) {
        this.progressDialogWithTimeout = progressDialogWithTimeout;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressDialogWithTimeout != null) {
            progressDialogWithTimeout.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressDialogWithTimeout != null) {
            progressDialogWithTimeout.dismiss();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (progressDialogWithTimeout != null) {
            progressDialogWithTimeout.dismiss();
        }
    }
}

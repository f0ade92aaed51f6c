/*
 * Hosts a WebView that loads the page named by the "Url" argument and lets that page drive native
 * navigation through a JavaScript bridge registered as CYAndroid. Each bridge method posts its
 * work to a Handler before touching the activity, because JavaScript interface calls arrive on a
 * background thread. The bridge can open the password-finding screen or the login screen, or
 * finish the host activity. A nested chrome client class turns script alert and confirm calls into
 * native dialogs that block the page until answered.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.login.FindPwActivity;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.login.TermsConditionActivity;

public class FindIdPrivateAuthFragment extends Fragment {
    private static final String ARG_PARAM1 = "type";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    TextView idguidetextview;
    TextView pwguidetextview;
    String inputid;
    String inputpw;

    /**
     * Created with no looper argument, so it binds to the thread that builds the fragment,
     * normally the main thread, where the bridge runnables then run.
     */
    private final Handler handler = new Handler();


    public FindIdPrivateAuthFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the given value under the "type" key, which onCreate reads back into mParam1.
     */
    public static FindIdPrivateAuthFragment newInstance(String param1) {
        FindIdPrivateAuthFragment fragment = new FindIdPrivateAuthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_webviewfind, container, false);
        WebView webView = view.findViewById(R.id.mywebview);
        WebSettings mWebSettings = webView.getSettings();

        mWebSettings.setJavaScriptEnabled(true); // 자바 스크립트 사용여부
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 새창을 띄우기 허용 여부
        mWebSettings.setSupportMultipleWindows(false); // 새창 띄우기 허용여부
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true); //화면 사이즈 맞추기 허용 여부
        // The second setBuiltInZoomControls call wins, so pinch zoom is enabled while
        // setDisplayZoomControls(false) keeps the on-screen zoom buttons hidden.
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setBuiltInZoomControls(true); //화면 줌 허용여부
        mWebSettings.setDisplayZoomControls(false); //화면 확대축소 허용여부

        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setSupportZoom(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // 페이지 이동을 웹뷰 안에서 처리
        webView.setWebViewClient(new WebViewClient());
        // The page calls these as CYAndroid.methodName(); only methods marked @JavascriptInterface
        // can be reached from script.
        webView.addJavascriptInterface(new AndroidBridge(), "CYAndroid");
        webView.setWebChromeClient(new WebChromeClient());

        // The page address comes only from the "Url" argument, so the arguments bundle must be
        // non-null and hold that key.
        webView.loadUrl(getArguments().getString("Url"));


        return view;
    }

    /**
     * Switches both guide texts to the phone-authentication prompts, then opens the terms consent
     * screen. CLEAR_TOP with SINGLE_TOP brings an existing instance of that screen to the front
     * instead of stacking a new one.
     */
    private void loginProcess() {
        idguidetextview.setText(R.string.pleasephonenum);    // 기본 핸드폰 인증 문구로 유도
        pwguidetextview.setText(R.string.pleaseyourinfoagain);


        Intent intent = new Intent(getActivity(),TermsConditionActivity.class);     //회원가입 약관동의 페이지로 이동
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /**
     * Methods exposed to page script. Each one posts its work to handler, so activity calls run on
     * the main thread rather than the bridge thread.
     */
    class AndroidBridge {

        @JavascriptInterface
        public void setMessage(final String arg) {
            handler.post(new Runnable(){
                public void run() {
                }
            });
        }


        @JavascriptInterface
        public void show_findPw() {
            handler.post(new Runnable(){
                public void run() {
                    // Clears any screens above an existing FindPwActivity in the task and reuses
                    // that instance.
                    Intent intent = new Intent(getActivity(),FindPwActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void show_login() {
            handler.post(new Runnable(){
                public void run() {
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void webview_close() {
            handler.post(new Runnable(){
                public void run() {
                    // Requires the fragment to still be attached when the runnable runs, because
                    // getActivity returns null after detach.
                    getActivity().finish();
                }
            });
        }


    }


    /**
     * Shows script alert and confirm dialogs natively. Returning true tells the WebView the dialog
     * is handled, and the script waits until result is confirmed or cancelled.
     */
    public class MyChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled, so the only way out is OK, which always confirms the
            // result and lets the script continue.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("알림")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        };

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // "네" confirms and "아니오" cancels, so the script's confirm() returns true or false
            // respectively.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("알림")
                    .setMessage(message)
                    .setPositiveButton("네",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        };
    }



}

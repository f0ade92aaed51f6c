/*
 * Shows notice pages in a WebView, with an optional tab strip that switches between a general
 * notice list and a company notice list. onCreate builds the tabs from the stored company id and
 * the login state, sets up the WebView, and then loads the general list. Selecting a tab sets
 * isNoticeCompany and calls setupTab and loadWebView. loadWebView reads that flag and companyId to
 * pick the server path.
 */
package www.oliveticket.com.oliveticketnice.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.customui.ProgressWebviewClient;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class SettingNoticeActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener{

    private Context mContext;
    private TabLayout tabLayout;
    private WebView mywebview;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Text form of the current company id. It decides whether any tabs are built and goes into the
     * company notice URL as a query value.
     */
    private String companyId="";
    private ConstraintLayout constraintLayoutTop;
    /**
     * True only while the second tab is selected; loadWebView reads it to choose the company list
     * path.
     */
    private boolean isNoticeCompany=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notice);
        mContext = SettingNoticeActivity.this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        ImageButton btn =findViewById(R.id.imageViewBack);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        constraintLayoutTop =findViewById(R.id.constraintLayoutTop);
        tabLayout = findViewById(R.id.tabLayout);
        companyId = "" + AppManager.getInstance().getCompanyInfo().getCompanyId();

        // With no company id there is no company list to offer, so the strip stays hidden and no
        // tabs or listener are added.
        if(companyId ==null || companyId.equals("")){
            constraintLayoutTop.setVisibility(View.GONE);
        }else{

            tabLayout.addTab(tabLayout.newTab().setText("전체"));
            // The strip is hidden by default and appears only when a logged-in user gets the
            // second tab, so a lone tab is never shown.
            constraintLayoutTop.setVisibility(View.GONE);

            if(AppManager.getInstance().hasLoginToken()) {
                constraintLayoutTop.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText("사내"));
            }

            tabLayout.addOnTabSelectedListener(this);

            // Paints tab 0 as selected. setupTab does nothing without a login token, which is also
            // the case in which only one tab exists.
            setupTab(0);
        }
        mywebview =findViewById(R.id.mywebview);

        WebSettings settings = mywebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(false);
        // The later call wins, so pinch zoom is on, while setDisplayZoomControls(false) below
        // hides the on-screen zoom buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setAllowFileAccess(true);


        settings.setSupportZoom(true);
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.getSettings().setLoadWithOverviewMode(true);
        mywebview.getSettings().setUseWideViewPort(true);
        // The client receives the same dialog that loadWebView shows before each load.
        mywebview.setWebViewClient(new ProgressWebviewClient(progressDialogWithTimeout));

        loadWebView();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        setupTab(position);

        // Position 1 exists only when the second tab was added; any other position falls back to
        // the general list.
        if(position ==1){
            isNoticeCompany = true;
        }else{
            isNoticeCompany = false;
        }
        loadWebView();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Swaps the left and right background drawables so the chosen tab looks active. The first
     * child of tabLayout is the strip holding the tab views, and its child 1 exists only after the
     * second tab was added, which the login-token check guards. Both branches set grey text for
     * unselected tabs and white for the selected one.
     */
    private void setupTab(int selectNumber){

        if(selectNumber ==0) {
            if(AppManager.getInstance().hasLoginToken()) {
                final View view0 = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
                view0.setBackgroundResource(R.drawable.menucal_menutap_left_on);
                final View view1 = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1);
                view1.setBackgroundResource(R.drawable.menucal_menutap_right_off);

                tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#ffffff"));
            }
        }else {
            if(AppManager.getInstance().hasLoginToken()) {

                final View view0 = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
                view0.setBackgroundResource(R.drawable.menucal_menutap_left_off);
                final View view1 = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1);
                view1.setBackgroundResource(R.drawable.menucal_menutap_right_on);
                tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#ffffff"));

            }

        }
    }



    private void loadWebView(){
        // When show() reports false, no URL is loaded.
        if(!progressDialogWithTimeout.show()){
            return;
        }
        String subUrl = "";

        if(isNoticeCompany){
            // For example, company id 7 gives base URL +
            // "/webview/notice/company/list?companyId=7".
            subUrl = "/webview/notice/company/list?companyId=" + companyId;
        }else {
            subUrl = "/webview/notice/list";
        }

        mywebview.loadUrl(APPCons.getURL() + subUrl);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

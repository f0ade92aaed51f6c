/*
 * Shows a dimmed popup that pages through the notice records passed in the intent under
 * newPopupRecords, loading each one into a WebView by notice id and type. currentIdx points at the
 * next record to load and currentNoticeId at the one showing. nextNoticePopop loads a record and
 * advances them, and isNextNotice checks whether any are left. The close, do-not-show-again and
 * update-close buttons each advance, or finish the activity once the records run out.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.base.BaseActivity;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.customui.ProgressWebviewClient;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.PopupRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class NoticePopupActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView textViewClose;
    private TextView textViewPage;
    private TextView textViewRepeat;
    private ArrayList<PopupRecord> newPopupRecords = new ArrayList<>();
    /**
     * Index of the next record to load, not the one on screen; nextNoticePopop increments it after
     * each load.
     */
    private int currentIdx = 0;
    /**
     * Id of the notice on screen, which the repeat button saves.
     */
    private long currentNoticeId = 0;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    
    //업데이트 관련
    private ConstraintLayout constraintLayoutUpdate;
    private TextView textViewUpdateTitle;
    private TextView textViewUpdateContent;
    private TextView textViewUpdateClose;
    
    /**
     * Controls the update panel; onCreate sets it to false, so the panel starts hidden and the
     * first notice loads at once.
     */
    private boolean checkPopup = false;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientation(NoticePopupActivity.this);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Darkens the screen behind the popup window.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f; // dim : 0.0f - 1.0f
        this.getWindow().setAttributes(lp);

        setContentView(R.layout.activity_notice_popup);
        
        mContext = this;

        progressDialogWithTimeout = AppUtil.createSendingDialog(NoticePopupActivity.this);

        webView = findViewById(R.id.webView);
        // The client receives the same progress dialog that nextNoticePopop shows before each
        // load.
        ProgressWebviewClient progressWebviewClient = new ProgressWebviewClient(progressDialogWithTimeout);
        webView.setWebViewClient(progressWebviewClient);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true); // javascript가 window.open()을 사용할 수 있도록 설정
        ws.setSupportMultipleWindows(false); // 윈도우 창 여러개를 사용할 수 있는지
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setSupportZoom(true);

        ws.setAllowFileAccess(true); // 웹뷰 내 파일 액세스 활성화

        // Pages are fetched fresh each time rather than from the cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        textViewClose = findViewById(R.id.textViewClose);
        textViewClose.setOnClickListener(this);
        textViewRepeat = findViewById(R.id.textViewRepeat);
        textViewRepeat.setOnClickListener(this);
        textViewPage = findViewById(R.id.textViewPage);

        // 업데이트창
        constraintLayoutUpdate = findViewById(R.id.constraintLayoutUpdate);
        textViewUpdateTitle = findViewById(R.id.textViewUpdateTitle);
        textViewUpdateContent = findViewById(R.id.textViewUpdateContent);
        textViewUpdateClose = findViewById(R.id.textViewUpdateClose);
        textViewUpdateClose.setOnClickListener(this);
        
        checkPopup = false;
        
        Intent intent = getIntent();
        // May be null when the extra is absent; isNextNotice checks for that before any record is
        // read.
        newPopupRecords = intent.getParcelableArrayListExtra("newPopupRecords");

        setupUpdateView(checkPopup);
        
        if(!checkPopup) {
            if(isNextNotice()) {
                nextNoticePopop();
            }
        }
    }

    /**
     * When the progress dialog reports it could not be shown, nothing is loaded and the index
     * stays put. Otherwise the page label is set before advancing: with 3 records and currentIdx 0
     * it reads 1/3, record 0 is loaded, and currentIdx becomes 1.
     */
    private void nextNoticePopop(){
        boolean showing = progressDialogWithTimeout.show();
        if (!showing) {
            return;
        }

        // 다음 페이지 로드
        textViewPage.setText((this.currentIdx+1)+"/"+newPopupRecords.size());
        if (isNextNotice()) {
            String url = APIManager.getInstance().apiURL("/webview/popup/view?noticeId=");
            PopupRecord record = newPopupRecords.get(currentIdx);
            long noticeId = record.getNoticeId();
            String noticeType = record.getNoticeType();
            webView.loadUrl(url+noticeId+"&noticeType="+noticeType);
            currentNoticeId = noticeId;
            currentIdx++;
        }
    }

    /**
     * True while currentIdx is below the list size, meaning some record is still unloaded, and
     * false for a null or empty list. With 3 records it is true for indexes 0 to 2 and false at 3.
     */
    private boolean isNextNotice() {
        if (newPopupRecords != null && newPopupRecords.size() > 0) {
            if (currentIdx + 1 <= newPopupRecords.size()) {
                return true;
            }
        }
        return false;
    }

    private void setupUpdateView(boolean show){
        if(show) {
            constraintLayoutUpdate.setVisibility(View.VISIBLE);
            textViewUpdateTitle.setText("신규 업데이트 내용");
            textViewUpdateContent.setText(R.string.updateContents);
        } else {
            constraintLayoutUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Overriding without calling super ignores the back key, so only the buttons close the popup.
     */
    @Override
    public void onBackPressed() {
        // 뒤로가기 비활성화
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textViewRepeat:
                // Stores the showing notice's id through AppManager before moving on.
                AppManager.getInstance().saveCheckPopup(mContext, currentNoticeId+"");
                if(isNextNotice()) {
                    nextNoticePopop();
                } else {
                    finish();
                }
                break;
            case R.id.textViewClose:
                if(isNextNotice()) {
                    nextNoticePopop();
                } else {
                    finish();
                }
                break;
            // The update panel is hidden only if another notice follows; otherwise the activity
            // finishes with it.
            case R.id.textViewUpdateClose:
                if(isNextNotice()) {
                    setupUpdateView(false);
                    nextNoticePopop();
                } else {
                    finish();
                }
                break;
        }
    }
}

/*
 * Shows a dimmed payment screen for the one gift record passed in the intent under "item" and
 * lists it as a header row with two fixed body rows. The apply button acts only when the agree-all
 * state is on and the adapter validates. If the company's PG type is "NICEPG", the screen returns
 * the gift id to its caller under RESULT_NICE_PG. Otherwise it opens the payment module URL when
 * the "com.nice.appcard" package is installed, or offers a store install. A payment result
 * carrying an "OTC" value is posted with the gift id and installment to the nonpg endpoint, and
 * the screen finishes with RESULT_OK when the server answers "OK".
 */
package www.oliveticket.com.oliveticketnice.olivegift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.welbenia.kisvanmobile.Module.PayModule;

import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.base.BaseActivity;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;
import www.oliveticket.com.oliveticketnice.olivegift.adapter.OliveGiftPayAdapter;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class OliveGiftPayActivity extends BaseActivity {

    private static final String TAG = "OliveGiftPayActivity";

    /**
     * Result code the caller receives, with a "giftId" extra, when the company uses the NICEPG
     * type and payment is not started here.
     */
    public static final int RESULT_NICE_PG = 99;
    private static final int REQUEST_CODE_TRANSFER = 112;
    private static final int REQUEST_CODE = 11;
    private static final int REQUEST_CODE_NONPG = 113;

    private Context mContext;

    private RecyclerView recyclerView;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Holds the "OTC" value returned by the payment module before it is sent to the server.
     */
    private String otcKey = "";
    /**
     * Starts as the lump-sum label and is replaced by the text of the option picked in
     * showDialogPopup; it is turned into "00" before the save request when it is still the
     * lump-sum label or empty.
     */
    private String installment = "일시불";
    private OliveGiftRecord item;
    private OliveGiftPayAdapter giftAdapter;
    /**
     * Gates clickChargeButton: while false, the apply button does nothing.
     */
    private boolean isCheckAll = false;

    private TextView textViewApply;
    private TextView textViewCheckAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientation( this );
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND with 0.7 darkens whatever lies behind this window, so the screen shows
        // as an overlay.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView( R.layout.activity_point_gift_pay );

        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        // The caller must supply "item": createList, the sell price and the save request all
        // dereference it.
        item = getIntent().getParcelableExtra("item");

        // Writes the current user's employee id into a shared static field that the payment URL
        // builders read as partner id, so it is set here before any payment URL can be built.
        APPCons.CONS_NONPG_PARTNER_ID = AppManager.getInstance().getCurrentUserInfo().getEmpId();

        ImageButton imageButtonClose = findViewById( R.id.imageButtonClose );
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textViewApply = findViewById( R.id.textViewApply );
        textViewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickChargeButton();
            }
        });

        textViewCheckAll = findViewById(R.id.textViewCheckAll);
        textViewCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCheckAll();
            }
        });

        recyclerView = findViewById( R.id.itemrecyclerview );
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter gets both the row list and the gift record; its validation and gift item are
        // read back in clickChargeButton.
        giftAdapter = new OliveGiftPayAdapter( mContext, createList(), item );
        recyclerView.setAdapter( giftAdapter );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ( requestCode == REQUEST_CODE ) {
            if ( resultCode == RESULT_OK ) {
                // On success the shared pages are refreshed and RESULT_OK is passed up before
                // closing.
                APPCons.updatePages();
                setResult( RESULT_OK );
                finish();
            }
        } else if( requestCode == KIS_APPCARD_CALL_PAYMENT ) { // 결제 결과 콜백
            if (resultCode == Activity.RESULT_OK ) { // 정상처리 결과값 받을경우
                String result = data.getStringExtra( "OTC" );
                // Without an "OTC" extra no save request is sent and the screen stays open.
                if( result != null ) {
                    otcKey = result;
                    // Example: with nothing picked, "일시불" becomes "00"; a picked option such as
                    // "3개월" is sent unchanged. The field itself is overwritten, so a later attempt
                    // also sends "00".
                    if ( installment.equals( "일시불" ) || installment.equals( "" ) ) {
                        // 일시불일땐 안줌
                        installment = "00";
                    }
                    requestAPISaveNonPG( otcKey, item.getGiftId(), installment );
                }
            }
        } else if( requestCode == KIS_APPCARD_CALL_MAIN || requestCode == KIS_APPCARD_CALL_ADD_CARD ) {
            // nothing to do
        } else {
            if ( resultCode == Activity.RESULT_OK ) {
                finish();
            }
        }
    }

    /**
     * The header row is the passed record itself, with its view type changed in place, followed by
     * two body rows built from string resources. The second body row has an empty detail-none
     * text.
     */
    private ArrayList<OliveGiftRecord> createList() {

        ArrayList<OliveGiftRecord> items = new ArrayList<>();

        item.setViewType( OliveGiftPayAdapter.VIEW_HEADER );
        items.add( item );


        OliveGiftRecord record = new OliveGiftRecord();
        record.setViewType( OliveGiftPayAdapter.VIEW_BODY );
        record.setSection( getString(R.string.gift_pay_body_first) );
        record.setDetail( getString(R.string.gift_pay_body_first_detail) );
        record.setDetailNone( getString(R.string.gift_pay_body_first_detail_none) );
        items.add( record );


        OliveGiftRecord record2 = new OliveGiftRecord();
        record2.setViewType( OliveGiftPayAdapter.VIEW_BODY );
        record2.setSection( getString(R.string.gift_pay_body_second) );
        record2.setDetail( getString(R.string.gift_pay_body_second_detail) );
        record2.setDetailNone( "" );
        items.add( record2 );

        return items;
    }

    /**
     * Returns silently unless agree-all is on and the adapter reports valid input. The NICEPG
     * branch takes the gift id from the adapter's gift item, not from the intent record.
     */
    private void clickChargeButton() {

        if ( !isCheckAll ) {
            return;
        }

        if ( giftAdapter.isValidation() ) {


            if ( APPCons.COMPANY_INFO.getPgType().equals( "NICEPG" ) ) {
                long giftId = giftAdapter.getGiftItem().getGiftId();
                Intent intent = new Intent();
                intent.putExtra( "giftId", giftId );
                setResult( RESULT_NICE_PG, intent);
                finish();
            }
            else {
                // NPG결제를 위한 처리
                boolean check = isInstallStatus();
                if ( check ) {
                    // The sell price is narrowed to int for the payment URL.
                    int sellPrice = (int) item.getSellPrice();
                    requestKisAppCardPayment( sellPrice );
                } else {
                    // When the payment package is not found, the user is asked to install it
                    // instead of paying.
                    installApp();
                }
            }
        }
    }

    /**
     * Flips the agree-all state, pushes it into the adapter, then sets the label and the apply
     * button color: "lust" when agreed, light gray when not.
     */
    private void clickCheckAll() {
        isCheckAll = !isCheckAll;
        giftAdapter.setupCheckAll( isCheckAll );
        if ( isCheckAll ) {
            textViewCheckAll.setText("전체해제");
            textViewApply.setBackgroundColor( ContextCompat.getColor( mContext.getApplicationContext(), R.color.lust ) );
        } else {
            textViewCheckAll.setText("전체동의");
            textViewApply.setBackgroundColor( ContextCompat.getColor( mContext.getApplicationContext(), R.color.beacon_menu_light_gray ) );
        }
    }

    /**
     * Public: sets the agree-all state and the matching label and button color without calling
     * back into the adapter's setupCheckAll.
     */
    public void updateCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
        if ( isCheckAll ) {
            textViewCheckAll.setText("전체해제");
            textViewApply.setBackgroundColor( ContextCompat.getColor( mContext.getApplicationContext(), R.color.lust ) );
        } else {
            textViewCheckAll.setText("전체동의");
            textViewApply.setBackgroundColor( ContextCompat.getColor( mContext.getApplicationContext(), R.color.beacon_menu_light_gray ) );
        }
    }

    /**
     * Public: offers the given installment options; the tapped text becomes the installment sent
     * with the save request and is passed to the adapter.
     */
    public void showDialogPopup(String[] items) {
        AlertDialog.Builder alert = new AlertDialog.Builder( mContext );
        alert.setTitle( "할부개월을 선택해주세요" );
        alert.setItems( items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                installment = items[which];
                giftAdapter.updateInstallment( installment );
            }
        }).show();
    }

    /**
     * Does nothing when the network check fails or the progress dialog's show call returns false.
     * Otherwise it posts a form with otcCode, giftId and installment, with the stored token as
     * Authorization.
     */
    private void requestAPISaveNonPG(String otcCode, long giftId, String installment) {
        if ( !AppUtil.isNetworkCheck(mContext) ) return;
        if ( !progressDialogWithTimeout.show("requestAPISaveNonPG") ) return;

        RequestQueue requestQueue = APIManager.getInstance( mContext ).getRequestQueue();
        String url = APPCons.getURL() + "/api/olivegift/nonpg";
        StringRequest apiRequest = new StringRequest( Request.Method.POST, url, new Response.Listener<String> () {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject( response.toString() );
                    String resultCd = jsonObject.getString( "resultCode" );
                    // Only "OK" closes the screen with RESULT_OK. Any other code shows the
                    // another-login dialog when isAnotherLogin matches it, or else an error toast.
                    if ( "OK".equals( resultCd ) ) {
                        setResult( Activity.RESULT_OK );
                        finish();
                    } else {
                        if ( AppManager.getInstance().isAnotherLogin( resultCd ) ) {
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        } else {
                            AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject );
                        }
                    }
                } catch (Exception localException) {
                    AppManager.getInstance().toastError(mContext, localException.getLocalizedMessage());
                } finally {
                    // Runs after success, server error and JSON parse failure alike, so the dialog
                    // is closed in every outcome of the response handler.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                VolleyLog.e(getClass().toString(), paramVolleyError.getMessage());
                // Transport failures also dismiss the dialog, and the screen stays open so the
                // user can retry.
                AppManager.getInstance().toastError( mContext, paramVolleyError.getLocalizedMessage() );
                progressDialogWithTimeout.dismiss();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("otcCode", otcCode );
                // The gift id is sent as its decimal text, for example 1024 becomes "1024".
                map.put("giftId", "" + giftId );
                map.put("installment", installment );
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put( "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8" );
                headers.put( "Accept", "application/json" );
                headers.put( "Authorization", APPCons.getToken() );
                return headers;
            }
        };

        requestQueue.add( apiRequest );
    }

    /**
     * Builds the payment URL from the shared partner, merchant, color and id values plus the
     * price. It opens the URL with ACTION_VIEW, and the reply arrives in onActivityResult under
     * KIS_APPCARD_CALL_PAYMENT. Failures are only logged, so the user sees no message.
     */
    private void requestKisAppCardPayment(int sellPrice) {
        try {
            String url = PayModule.getCallPaymentUrl(
                    APPCons.CONS_NONPG_PARTNER_CD,
                    APPCons.CONS_NONPG_PARTNER_ID,
                    APPCons.CONS_NONPG_MERCHANT_CD,
                    sellPrice,
                    APPCons.CONS_NONPG_RGB,
                    APPCons.CONS_NONPG_ID_CD );
            Log.d(TAG, url );
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(url));
            startActivityForResult(intent, KIS_APPCARD_CALL_PAYMENT);
        } catch (Exception localException) {
            Log.d(TAG, localException.getLocalizedMessage() );
        }
    }

    /**
     * Opens the module's add-card screen through a URL built from the same shared values, with no
     * price.
     */
    private void requestKisAppCardAddCard() {
        String url = PayModule.getCallAddCardUrl(
                APPCons.CONS_NONPG_PARTNER_CD,
                APPCons.CONS_NONPG_PARTNER_ID,
                APPCons.CONS_NONPG_MERCHANT_CD,
                APPCons.CONS_NONPG_RGB,
                APPCons.CONS_NONPG_ID_CD );
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(url));
        startActivityForResult(intent, KIS_APPCARD_CALL_PAYMENT);
    }

    /**
     * Opens the module's main screen; its result is matched and ignored in onActivityResult.
     */
    private void requestKisAppCardMain() {
        String url = PayModule.getCallMainUrl(
                APPCons.CONS_NONPG_PARTNER_CD,
                APPCons.CONS_NONPG_PARTNER_ID,
                APPCons.CONS_NONPG_MERCHANT_CD,
                APPCons.CONS_NONPG_RGB,
                APPCons.CONS_NONPG_ID_CD );
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(url));
        startActivityForResult(intent, KIS_APPCARD_CALL_MAIN);
    }

    /**
     * Returns true only when getApplicationInfo finds the package; NameNotFoundException leaves it
     * false.
     */
    private boolean isInstallStatus() {
        boolean status = false;
        PackageManager pm = getPackageManager();
        try {
            pm.getApplicationInfo("com.nice.appcard", PackageManager.GET_META_DATA);
            status = true;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
        return status;
    }

    /**
     * Request codes for the payment module screens, matched in onActivityResult.
     */
    private static final int KIS_APPCARD_CALL_PAYMENT = 3000;
    private static final int KIS_APPCARD_CALL_ADD_CARD = 3001;
    private static final int KIS_APPCARD_CALL_MAIN = 3002;

    /**
     * Asks before leaving the app: "설치" opens the store page for the payment package, and "취소"
     * just closes the dialog.
     */
    private void installApp() {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle("알림");
        String message = "안전한 결제를 위한 앱 설치가 필요합니다.\n모바일결제 통합모듈을 설치하시겠습니까?";
        localBuilder.setMessage(message);
        localBuilder.setNegativeButton("취소", null);
        localBuilder.setPositiveButton("설치", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int whichButton) {
                Uri localUri = Uri.parse("market://details?id=com.nice.appcard");
                Intent apm = new Intent(Intent.ACTION_VIEW, localUri);
                startActivity(apm);
            }
        });
        localBuilder.show();
    }
}

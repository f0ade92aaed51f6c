/*
 * Shows one ticket fetched from the server, lists its items, and lets the user pay by barcode or
 * by a Bluetooth LE device scan, then complete or cancel the ticket. onResume reads the intent and
 * calls requestAPIShowTicketDetail, whose response goes through updateTicket, which builds the
 * payment pager (setupPaymentView) and starts the selected method (setupPaymentTabButton). For
 * BLE, setBleScanFn creates the scan and UART managers; when a device is found,
 * bleConnectionCallback sends the padded barcode through the UART manager, and mUartCallback ends
 * vibration and the connection. All the code shares selectPayment, barcode and the ticket fields,
 * and uses a single in-layout popup whose use is guarded by isShowPopup and isAnotherLogin.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;

import hch.slg.bcx.bcxslg.dto.PaymentDataDto;
import hch.slg.bcx.bcxslg.dto.ReceiptDto;
import hch.slg.bcx.bcxslg.dto.ReceiptHashMapDto;
import hch.slg.bcx.bcxslg.manager.BeaconyxBleScanManager;
import hch.slg.bcx.bcxslg.manager.BeaconyxCommManager;
import hch.slg.bcx.bcxslg.manager.BeaconyxUartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.beacon.BeaconBarcodeFragment;
import www.oliveticket.com.oliveticketnice.beacon.BeaconBleFragment;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.TicketMapper;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * Handles taps on imageViewApply and imageViewCancel, registered in onCreate, through the onClick
 * method at the bottom of the class, which ignores every tap while a popup is open.
 */
public class NiceTicketActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "www.oliveticket.com.oliveticketnice.payment.NiceTicketActivity";
    /**
     * Request code passed by permissionBle to startActivityForResult and matched again in
     * onActivityResult to find the enable-Bluetooth answer.
     */
    private static final int ENABLE_BLUETOOTH = 2000;

    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private ConstraintLayout constraintLayoutPayment, constraintLayoutPaymentButton;
    private RecyclerView recyclerView;
    private NiceTicketAdapter niceTicketAdapter;
    private Intent mIntent;
    private TicketRecord ticketItem;
    private ArrayList<TicketRecord> ticketItems;
    /**
     * Ticket code that the BLE payment sends. It is "" from onCreate until updateTicket copies the
     * ticket code in, and onBleScanSucess pads it to 21 characters before use.
     */
    private String barcode;
    /**
     * Holds PAYMENT_BLE or PAYMENT_BARCODE. setupPaymentTabButton branches on it, and the tab and
     * page listeners change it only when the value really differs, so scanning is not restarted
     * for nothing.
     */
    private int selectPayment;
    private ConstraintLayout constraintLayoutPopup, constraintConfirmMsg;
    private TextView textViewPopupTitle, textViewMessage, textViewOK, textViewCancel;
    private ImageView imageViewApply, imageViewCancel;
    private boolean isUpdateTicket;
    /**
     * True while the popup layer is visible. setupConfirmAlert refuses a second popup, onClick
     * ignores button taps, and onBackPressed closes the popup instead of leaving the screen.
     */
    private boolean isShowPopup;
    private String storeTell;
    /**
     * Once set by showAnotherLoginAlert, canCloseAlert and onBackPressed both return early, so the
     * login popup cannot be dismissed and only its OK button acts.
     */
    private boolean isAnotherLogin;
    /**
     * Read from the intent on each onResume. updateTicket clears it, and the intent extra too,
     * after the phone-order prompt, so the prompt appears once per created ticket.
     */
    private boolean isCreateTicket;

    /**
     *  비콘시작
     */
    public static final int PAYMENT_BLE = 11;
    public static final int PAYMENT_BARCODE = 12;

    private BeaconBleFragment bleFragment;
    private BeaconBarcodeFragment barcodeFragment;
    private TicketPayAdapter ticketPayAdapter;

    private BeaconyxBleScanManager mBcxScanManager;
    private BeaconyxUartManager mUartManager;
    private Vibrator vibrator;
    private CountDownTimer countDownTimer;
    private ViewPager viewPager;
    private TabLayout mainTablayout;

    /**
     * Time budget in milliseconds for one BLE scan round. Each timer tick subtracts 1000 and
     * onFinish sets 0, so a new countdownTime call starts from what is left: for example, after 60
     * ticks a new timer runs for 120000 ms.
     */
    private long remainTime = 180000; // 3분

    /**
     * Message codes posted to textHandler, which maps each one to a status or error text on
     * bleFragment. PRE and AFTER are in the same series, 16 and 17, so every code is distinct.
     */
    private final int STATE_NOT_SUPPORT_DEVICE      = 1;
    private final int STATE_BLUETOOTH_OFF           = 2;
    private final int STATE_BLUETOOTH_WAIT         = 3;
    private final int STATE_BLUETOOTH_SCANNING      = 4;
    private final int STATE_BLUETOOTH_DETECT        = 5;
    private final int STATE_DEVICE_CONNECT          = 6;
    private final int STATE_DEVICE_CONNECT_SUCESS   = 7;
    private final int STATE_DEVICE_CONNECT_FAIL     = 8;
    private final int STATE_PAYING                  = 9;
    private final int STATE_PAYMENT_SUCESS          = 10;
    private final int STATE_PAYMENT_FAIL            = 11;
    private final int STATE_RECEIPTING              = 12;
    private final int STATE_RECEIPT_SUCESS          = 13;
    private final int STATE_RECEIPT_FAIL            = 14;
    private final int STATE_BLUETOOTH_DISCONNECT    = 15;
    private final int PRE                           = 16;
    private final int AFTER                         = 17;

    /**
     * Set by setInitBleConnect from the maker check and cleared when the adapter is turning off.
     */
    private boolean mIsMobileData = false;

    /**
     * Set in onCreate below API 21. When true, no BLE fragment or tab listeners are created, and
     * setBleScanFn and setupPaymentTabButton return at once, leaving only the barcode page.
     */
    private boolean isOnlyBarcode = false;

    /**
     * Built in onCreate and run from setupPaymentTabButton each time a BLE search starts, so the
     * phone buzzes while scanning. stopBle and the UART results cancel the buzz.
     */
    private Runnable startPayVibrator;


    /**
     * BLE 연결 시작
     */
    BeaconyxBleScanManager.OnBeaconyxBleStateCallback bleConnectionCallback = new BeaconyxBleScanManager.OnBeaconyxBleStateCallback() {
        // Called by the scan manager when a payment device is found. It sends the ticket barcode
        // to that device's address as a barcode-type payment request.
        @Override
        public void onBleScanSucess(BluetoothDevice device) {
            Log.d("ble", "onBleScanSuccess");
            try {
                // Stops searching before the request, so the scan does not report another device
                // while the payment is being sent.
                mBcxScanManager.stopSearchBLE();
                PaymentDataDto beaconyxPaymentDTO = new PaymentDataDto();
                // Pads with trailing '0' characters up to 21. For example, "T123" becomes "T123"
                // followed by 17 zeros, while a code of 21 or more characters is returned
                // unchanged.
                String tempOtx = addPadding(barcode, 21);
                Log.d("ble", "length : " + tempOtx.length() + "\ntempOtx : "+ tempOtx);
                beaconyxPaymentDTO.setPaymentData(tempOtx);
                beaconyxPaymentDTO.setPaymentSeparatorFront(PaymentDataDto.PAY_CODE.NICE_PAY);
                beaconyxPaymentDTO.setPaymentSeparatorBack(PaymentDataDto.TYPE_CODE.BARCODE_TYPE);
                // Drops any connection left from an earlier attempt before setRequestPayment opens
                // a new one to the found device's address.
                mUartManager.disconnectBLE();
                mUartManager.setRequestPayment(device.getAddress(), beaconyxPaymentDTO);
            } catch (Exception e){
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        // Scan errors are only logged here. Unlike the UART onError below, this does not restart
        // the search, so the countdown timer or a tab switch has to start the next round.
        @Override
        public void onError(String errorCause, int errorCode) {
            Log.d("ble", "onError");
            Log.d("ble", "errorCause : "+errorCause);
            Log.d("ble", "errorCode : "+errorCode);
        }
    };

    /**
     * Receives the outcome of the UART payment exchange. The payment result, receipt result and
     * error hooks close the connection and stop the vibration; the other hooks only log or do
     * nothing.
     */
    BeaconyxUartManager.OnBeaconyxUartServiceStateCallback mUartCallback = new BeaconyxUartManager.OnBeaconyxUartServiceStateCallback() {
        @Override
        public void onPrePaymentResult() {
            Log.d("ble", "onPrePaymentResult");
        }


        @Override
        public void onAfterPaymentResult() {
            Log.d("ble", "onAfterPaymentResult");
        }

        @Override
        public void onPaymentResult() {
            Log.d("ble", "onPaymentResult");
            try {
                // The payment is over, so the device link and the scanning vibration are ended. No
                // status text is posted to textHandler here.
                mUartManager.disconnectBLE();
                vibrator.cancel();
            } catch (Exception e){
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        public void onDeviceNotSupportUart() {
            Log.d("ble", "onDeviceNotSupportUart");
        }

        @Override
        public void onError(String errorCause, int errorCode) {
            Log.d("ble", "onError");
            Log.d("ble", "errorCause : "+errorCause);
            try {
                mUartManager.disconnectBLE();
                vibrator.cancel();
                // After an error, setBleScanFn builds a new UART manager and restarts the search,
                // so a failed exchange is retried automatically while BLE is the selected method.
                setBleScanFn();
            } catch (Exception e){
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        public void onGattDisconnect() {
            Log.d("ble", "onGattDisconnect");
        }

        @Override
        public void onReceiptResult(boolean isSuccess, ReceiptDto receiptDto) {
            Log.d("ble", "onReceiptResult");
            try {
                // Checks mUartManager for null before both calls; vibrator itself is not checked,
                // and any exception is caught and logged below.
                if (mUartManager != null) {
                    mUartManager.disconnectBLE();
                    vibrator.cancel();
                }
            } catch (Exception e){
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        public void onReceiptResult(boolean b, ReceiptHashMapDto receiptHashMapDto) {
            Log.d("ble", "onReceiptResult");
        }

        @Override
        public void onAuthResult() {

        }

        @Override
        public void onOtcResult() {

        }
    };

    /**
     * 블루투스 상태값 receiver
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Maps adapter state changes to scan control. It must be registered through
        // checkBluetoothReceiver. The try in onDestroy absorbs the IllegalArgumentException the
        // platform throws when unregistering a receiver that was never registered.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // Defaults to BluetoothAdapter.ERROR when the extra is missing. That value matches
                // no case, so nothing happens. The STATE_ON value also has no case here.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state){
                    case BluetoothAdapter.STATE_OFF:
                        textHandler.sendEmptyMessage(STATE_BLUETOOTH_OFF);
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        textHandler.sendEmptyMessage(STATE_BLUETOOTH_WAIT);
                        // A search is scheduled one second later through restartHandler, while
                        // setInitBleConnect below also sets up scanning right away. Both paths can
                        // end up calling startSearchBLE.
                        restartHandler.sendEmptyMessageDelayed(0, 1000);
                        setInitBleConnect();
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Removes any pending delayed restart, so a search is not started on an
                        // adapter that is going down, then stops the search and drops the
                        // connection.
                        restartHandler.removeMessages(0);
                        mIsMobileData = false;
                        if (mBcxScanManager != null) {
                            mBcxScanManager.stopSearchBLE();
                        }
                        if (mUartManager != null ){
                            if(mUartManager != null){
                                mUartManager.disconnectBLE();
                            }
                        }
                        textHandler.sendEmptyMessage(STATE_BLUETOOTH_OFF);
                        break;
                }
            }
        }
    };

    /**
     * Restarts scanning when the delayed message from the receiver arrives. It disconnects, then
     * either resumes the existing scan manager or builds both managers through setBleScanFn, and
     * then shows the scanning text. Any failure stops BLE.
     */
    Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try {
                if(mUartManager != null){
                    mUartManager.disconnectBLE();
                }
                if (mBcxScanManager != null) {
                    mBcxScanManager.startSearchBLE();
                } else {
                    setBleScanFn();
                }
                textHandler.sendEmptyMessage(STATE_BLUETOOTH_SCANNING);
            } catch (Exception e){
                stopBle();
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    };

    Handler textHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is one of the STATE_ constants (or PRE / AFTER), compared below by name.
            // The handler is created on the main thread, so runOnUiThread runs the update
            // immediately.
            final int value = msg.what;
            NiceTicketActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // bleFragment is null in barcode-only mode, where none of these codes are
                    // expected to be posted.
                    if(value == STATE_NOT_SUPPORT_DEVICE){ // 비콘 미지원 기기
                        bleFragment.updateBleError("지원되지 않는 단말기입니다.");
                    }else if(value == STATE_BLUETOOTH_OFF){ // 블루투스 off 된경우
                        bleFragment.updateBleDisable(true);
                    }else if( value == STATE_BLUETOOTH_WAIT){ // 블루투스 on 이후 scan해야하는대기 상태.

                        bleFragment.updateBleStatus("준비중..");
                    }
                    else if( value == STATE_BLUETOOTH_SCANNING){ // 블루투스 scan 시작한 상태.

                        bleFragment.updateBleStatus("스캔중..");
                    }
                    else if( value == STATE_BLUETOOTH_DETECT){ // 장치 찾아서 접속 직전
                        bleFragment.updateBleStatus("장치발견, 곧 슬그장치와 연결을 시작합니다.");

                    }else if( value == STATE_DEVICE_CONNECT){ // 1. 장치 찾았을경우 접속 중
                        bleFragment.updateBleStatus("BLE 연결중");

                    }else if( value == STATE_DEVICE_CONNECT_SUCESS){ // 2. 장치와 접속 성공
                        bleFragment.updateBleStatus("BLE 연결 성공");

                    }else if( value == STATE_DEVICE_CONNECT_FAIL){ // 3. 장치와 접속 실패
                        bleFragment.updateBleError("BLE 연결 실패, 잠시 후 결제를 재시도 합니다.");

                    }else if( value == STATE_PAYING){ // 4. 결제중
                        bleFragment.updateBleStatus("결제중....결제가 진행중입니다.");

                    }else if( value == STATE_PAYMENT_SUCESS){ // 5. 결제 성공
                        bleFragment.updateBleStatus("BLE 결제 성공");

                    }else if( value == STATE_PAYMENT_FAIL){ // 6. 결제 실패
                        bleFragment.updateBleError("BLE 연결 실패, 잠시 후 결제를 재시도 합니다.");

                    }else if( value == STATE_RECEIPTING){ // 7. 영수증 발급중
                        bleFragment.updateBleStatus("영수증 발급중, 잠시 후 영수증이 출력됩니다.");

                    }else if( value == STATE_RECEIPT_SUCESS){ // 8. 영수증 발급 성공
                        bleFragment.updateBleStatus("영수증 발급 성공");

                    }else if( value == STATE_RECEIPT_FAIL){ // 9. 영수증 발급 실패
                        bleFragment.updateBleError("영수증 발급 실패, 잠시 후 결제를 재시도 합니다.");
                    } else if (value == STATE_BLUETOOTH_DISCONNECT){ // 장치 접속 끊어진경우
                        bleFragment.updateBleError("장치와의 연결이 끊어졌습니다.");
                    } else if (value == PRE) {
                        bleFragment.updateBleStatus("결제중..결제가 진행중입니다.");
                    }else if (value == AFTER){
                        bleFragment.updateBleStatus("결제중..결제가 진행중입니다.");
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nice_ticket);
        mContext = this;
        // Shared progress dialog. Its show call returns false while a request is already running,
        // which keeps the two API methods from overlapping.
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);
        barcode = "";
        selectPayment = PAYMENT_BLE;
        isUpdateTicket = false;
        isShowPopup = false;
        isAnotherLogin = false;
        isCreateTicket = false;

        // Below API 21 the screen runs in barcode-only mode.
        if(Build.VERSION.SDK_INT < 21){
            isOnlyBarcode = true;
        }

        if(isOnlyBarcode){
            barcodeFragment = new BeaconBarcodeFragment();
            Bundle param = new Bundle();
            barcodeFragment.setArguments(param);
        }else{
            barcodeFragment = new BeaconBarcodeFragment();
            Bundle param = new Bundle();
            barcodeFragment.setArguments(param);
            bleFragment = new BeaconBleFragment();
            Bundle param2 = new Bundle();
            bleFragment.setArguments(param2);
        }
        // After the activity is recreated, the FragmentManager already holds the old fragments.
        // Reusing them makes updateBarcode and the bleFragment status calls reach the fragments
        // actually on screen, not new ones that are never attached.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof BeaconBleFragment) {
                bleFragment = (BeaconBleFragment) restored;
            } else if (restored instanceof BeaconBarcodeFragment) {
                barcodeFragment = (BeaconBarcodeFragment) restored;
            }
        }

        // 뒤로가기 버튼
        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 상품 아이템 목록
        recyclerView = findViewById(R.id.recyclerView);
        niceTicketAdapter = new NiceTicketAdapter(this);
        recyclerView.setAdapter(niceTicketAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 결제정보 보기
        constraintLayoutPayment = findViewById(R.id.constraintLayoutPayment);

        // 결제 탭
        mainTablayout = findViewById(R.id.mainTablayout);
        // The application context is used only to resolve colour resources.
        mainTablayout.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.white));

        viewPager = findViewById(R.id.viewPager);
        constraintLayoutPaymentButton = findViewById(R.id.constraintLayoutPaymentButton);
        imageViewApply = findViewById(R.id.imageViewApply);
        imageViewApply.setOnClickListener(this);
        imageViewCancel = findViewById(R.id.imageViewCancel);
        imageViewCancel.setOnClickListener(this);
        constraintConfirmMsg = findViewById(R.id.constraintConfirmMsg);

        // 알림 팝업레이어
        constraintLayoutPopup = findViewById(R.id.constraintLayoutPopup);
        textViewPopupTitle = findViewById(R.id.textViewPopupTitle);
        textViewMessage = findViewById(R.id.textViewMessage);
        textViewOK = findViewById(R.id.textViewOK);
        textViewCancel = findViewById(R.id.textViewCancel);

        // Kept in a field because onNewIntent replaces it and onResume reads its extras each time.
        mIntent = getIntent();
        // Barcode-only mode skips both listeners, so no tab or swipe can switch to BLE.
        if(isOnlyBarcode) {
            selectPayment = PAYMENT_BARCODE;
            stopBle();
        }else{
            mainTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab switching only applies when the ticket allows BLE; otherwise the tab row
                    // is hidden by updateTicket. Tab 0 is the BLE page and tab 1 the barcode page,
                    // matching the order in setupPaymentView.
                    if (ticketItem.isBle()) {
                        if (tab.getPosition() == 0) {
                            ((ViewGroup) mainTablayout.getChildAt(0)).getChildAt(0).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_on));
                            ((ViewGroup) mainTablayout.getChildAt(0)).getChildAt(1).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_off));
                            // Sets the normal text colour to black and the selected text colour to
                            // white, on top of the on/off background colours just applied.
                            mainTablayout.setTabTextColors(ContextCompat.getColor(mContext.getApplicationContext(), R.color.black), ContextCompat.getColor(mContext.getApplicationContext(), R.color.white));
                            // setupPaymentTabButton stops and restarts scanning and the timer, so
                            // it is called only when the method really changes.
                            if (selectPayment != PAYMENT_BLE) {
                                selectPayment = PAYMENT_BLE;
                                setupPaymentTabButton(false);
                            }

                        } else {
                            ((ViewGroup) mainTablayout.getChildAt(0)).getChildAt(0).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_off));
                            ((ViewGroup) mainTablayout.getChildAt(0)).getChildAt(1).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_on));
                            mainTablayout.setTabTextColors(ContextCompat.getColor(mContext.getApplicationContext(), R.color.black), ContextCompat.getColor(mContext.getApplicationContext(), R.color.white));
                            if (selectPayment != PAYMENT_BARCODE) {
                                selectPayment = PAYMENT_BARCODE;
                                setupPaymentTabButton(false);
                            }
                        }
                    } else {
                        // 비콘 아닌경우
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Bottom tab 메뉴 선택하기
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // onPageScrolled fires many times during one swipe. The selectPayment guards
                    // below make only the first call per switch restart scanning.
                    if (ticketItem.isBle()) {
                        if (position == 0) {
                            if (selectPayment != PAYMENT_BLE) {
                                selectPayment = PAYMENT_BLE;
                                setupPaymentTabButton(false);
                            }
                        } else if (position == 1) {
                            if (selectPayment != PAYMENT_BARCODE) {
                                selectPayment = PAYMENT_BARCODE;
                                setupPaymentTabButton(false);
                            }
                        }
                    } else {
                        // A non-BLE ticket always forces barcode payment and stops any search, on
                        // every scroll event.
                        selectPayment = PAYMENT_BARCODE;
                        stopBle();
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // Cancels any earlier pattern first, so only one runs. The pattern {0,10,2000,10,2000}
        // with repeat index 0 waits 0 ms, buzzes 10 ms, pauses 2 s, buzzes 10 ms, pauses 2 s, then
        // loops from the start until cancel() is called.
        startPayVibrator = new Runnable() {
            @Override
            public void run() {
                try {
                    if(vibrator != null){
                        vibrator.cancel();
                    }
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    long [] p = {0,10,2000,10,2000};
                    if (vibrator != null){
                        vibrator.vibrate(p, 0);
                    }
                } catch (Exception e){ }

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth request is handled. If the user refuses, the screen falls back
        // to barcode, and setupPaymentTabButton(true) moves the pager to page 1.
        if(requestCode == ENABLE_BLUETOOTH){
            if(resultCode == Activity.RESULT_OK) {
                if(!isOnlyBarcode){

                }
            } else {
                selectPayment = PAYMENT_BARCODE;
                setupPaymentTabButton(true);
                stopBle();
            }
        }
    }

    /**
     * Stops only the search and the vibration. The UART connection and the countdown timer are
     * left alone; onDestroy and setupPaymentTabButton handle those.
     */
    public void stopBle(){
        if(mBcxScanManager != null){
            mBcxScanManager.stopSearchBLE();
        }
        if(vibrator != null){
            vibrator.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBle();
    }

    @Override
    protected void onDestroy() {
        // Clears pending restart messages, so a delayed restart cannot start a scan after the
        // activity is gone. The timer, the UART link and the receiver are released too.
        super.onDestroy();
        stopBle();
        restartHandler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mUartManager != null) {
            mUartManager.disconnectBLE();
        }
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            }catch (Exception e){
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Opens the system enable-Bluetooth dialog. The answer arrives in onActivityResult under
     * ENABLE_BLUETOOTH.
     */
    public void permissionBle(){
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the field matters because onResume, which follows a new intent, reads all its
        // extras from mIntent.
        mIntent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A push opens the screen with a ticket code and an optional payWithCode, instead of a
        // full ticket record.
        boolean isPush = mIntent.getBooleanExtra("isPush", false);
        isCreateTicket = mIntent.getBooleanExtra("isCreateTicket", false);
        if(mIntent.hasExtra("ticketItem")) ticketItem = mIntent.getParcelableExtra("ticketItem");
        Map<String, String> params = new HashMap<>();
        if(isPush){
            isUpdateTicket = true;
            setResult(Activity.RESULT_OK);
            // Clears the push flag in the stored intent, so the next resume takes the normal
            // ticketItem path.
            mIntent.putExtra("isPush", false);
            String ticketCode = mIntent.getStringExtra("ticketCode");
            String payWithCode = mIntent.getStringExtra("payWithCode");
            // A push without a ticket code sends no request and leaves the screen as it is.
            if(ticketCode == null)
                return;
            params.put("ticketCode", ticketCode);
            if(payWithCode != null)
                params.put("payWithCode", payWithCode);

            // Marks other pages for refresh, because a push means this ticket changed.
            APPCons.updatePages();

            requestAPIShowTicketDetail(params);
        }else{
            // Without a usable ticket code there is nothing to show, so an error toast is shown
            // and the screen closes.
            if(ticketItem == null || ticketItem.getTicketCode() == null || ticketItem.getTicketCode().isEmpty()){
                AppManager.getInstance().toastError(mContext, "잠시후에 다시 실행해주세요");
                finish();
            }else{
                // Both branches build the same parameters. isCreateTicket matters later, when
                // updateTicket decides on the phone-order prompt.
                if(isCreateTicket) {
                    String ticketCode = ticketItem.getTicketCode();
                    String payWithCode = ticketItem.getPayWithCode();
                    if (ticketCode == null)
                        return;
                    params.put("ticketCode", ticketCode);
                    if (payWithCode != null)
                        params.put("payWithCode", payWithCode);

                    requestAPIShowTicketDetail(params);
                }else{
                    String ticketCode = ticketItem.getTicketCode();
                    String payWithCode = ticketItem.getPayWithCode();
                    if (ticketCode == null)
                        return;
                    params.put("ticketCode", ticketCode);
                    if (payWithCode != null)
                        params.put("payWithCode", payWithCode);
                    requestAPIShowTicketDetail(params);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the forced login popup is up, back does nothing, so the user can only use its
        // login button.
        if(isAnotherLogin)
            return;

        // An open popup is closed first; a second back press leaves the screen.
        if(isShowPopup){
            constraintLayoutPopup.setVisibility(View.GONE);
            isShowPopup = false;
            return;
        }
        super.onBackPressed();
    }

    /**
     * 티켓 상세 정보 요청
     *
     */
    private void requestAPIShowTicketDetail(final Map<String, String> params) {
        // 네트워크 상태
        if(!AppUtil.isNetworkCheck(mContext))
            return;

        // dialog 생성
        if(!progressDialogWithTimeout.show("requestAPIShowTicketDetail"))
            return;

        // Reached only when the network check passes and the progress dialog could be shown. It
        // POSTs the given parameters as form fields with the auth token, and on "OK" maps
        // ticketInfo and every ticketList entry into updateTicket.
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/ticket/view";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");
                            if ("OK".equals(resultCode)) {
                                JSONObject object = jsonObject.getJSONObject("response");
                                TicketRecord item = TicketMapper.getMapperItem(object.getJSONObject("ticketInfo"));
                                // Saved for storeCall, which shows a no-number toast when this is
                                // null or empty.
                                storeTell = item.getStorePhone();

                                ArrayList<TicketRecord> items = new ArrayList<>();
                                JSONArray ticketList = object.getJSONArray("ticketList");
                                int cntMenu = ticketList.length();
                                for (int i = 0; i < cntMenu; ++i) {
                                    items.add(TicketMapper.getMapperItem(ticketList.getJSONObject(i)));
                                }
                                // Passes false, so a COMPLETE ticket keeps AppManager's
                                // readyTicketCode.
                                updateTicket(item, items, false);
                            } else {
                                // 다른 기기에서 로그인한 경우
                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    // A result code flagged as another-device login logs the user
                                    // out and shows the blocking login popup.
                                    showAnotherLoginAlert();
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                                }
                            }
                        } catch (Exception e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            // The finally block dismisses the dialog on success, on a server error
                            // and on a JSON parse failure alike.
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                // A network or HTTP failure shows only a toast; the screen keeps its last ticket
                // state.
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is sent as the form body, either ticketCode alone or with
                // payWithCode.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // Every request carries the stored token. Only the header names are logged below,
                // never their values.
                headers.put("Authorization", APPCons.getToken());
                Log.d(TAG,"getHeaders : " + headers.keySet());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * 요청을 날려 주문 접수취소/접수완료
     *
     */
    public void requestAPITicketUpdate(final String url, final boolean isConfirmed, final boolean isComplete) {
        // 네트워크 상태
        if(!AppUtil.isNetworkCheck(mContext))
            return;

        // dialog 생성
        if(!progressDialogWithTimeout.show("requestAPITicketComplete"))
            return;

        // The url is a path, such as "/api/ticket/complete" or "/api/ticket/cancel", appended to
        // the base URL. The body always holds the current ticketItem's code, read when the request
        // is built.
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String conUrl = APPCons.getURL() + url;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");
                            if ("OK".equals(resultCode)) {
                                JSONObject object = jsonObject.getJSONObject("response");
                                TicketRecord item = TicketMapper.getMapperItem(object.getJSONObject("ticketInfo"));

                                // Three response shapes refresh the list differently. A ready
                                // ticket loads the server's ticketList; a pay-with ticket relabels
                                // the list already shown; any other ticket shows only itself.
                                isUpdateTicket = true;
                                if(item.isReady()) {
                                    ArrayList<TicketRecord> items = new ArrayList<>();
                                    JSONArray ticketList = object.getJSONArray("ticketList");
                                    int cntMenu = ticketList.length();
                                    for (int i = 0; i < cntMenu; ++i) {
                                        items.add(TicketMapper.getMapperItem(ticketList.getJSONObject(i)));
                                    }
                                    updateTicket(item, items, false);
                                }else if(item.isPayWith()){
                                    // isComplete picks the status written into each existing list
                                    // entry. For example, the complete endpoint marks every row
                                    // "COMPLETE", while cancel marks them "CANCEL".
                                    String status = "CANCEL";
                                    if(isComplete)
                                        status = "COMPLETE";

                                    ArrayList<TicketRecord> items = new ArrayList<>();
                                    // ticketItems is the list from the previous updateTicket call,
                                    // and its records are changed in place before being reused.
                                    for(TicketRecord _item : ticketItems) {
                                        _item.setStatus(status);
                                        items.add(_item);
                                    }
                                    updateTicket(item, items, false);
                                }else{
                                    ArrayList<TicketRecord> items = new ArrayList<>();
                                    items.add(item);
                                    updateTicket(item, items, false);
                                }

                                // After any successful update, other pages are refreshed, the
                                // caller gets RESULT_OK, and a completed or cancelled ticket gets
                                // a result dialog.
                                APPCons.updatePages();
                                setResult(Activity.RESULT_OK);
                                checkPayPopup(item);
                            } else {
                                // 다른 기기에서 로그인한 경우
                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    showAnotherLoginAlert();
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                                }
                            }
                        } catch (Exception e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ticketCode", ticketItem.getTicketCode());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * 티켓 정보와 결제 화면 갱신
     * @param item 티켓 정보
     * @param items 티켓 목록
     * @param _isCallConfirm 완료 상태일 때 대기 티켓 코드 초기화 여부
     */
    private void updateTicket(TicketRecord item, ArrayList<TicketRecord> items, boolean _isCallConfirm){
        // Becomes the current ticket and list, read later by tab listeners, onClick and
        // requestAPITicketUpdate.
        ticketItem = item;
        ticketItems = items;

        niceTicketAdapter.updateAdapter(item, items, item.isPayWith());

        String status = item.getStatus();

        // Both payment areas are hidden first and shown again only for a status other than
        // COMPLETE or CANCEL. A finished ticket therefore shows only its items.
        constraintLayoutPayment.setVisibility(View.GONE);
        constraintLayoutPaymentButton.setVisibility(View.GONE);

        // A completed ticket clears readyTicketCode only when _isCallConfirm is true. Every call
        // here passes false, so the code is kept.
        if(status.equals("COMPLETE")){
            if(_isCallConfirm){
                AppManager.getInstance().readyTicketCode = "";
            }
        }else if(status.equals("CANCEL")){
            AppManager.getInstance().readyTicketCode = "";
        }else{
            // The payment pager is built only for a ready ticket. It contains the BLE page when
            // the device and the ticket both allow BLE, and the barcode page in every case.
            if(ticketItem != null && ticketItem.isReady()){
                if(isOnlyBarcode || !ticketItem.isBle()) {
                    setupPaymentView(false);
                }else{
                    setupPaymentView(true);
                    // The BLE page shows its disabled state when the adapter is off or missing.
                    if(checkBluetoothEnable()) {
                        if (bleFragment != null)
                            bleFragment.updateBleDisable(false);
                    }else{
                        if (bleFragment != null)
                            bleFragment.updateBleDisable(true);
                    }
                }
            }

            constraintLayoutPayment.setVisibility(View.VISIBLE);
            constraintLayoutPaymentButton.setVisibility(View.VISIBLE);

            // A delivery ticket reached right after creation prompts once to phone the store. Both
            // flags are cleared, so a later resume does not prompt again.
            if(item.isDelivery() && isCreateTicket){
                isCreateTicket = false;
                mIntent.putExtra("isCreateTicket", false);
                showCallConfirmAlert("전화주문", "전화로 주문하시겠습니까", "전화하기", "나중에");
            }

            // Records this ticket as the one waiting for payment.
            AppManager.getInstance().readyTicketCode = item.getTicketCode();
            // When isKteringBeacon is true, the complete button is hidden and the confirm message
            // becomes invisible, though it still takes its space.
            if(ticketItem.isKteringBeacon()){
                imageViewApply.setVisibility(View.GONE);
                constraintConfirmMsg.setVisibility(View.INVISIBLE);
            }else{
                imageViewApply.setVisibility(View.VISIBLE);
                constraintConfirmMsg.setVisibility(View.VISIBLE);
            }

            // No tab row without BLE. Any running search is stopped, because only the barcode page
            // exists.
            if(isOnlyBarcode || !ticketItem.isBle()){
                mainTablayout.setVisibility(View.GONE);
                stopBle();
            }else{
                mainTablayout.setVisibility(View.VISIBLE);
            }

            // 바코드 주입
            if(barcodeFragment == null){
                // Created only if onCreate's fragment is missing, so updateBarcode always has a
                // target.
                barcodeFragment = new BeaconBarcodeFragment();
            }
            barcodeFragment.updateBarcode(item.getTicketCode());
            // The same code shown as a barcode is the one the BLE request sends, padded to 21
            // characters.
            barcode = item.getTicketCode();

            // Starts scanning, buzzing and the countdown when BLE is selected and Bluetooth is on,
            // without moving the pager.
            setupPaymentTabButton(false);
        }
    }

    /***
     * 결제 팝업보여주기
     * @param item
     */
    private void checkPayPopup(TicketRecord item){
        // Statuses other than complete and cancel leave the title empty, so no dialog is shown.
        String title = "";
        String msg = "";
        if(item.isComplete()){
            title = "결제완료";
            msg = "결제가 완료되었습니다.";
        }else if(item.isCancel()){
            title = "결제취소";
            msg = "결제가 취소되었습니다.";
        }

        if(!title.equals("")){
            AppManager.getInstance().alertDialogMessage(mContext, title, msg);
        }
    }

    /**
     *  비콘 결제 뷰페이저 생성
     * @param isBle
     */
    private void setupPaymentView(boolean isBle) {
        // A new adapter is built on every call, so refreshed tickets rebuild the pages. With BLE,
        // BLE is page 0 and barcode page 1; otherwise barcode alone is page 0.
        ticketPayAdapter = new TicketPayAdapter(getSupportFragmentManager());
        if(!isOnlyBarcode && (isBle && !isOnlyBarcode && ticketItem.isBle())) {
            if(bleFragment == null){
                bleFragment = new BeaconBleFragment();
            }
            ticketPayAdapter.addFragment(bleFragment, "BLE 결제");
        }

        if(barcodeFragment == null){
            barcodeFragment = new BeaconBarcodeFragment();
        }
        ticketPayAdapter.addFragment(barcodeFragment, "바코드 결제");
        // The TabLayout follows the pager's adapter, so the tabs take their labels from
        // getPageTitle.
        mainTablayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(ticketPayAdapter);
        ticketPayAdapter.notifyDataSetChanged();
    }

    /**
     *  슬라이딩 스위칭
     */
    static class TicketPayAdapter extends FragmentStatePagerAdapter {
        /**
         * Two parallel lists: the fragment and title at the same index form one page, and
         * addFragment keeps them in step.
         */
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();
        public TicketPayAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * 매장 전화번호 연결
     */
    private void storeCall(){
        // A blank number gives a toast. Any exception from the call intent is reported with the
        // phone-permission message.
        try {
            if (storeTell == null || storeTell.equals("")){
                Toast.makeText(mContext, mContext.getString(R.string.none_tell), Toast.LENGTH_SHORT).show();
            }else {
                AppManager.getInstance().phoneCallIntent(mContext, storeTell);
            }
        }catch (Exception e){
            Toast.makeText(mContext, mContext.getString(R.string.delivery_permission_none), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 선결제 Alert
     * @param title
     * @param msg
     * @param okMsg
     */
    private void showPayWithConfirmAlert(final String title, final String msg, final String okMsg) {
        // Single-button alert: the cancel button is hidden, and OK just closes the popup.
        boolean canAlert = setupConfirmAlert(title, msg, okMsg, "");
        if(!canAlert)
            return;

        // 예 클릭
        textViewCancel.setVisibility(View.GONE);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canCloseAlert();
            }
        });
    }

    /**
     * 전화주문 Alert
     * @param title
     * @param msg
     * @param okMsg
     * @param cancelMsg
     */
    private void showCallConfirmAlert(final String title, final String msg, final String okMsg, final String cancelMsg) {
        // Two-step alert. "Later" turns the popup into a one-button notice instead of closing it.
        boolean canAlert = setupConfirmAlert(title, msg, okMsg, cancelMsg);
        if(!canAlert)
            return;

        // 아니오 클릭
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 메시지 변경
                String msgStr = mContext.getString(R.string.delivery_confirm_msg);
                textViewMessage.setText(msgStr);
                textViewPopupTitle.setVisibility(View.GONE);
                textViewCancel.setVisibility(View.GONE);
                textViewOK.setText("확인");

                // OK now only closes the notice; the store is not called.
                textViewOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        canCloseAlert();
                    }
                });
            }
        });

        // 예 클릭
        textViewOK.setOnClickListener(new View.OnClickListener() {
            // Closes the popup and dials the store. canCloseAlert returns false only during the
            // forced-login state, and then no call is made.
            @Override
            public void onClick(View v) {
                // 창 닫고 매장에 전화 걸기
                if(canCloseAlert())
                    storeCall();
            }
        });
    }

    /**
     * 이미 열린 alert가 있으면 열지 않음
     * @param title
     * @param msg
     * @param okMsg
     * @param cancelMsg
     * @return
     */
    private boolean setupConfirmAlert(final String title, final String msg, final String okMsg, final String cancelMsg) {
        // Only one popup at a time. A refused call returns false, and the caller then skips
        // attaching its listeners, leaving the open popup untouched.
        if(isShowPopup)
            return false;

        textViewPopupTitle.setText(title);
        textViewPopupTitle.setVisibility(View.VISIBLE);
        textViewMessage.setText(msg);
        textViewOK.setText(okMsg);
        // The cancel button is made visible again because earlier alerts may have hidden it.
        // Callers hide it again when they need a single button.
        textViewCancel.setVisibility(View.VISIBLE);
        textViewCancel.setText(cancelMsg);

        constraintLayoutPopup.setVisibility(View.VISIBLE);
        isShowPopup = true;
        return true;
    }

    /**
     * 다른기기에서 로그인했으면 로그아웃 처리
     */
    private void showAnotherLoginAlert() {
        // 로그아웃 처리
        AppManager.getInstance().logoutProcess(mContext);
        // The logout above runs before this check, so the user is logged out even if another popup
        // blocks this one from appearing.
        boolean canAlert = setupConfirmAlert("", "다른 기기에서 로그인 하였습니다.\n        다시 로그인해주세요.", "로그인하기", "");
        if(!canAlert)
            return;

        // 제목, 아니오 버튼 숨김
        textViewPopupTitle.setVisibility(View.GONE);
        // Only the message and the login button remain visible.
        textViewCancel.setVisibility(View.GONE);

        // 예 클릭
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP brings an existing login screen forward and removes
                // the activities above it, this one included, instead of stacking a new copy.
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // 다른기기에서 로그인
        isAnotherLogin = true;
    }

    /**
     * Alert 창 끄기
     * @return
     */
    private boolean canCloseAlert() {
        // Refuses to close during the forced-login state. Callers use the false result to skip
        // their follow-up action.
        if(isAnotherLogin)
            return false;

        constraintLayoutPopup.setVisibility(View.GONE);
        isShowPopup = false;
        return true;
    }

    /**
     * 접수취소, 접수완료, 결제취소 alert
     * @param title
     * @param msg
     * @param okMsg
     * @param cancelMsg
     * @param v
     */
    private void showConfirmAlert(final String title, final String msg, final String okMsg, final String cancelMsg, final View v) {
        // The tapped view decides the endpoint: the apply button completes the ticket, the cancel
        // button cancels it.
        boolean canAlert = setupConfirmAlert(title, msg, okMsg, cancelMsg);
        if(!canAlert)
            return;

        // 아니오 클릭
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The View parameter here shadows the outer v; only the outer one is used to pick
                // the OK action below.
                canCloseAlert();
            }
        });

        // 예 클릭
        if(v.getId() == R.id.imageViewApply) {
            // The ticket is completed only after the popup closes, so the API call never runs
            // while the forced-login state holds.
            textViewOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 닫고 완료
                    if(canCloseAlert())
                        requestAPITicketUpdate("/api/ticket/complete", true, true);
                }
            });
        }else if(v.getId() == R.id.imageViewCancel) {
            textViewOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 닫고 취소
                    if(canCloseAlert())
                        requestAPITicketUpdate("/api/ticket/cancel", false, false);
                }
            });
        }
    }

    /**
     * tab 변환 버튼
     * @param isReload
     */
    private void setupPaymentTabButton(boolean isReload) {
        // Always stops the search, the buzz and the old timer first, so at most one scan round and
        // one timer run after a switch.
        stopBle();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // In barcode-only mode nothing is started and the pager is never moved.
        if(isOnlyBarcode)
            return;

        if(selectPayment == PAYMENT_BLE){
            // 블루투스 권한 체크
            if(checkBluetoothEnable()) {
                // With a scan manager already built, a new round starts at once. Without one,
                // setBleScanFn builds it and then calls back into this method, which then takes
                // this branch.
                if(mBcxScanManager != null){
                    // 블루투스 서치 시작
                    if(mBcxScanManager != null) {
                        mBcxScanManager.startSearchBLE();
                        startPayVibrator.run();
                        if(bleFragment != null) {
                            bleFragment.updateBleDisable(false);
                            // The countdown starts only with a BLE page present, and it uses
                            // whatever remains of remainTime.
                            countdownTime();
                        }
                    }
                }else{
                    setBleScanFn();
                }
            }else {
                // Bluetooth is off or missing, so the BLE page shows its disabled state instead of
                // scanning.
                if (bleFragment != null)
                    bleFragment.updateBleDisable(true);
            }
            // isReload is true only in onActivityResult, where the pager must follow the fallback.
            // Swipes and taps already move the pager themselves.
            if(isReload){
                viewPager.setCurrentItem(0, true);
            }
        }else{
            // 아니면 바코드
            if(isReload){
                viewPager.setCurrentItem(1, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // While a popup is open, screen buttons are ignored, so the popup's own buttons must
        // resolve it first.
        if(isShowPopup)
            return;

        switch (v.getId()) {
            case R.id.imageButtonCall : // 콜하기
                storeCall();
                break;
            case R.id.imageViewApply: // 접수완료하기
                // The company setting decides whether completing needs a confirmation popup
                // showing the amount, or is sent at once.
                boolean payConfirm = AppManager.getInstance().getCompanyInfo().isUsePayConfirmYn();
                if(payConfirm) {
                    String alertTitle = "결제확인";
                    String payAmount = "";
                    // With a zero total no amount line is added. A "CARD" point type shows the raw
                    // count as meal tickets; other types show the formatted point amount.
                    if(ticketItem.getTotalAmount() > 0) {
                        if(ticketItem.getPointType().equals("CARD")){
                            payAmount = "- 결제 식권 -\n식권(" + ticketItem.getTotalAmount() + ")";
                        }else{
                            payAmount = "- 결제 포인트 -\n" + AppUtil.getConvertNumberFormat(""+ticketItem.getTotalAmount());
                        }
                    }

                    String alertMsg = payAmount + "\n사용완료 하시겠습니까?\n(매장에서 사용 완료하기 클릭을 요청하세요)";
                    String okMsg = "사용완료하기";
                    String cancelMsg = "취소";
                    showConfirmAlert(alertTitle, alertMsg, okMsg, cancelMsg, v);
                }else{
                    // Without the confirmation setting, tapping complete sends the update
                    // immediately.
                    requestAPITicketUpdate("/api/ticket/complete", true, true);
                }
                break;
            case R.id.imageViewCancel: // 접수취소하기
                String alertTitle = "결제취소";
                String alertMsg = "결제를 취소하시겠습니까?";
                String okMsg = "예";
                String cancelMsg = "아니요";

                showConfirmAlert(alertTitle, alertMsg, okMsg, cancelMsg, v);
                break;
        }
    }

    /**
     * Null becomes "", so an empty ticket code yields 21 '0' characters. Padding only adds; a
     * longer string is never cut.
     */
    private String addPadding(String order, int cnt){
        if(order == null)
            order = "";

        StringBuilder sb = new StringBuilder(order);
        while(sb.length() < cnt)
            sb.append(0);
        return sb.toString();
    }

    /**
     * Builds the scan manager once and reuses it, but creates a new UART manager on every call,
     * and then starts the search. It is called from the UART error hook, restartHandler,
     * setInitBleConnect and setupPaymentTabButton.
     */
    private void setBleScanFn(){
        if(isOnlyBarcode)
            return;

        try{
            if(mBcxScanManager == null) {
                mBcxScanManager = new BeaconyxBleScanManager(mContext);
            }
            mBcxScanManager.setDeviceAdjust();

            mUartManager = new BeaconyxUartManager(mContext);
            mUartManager.setOnBeaconyxUartServiceStateCallback(mUartCallback);
            mBcxScanManager.startSearchBLE();
            mBcxScanManager.setOnBeaconyxBleCallback(bleConnectionCallback);

            // 블루투스 버튼 변경
            setupPaymentTabButton(false);
        }catch (Exception e){
            // Failures are only logged; the screen keeps whatever state it had.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private boolean checkBluetoothEnable(){
        // getDefaultAdapter returns null on a device without Bluetooth, which counts as not
        // enabled.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter != null){
            return mBluetoothAdapter.isEnabled();
        }else{
            return false;
        }
    }

    private void checkBluetoothReceiver(){
        // Subscribes mReceiver to adapter on/off changes.
        IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, stateFilter);
    }

    private void countdownTime(){
        // Runs for remainTime milliseconds with one-second ticks. For example, a first call runs
        // 180000 ms, about 180 ticks, unless setupPaymentTabButton cancels it first.
        countDownTimer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps remainTime in step with the timer, so a cancelled round's leftover time
                // carries into the next countdownTime call.
                remainTime = remainTime - 1000;
            }

            @Override
            public void onFinish() {
                //다시 BLE Scan Stop
                try {
                    if (mBcxScanManager != null) {
                        mBcxScanManager.stopSearchBLE();
                    }
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    // Running out of time ends the scan and vibration; remainTime 0 marks the
                    // budget as used up.
                    remainTime = 0;
                } catch (Exception e) {
                    if (countDownTimer != null){
                        // If stopping fails, the timer is cancelled so no further callbacks
                        // arrive, and the error is logged.
                        countDownTimer.cancel();
                    }
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        };
        countDownTimer.start();
    }

    private void setInitBleConnect() {
        // Records whether the manufacturer is Samsung before scanning is set up again.
        if(BeaconyxCommManager.isSamsung()) {
            // Set to true here, and to false in the other branch; the receiver also clears it when
            // the adapter turns off.
            mIsMobileData = true;
        }else {
            mIsMobileData = false;
        }
        // Then builds the managers and starts the search through setBleScanFn, which returns early
        // in barcode-only mode.
        setBleScanFn();
    }
}

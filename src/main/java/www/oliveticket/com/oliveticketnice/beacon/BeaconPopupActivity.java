package www.oliveticket.com.oliveticketnice.beacon;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.pelvofen.placetime.PlaceTime;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import hch.slg.bcx.bcxslg.dto.PaymentDataDto;
import hch.slg.bcx.bcxslg.dto.ReceiptDto;
import hch.slg.bcx.bcxslg.dto.ReceiptHashMapDto;
import hch.slg.bcx.bcxslg.manager.BeaconyxBleScanManager;
import hch.slg.bcx.bcxslg.manager.BeaconyxCommManager;
import hch.slg.bcx.bcxslg.manager.BeaconyxUartManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.MenuMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMenuInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.UserInfoMapper;
import www.oliveticket.com.oliveticketnice.model.MenuRecord;
import www.oliveticket.com.oliveticketnice.model.StoreMenuInfo;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class BeaconPopupActivity extends AppCompatActivity {

    /******************************************************************************************************************/
    /* definition */
    /******************************************************************************************************************/
    private static final String TAG = BeaconPopupActivity.class.toString();
    /**
     * Request code for the system Bluetooth-enable prompt started by permissionBle;
     * onActivityResult switches to barcode payment when the user declines.
     */
    private static final int ENABLE_BLUETOOTH = 2000;
    /**
     * Request code for the gift/charge screen opened by showGift; a RESULT_OK answer reloads store
     * and point data so the new balance is used in the next points check.
     */
    private static final int RESULT_GIFT = 99;
    /**
     * These values travel as Message.what to textHandler, which maps each one to a status or error
     * text on the BLE fragment; they are only compared there, never stored.
     */
    private int STATE_NOT_SUPPORT_DEVICE = 1; // 단말기가 지원 하지 않음
    private int STATE_BLUETOOTH_OFF = 2; // bluetooth가 OFF 되어 있을 경우
    private int STATE_BLUETOOTH_WAIT = 3; // 준비중상태
    private int STATE_BLUETOOTH_SCANNING = 4; // scan 중
    private int STATE_BLUETOOTH_DETECT = 5; // 장치 발견 되고 BLE 장치와 연결 시작
    private int STATE_DEVICE_CONNECT = 6; // BLE 접속 중
    private int STATE_DEVICE_CONNECT_SUCESS = 7; // BLE 접속 성공
    private int STATE_DEVICE_CONNECT_FAIL = 8; // BLE 접속 실패
    private int STATE_PAYING = 9; // 결제 중
    private int STATE_PAYMENT_SUCESS = 10; // 결제 성공
    private int STATE_PAYMENT_FAIL = 11; // 결제 실패
    private int STATE_RECEIPTING = 12; // 영수증 대기 중
    private int STATE_RECEIPT_SUCESS = 13; // 영수증 성공
    private int STATE_RECEIPT_FAIL = 14; // 영수증 실패
    private int STATE_BLUETOOTH_DISCONNECT = 15; // BLE DISCONNECT
    /**
     * PRE and AFTER are the codes for the two payment-progress callbacks of the UART manager; they
     * show the same in-progress text.
     */
    private int PRE = 16;
    private int AFTER = 17;
    /**
     * Values for selectPayment; the tab and page listeners and setupPaymentTabButton branch on
     * them.
     */
    public static final int PAYMENT_BLE = 11;
    public static final int PAYMENT_BARCODE = 12;
    /**
     * Cleared when Bluetooth is turning off and set again in setInitBleConnect when Bluetooth
     * turns on; while true and BLE is offered, onResume schedules a scan restart 100 ms later.
     */
    private boolean mIsMobileData = false;

    /******************************************************************************************************************/
    /* variable */
    /******************************************************************************************************************/

    private Context mContext;
    /**
     * Progress dialog for the access and barcode-update requests; both send nothing when its show
     * call returns false, and the counter buttons ignore taps while isSending() is true.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Dialog with the BLE payment title; in this class it is only dismissed, when the poll reports
     * the barcode as paid.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeoutOfBLE;
    private ConstraintLayout constraintLayoutCheckPoint;
    private ConstraintLayout constraintLayoutBarcode;
    private ConstraintLayout constraintLayoutMessage;
    private Button buttonCharge;
    private ImageView imageViewMinus;
    private ImageView imageViewPlus;
    private TextView textViewPrice;
    private TextView textViewNavTitle;
    private TextView textViewCounter;
    private TextView textViewTotalOlive;
    private TextView textViewTotalPoint;
    private TextView textViewMore;
    private TextView textViewMenuTitle;
    private TextView textViewMeal;
    private TextView textViewBody;
    private TextView textViewOrigin;
    private TextView textViewBarcodeTab;
    /**
     * Beacon key from the launching intent's "store_code" extra; sent as beaconKey with both the
     * access and the barcode-update request.
     */
    private String beaconCode = "";

    /**
     * Date text from the access response; updateView puts it in the menu title only once it has
     * been received.
     */
    private String todayDate = "";
    private long totalPoint = 0;
    /**
     * The sum of availablePoint and oliveTotalPoint is the spending limit that checkHasPoint
     * tests; both are replaced on every successful access response.
     */
    private long availablePoint = 0;
    private long oliveTotalPoint = 0;
    /**
     * Cleared and refilled on each access response, then handed to the menu screen opened from
     * textViewMore.
     */
    private ArrayList<MenuRecord> menuRecords = new ArrayList<>();
    private StoreMenuInfo storeMenuInfo;
    private StoreRecord storeInfo;
    private UserInfoRecord userInfoRecord;

    /**
     * Last barcode that the server accepted and the points check allowed; the poll, the BLE
     * payment data and the push check in onResume all use this value, not a freshly made one.
     */
    private String barcode = "";
    /**
     * Unit price from storeMenuInfo; the shown and checked amount is price times counter, for
     * example 5000 × 3 = 15000.
     */
    private long price = 0;
    /**
     * Quantity, starting from the intent's "counter" extra (default 1) and moved between 1 and 10
     * by the plus and minus buttons; it is part of the barcode, so every change needs a newly
     * registered barcode.
     */
    private int counter = 1;

    /**
     * Active payment mode; the tab and page listeners compare against it before calling
     * setupPaymentTabButton, so a switch reported by both listeners is applied only once.
     */
    private int selectPayment = PAYMENT_BARCODE;

    /**
     * From the "isBack" extra; onBackPressed uses it to choose between returning a result to the
     * caller and opening MainActivity.
     */
    private boolean isBack = false;
    /**
     * Milliseconds left for countdownTime, starting at 3 minutes; every tick subtracts 1000.
     */
    private long remainTime = 3*60*1000; // 3분
    /**
     * True until the first checkHasPoint call; that call tests a single unit price instead of
     * price × counter and reports a shortfall with a dialog rather than the inline notice.
     */
    private boolean initCheck = true;
    /**
     * Set only by showPayCompletePopup and cleared only by updateBarcode; while true,
     * setupPaymentTabButton restarts nothing and the poll task only reaches the completion notice.
     */
    private boolean isPayComplete = false;
    /**
     * Starts true, so the screen is barcode-only until an access response has neither deviceBleYn
     * nor bleYn equal to "N" on API level 21 or higher.
     */
    private boolean isOnlyBarcode = true;
    /**
     * Set by the expiry timer when the barcode's 180 seconds run out; while set, polling stays
     * stopped and barcode updates run without a visible dialog. Cleared by updateBarcode.
     */
    private boolean isTimeOutBarcode = false;
    /**
     * Seconds left before the current barcode expires; reset to 180 by startTimeOutBarcode,
     * decremented on the timer thread and shown on the main thread by mHandler.
     */
    private int timeOutBarcode = 180;
    /**
     * Ticket code from the paid-barcode poll or from the intent; handed to the caller or to
     * MainActivity when leaving this screen.
     */
    private String ticketCode = "";
    /**
     * Supplies the single random last digit of each barcode.
     */
    private final SecureRandom secureRandom = new SecureRandom();

    /******************************************************************************************************************/
    /* ble variable */
    /******************************************************************************************************************/
    private BeaconyxBleScanManager mBcxScanManager;
    /**
     * Replaced by a new instance on every setBleScanFn call; restartHandler and the callbacks
     * disconnect through whichever instance is current.
     */
    private BeaconyxUartManager mUartManager;
    private CountDownTimer countDownTimer;
    /******************************************************************************************************************/
    /* barcode variable */
    /******************************************************************************************************************/
    private BeaconBarcodeFragment barcodeFragment;
    /**
     * Drives the 180-second expiry; startTimeOutBarcode cancels the previous one before creating a
     * new timer, so only one countdown runs.
     */
    private Timer mTimerBarcode;
    /******************************************************************************************************************/
    /* tab variable */
    /******************************************************************************************************************/
    private TabLayout mainTablayout;
    private ViewPager viewPager;
    /**
     * Created only in BLE mode; textHandler drops every status code while it is null.
     */
    private BeaconBleFragment bleFragment;
    private BeaconPayAdapter beaconPayAdapter;
    /******************************************************************************************************************/
    /* vibrator variable */
    /******************************************************************************************************************/
    private Vibrator vibrator;

    /******************************************************************************************************************/
    /* power variable */
    /******************************************************************************************************************/
    private KeyguardManager keyguardManager;
    /**
     * Keyguard disabled in onCreate and re-enabled in onDestroy, so the lock screen stays off
     * while this activity exists.
     */
    private KeyguardManager.KeyguardLock keyLock;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Window brightness saved in onCreate; onPause and onDestroy restore it and onResume forces
     * full brightness again, so the raised level only applies while the screen is in front.
     */
    private float brightness;
    /******************************************************************************************************************/
    /* override method */
    /******************************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beacon_popup);
        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        // isOnlyBarcode is already true here; the access response applies the same API-level rule
        // again because it overwrites the flag.
        if( Build.VERSION.SDK_INT < 21 )
            isOnlyBarcode = true;

        progressDialogWithTimeoutOfBLE = AppUtil.createSendingDialog(mContext, "", "BLE결제중");

        //cpu on
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyLock = keyguardManager.newKeyguardLock(KEYGUARD_SERVICE);
        keyLock.disableKeyguard(); //키잠금을 해제

        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // The wake lock turns the screen on and keeps it bright; no reference is kept, so the
            // 5-minute timeout is what releases it. Any failure is ignored and the screen works
            // without it.
            PowerManager.WakeLock wklc = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    , "TAG");
            wklc.acquire(60 * 5 * 1000L /*5 minutes*/);
        } catch (Exception e) {

        }

        // These extras are read only here; onNewIntent later replaces only mIntent, so a new
        // intent changes the push handling in onResume but not the key, isBack or counter.
        beaconCode = getIntent().getStringExtra("store_code");
        isBack = getIntent().getBooleanExtra("isBack", false);
        counter = getIntent().getIntExtra("counter", 1);

        textViewNavTitle = findViewById(R.id.textViewNavTitle);
        ImageButton imageButton = findViewById(R.id.buttonBack);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // onResume reads its extras from mIntent, so it must be set before the first onResume,
        // which onCreate always precedes.
        mIntent = getIntent();

        layoutParams = getWindow().getAttributes();
        brightness = layoutParams.screenBrightness; // 현재 화면의 밝기 값을 저장.
        layoutParams.screenBrightness = 1f; // 밝기의 값은 0 ~ 1 사이
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is normally already unregistered by onPause; then unregisterReceiver
        // throws, the catch logs it and the brightness lines are skipped, which is harmless
        // because onPause restored brightness.
        if( mReceiver != null )
            try {
                unregisterReceiver(mReceiver);
                layoutParams.screenBrightness = brightness; // 저장해 둔 화면 밝기로 복원.
                getWindow().setAttributes(layoutParams);
            }
            catch( Exception e ) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        stopAllTimer();
        // Drops pending scan restarts so no BLE search starts after the activity is gone.
        restartHandler.removeCallbacksAndMessages(null);
        // Pairs with disableKeyguard in onCreate.
        if( keyLock != null )
            keyLock.reenableKeyguard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with checkBluetoothReceiver, which registers the receiver again on every onResume.
        if( mReceiver != null )
            try {
                unregisterReceiver(mReceiver);
                layoutParams.screenBrightness = brightness; // 저장해 둔 화면 밝기로 복원.
                getWindow().setAttributes(layoutParams);
            }
            catch( Exception e ) {
                Log.e(TAG, e.getLocalizedMessage());
            }

        // Stops BLE scanning, vibration, the poll and the expiry countdown; onResume restarts them
        // through the access request and the barcode update.
        stopAllTimer();
        // A poll task that is already running checks this field before doing anything, so nulling
        // it makes that task skip its request.
        mTimerTimeout = null;
    }

    /**
     * Called before every payment-mode change and when the status handler sees a GATT disconnect;
     * the repeating vibration from startPayVibrator only ends here or in a UART callback.
     */
    public void stopBle() {
        if( mBcxScanManager != null )
            mBcxScanManager.stopSearchBLE();

        if( vibrator != null )
            vibrator.cancel();
    }

    /**
     * The user's answer arrives in onActivityResult under ENABLE_BLUETOOTH.
     */
    public void permissionBle() {
        Intent bleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(bleIntent, ENABLE_BLUETOOTH);
    }

    /**
     * Invoked directly with run() from setupPaymentTabButton, so it executes on the caller's
     * thread rather than being posted.
     */
    private Runnable startPayVibrator = new Runnable() {
        @Override
        public void run() {
            try {
                // calling the vibrator conde
                if( vibrator != null )
                    vibrator.cancel();

                // The previous vibrator is cancelled before a new pattern starts, so two repeating
                // patterns never overlap.
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                // Timings in milliseconds: wait 0, vibrate 30, pause 2000, vibrate 30, pause 2000;
                // repeat index 0 loops from the start, giving a short buzz every 2 seconds until
                // cancelled.
                long[] pattern = {0, 30, 1000*2, 30, 1000*2};

                if( vibrator != null )
                    vibrator.vibrate(pattern,0); // 무한반복

            } catch (Exception e) {
                if( vibrator != null )
                    vibrator.cancel();
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Scan callbacks: a found device starts the payment hand-off to that device, a scan or connect
     * error schedules a rescan.
     */
    BeaconyxBleScanManager.OnBeaconyxBleStateCallback bleConnectionCallback = new BeaconyxBleScanManager.OnBeaconyxBleStateCallback() {
        @Override
        public void onBleScanSucess(BluetoothDevice device) {
            Log.d("ble", "onBleScanSuccess");
            try {
                // Scanning is stopped before connecting; it only resumes through restartHandler or
                // setBleScanFn after an error.
                mBcxScanManager.stopSearchBLE();
                textHandler.sendEmptyMessage(STATE_BLUETOOTH_DETECT);
                PaymentDataDto paymentDataDto = new PaymentDataDto();
                // Pads the accepted barcode on the right with '0' to 21 characters, the length
                // makeBarcode yields when every part fits (8+4+2+6+1); a longer barcode is sent
                // unchanged.
                String tempOtx = addPadding(barcode, 21);

                Log.d("ble", "length : " + tempOtx.length() + "\n" +
                        "tempOtx : " + tempOtx);
                paymentDataDto.setPaymentData(tempOtx);
                paymentDataDto.setPaymentSeparatorFront(PaymentDataDto.PAY_CODE.NICE_PAY);
                paymentDataDto.setPaymentSeparatorBack(PaymentDataDto.TYPE_CODE.BARCODE_TYPE);

                // Any earlier UART connection is dropped before payment is requested on the found
                // device's address.
                mUartManager.disconnectBLE();
                mUartManager.setRequestPayment(device.getAddress(), paymentDataDto);

                textHandler.sendEmptyMessage(STATE_PAYING);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        public void onError(String errorCause, int errorCode) {
            Log.d("ble", "onError");
            Log.d("ble", "errorCause : " + errorCause);
            Log.d("ble", "errorCode : " + errorCode);
            try {
                textHandler.sendEmptyMessage(STATE_DEVICE_CONNECT_FAIL);

                // Retries after 2 s: restartHandler disconnects UART and starts scanning again.
                restartHandler.sendEmptyMessageDelayed(0, 2000);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    };

    /**
     * UART callbacks only update status text, stop vibration and retry; none marks the payment
     * complete, since isPayComplete becomes true only through the server poll or a matching push
     * intent.
     */
    BeaconyxUartManager.OnBeaconyxUartServiceStateCallback mUartCallback = new BeaconyxUartManager.OnBeaconyxUartServiceStateCallback() {

        @Override
        public void onPrePaymentResult() {
            Log.d("ble", "onPrePaymentResult");
            textHandler.sendEmptyMessage(PRE);
        }

        @Override
        public void onAfterPaymentResult() {
            Log.d("ble", "onAfterPaymentResult");
            textHandler.sendEmptyMessage(AFTER);
        }

        @Override
        public void onPaymentResult() {
            Log.d("ble", "onPaymentResult");
            // The payment step is over, so the connection and the repeating vibration end
            // together.
            mUartManager.disconnectBLE();
            vibrator.cancel();
        }

        @Override
        public void onDeviceNotSupportUart() {
            Log.d("ble", "onDeviceNotSupportUart");

            textHandler.sendEmptyMessage(STATE_NOT_SUPPORT_DEVICE);
        }

        @Override
        public void onError(String errorCause, int errorCode) {
            Log.d("ble", "onError");
            Log.d("ble", "errorCause : " + errorCause);
            textHandler.sendEmptyMessage(STATE_PAYMENT_FAIL);
            mUartManager.disconnectBLE();
            vibrator.cancel();
            // Two retries start here: setBleScanFn immediately builds a fresh UART manager and
            // starts scanning, and restartHandler disconnects and starts scanning again 2 s later.
            restartHandler.sendEmptyMessageDelayed(0, 2000);
            setBleScanFn();

        }

        @Override
        public void onGattDisconnect() {
            Log.d("ble", "onGattDisconnect");
            // For this code the status handler also calls stopBle, ending scan and vibration.
            textHandler.sendEmptyMessage(STATE_BLUETOOTH_DISCONNECT);
        }

        @Override
        public void onReceiptResult(boolean receiptSuccess, ReceiptDto receiptDto) {
            Log.d("ble", "onReceiptResult");
            if(receiptSuccess) {
                textHandler.sendEmptyMessage(STATE_RECEIPT_SUCESS);
            } else {
                textHandler.sendEmptyMessage(STATE_RECEIPT_FAIL);
            }

            // Receipt results of either outcome end the connection and the vibration.
            if( mUartManager != null ) {
                mUartManager.disconnectBLE();
                vibrator.cancel();
            }
        }

        @Override
        public void onReceiptResult(boolean isSuccessed, ReceiptHashMapDto receiptDto) {
            Log.d("ble", "onReceiptResult");
        }

        @Override
        public void onAuthResult() {

        }

        @Override
        public void onOtcResult(){

        }
    };
    /******************************************************************************************************************/
    /* listener & timer */
    /******************************************************************************************************************/
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only ACTION_STATE_CHANGED is registered; the ERROR default for a missing state
            // matches no case and is ignored.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    // Bluetooth is switched back on right away, which leads to a TURNING_ON
                    // broadcast handled below.
                    case BluetoothAdapter.STATE_OFF:
                        textHandler.sendEmptyMessage(STATE_BLUETOOTH_OFF);
                        forceBluetoothEnable();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Pending restarts are cancelled so no scan is attempted while the adapter
                        // goes down.
                        restartHandler.removeMessages(0);
                        mIsMobileData = false;
                        stopBle();
                        textHandler.sendEmptyMessage(STATE_BLUETOOTH_OFF);
                        forceBluetoothEnable();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        textHandler.sendEmptyMessage(STATE_BLUETOOTH_WAIT);
                        // Besides the immediate setup in setInitBleConnect, a restart runs 1 s
                        // later; in barcode-only mode setBleScanFn returns at once, so neither
                        // starts a scan.
                        restartHandler.sendEmptyMessageDelayed(0, 1000);
                        setInitBleConnect();
                        break;
                }
            }
        }
    };

    /**
     * Each message, whatever its what, disconnects UART and restarts scanning; with no scan
     * manager yet it falls back to setBleScanFn, which does nothing in barcode-only mode. Every
     * sender uses what 0, the value the receiver cancels with removeMessages(0).
     */
    Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if( mUartManager != null ) {
                mUartManager.disconnectBLE();
            }

            if( mBcxScanManager != null )
                mBcxScanManager.startSearchBLE();
            else
                setBleScanFn();

            textHandler.sendEmptyMessage(STATE_BLUETOOTH_SCANNING);
        }
    };

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and
     * runOnUiThread executes the block at once; BLE callbacks use it to move status updates onto
     * the main thread.
     */
    Handler textHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final int value = msg.what;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status codes are dropped while no BLE fragment exists, as in barcode-only
                    // mode.
                    if( bleFragment == null )
                        return;
                    if( value == STATE_NOT_SUPPORT_DEVICE ) {
                        bleFragment.updateBleError("지원되지 않는 단말기입니다.");
                    } else if( value == STATE_BLUETOOTH_OFF ) {
                        bleFragment.updateBleError("블루투스가 꺼져있습니다. 설정화면으로 이동하여 ON을 해주십시오.");
                    } else if( value == STATE_BLUETOOTH_WAIT ) {
                        bleFragment.updateBleStatus("준비중..");
                    } else if( value == STATE_BLUETOOTH_SCANNING ) {
                        bleFragment.updateBleStatus("스캔중..");
                    } else if( value == STATE_BLUETOOTH_DETECT ) {
                        bleFragment.updateBleStatus("장치발견, 곧 슬그장치와 연결을 시작합니다.");
                    } else if( value == STATE_DEVICE_CONNECT ) {
                        bleFragment.updateBleStatus("BLE 연결중");
                    } else if( value == STATE_DEVICE_CONNECT_SUCESS ) {
                        bleFragment.updateBleStatus("BLE 연결 성공");
                    } else if( value == STATE_DEVICE_CONNECT_FAIL ) {
                        bleFragment.updateBleError("BLE 연결 실패, 잠시 후 결제를 재시도 합니다.");
                    } else if( value == STATE_PAYING ) {
                        bleFragment.updateBleStatus("결제중....결제가 진행중입니다.");
                    } else if( value == STATE_PAYMENT_SUCESS ) {
                        bleFragment.updateBleStatus("BLE 결제 성공");
                    } else if( value == STATE_PAYMENT_FAIL ) {
                        bleFragment.updateBleError("BLE 연결 실패, 잠시 후 결제를 재시도 합니다.");
                    } else if( value == STATE_RECEIPTING ) {
                        bleFragment.updateBleStatus("BLE 결제 성공");
                    } else if( value == STATE_RECEIPT_SUCESS ) {
                        bleFragment.updateBleStatus("BLE 결제 성공");
                    } else if( value == STATE_RECEIPT_FAIL ) {
                        bleFragment.updateBleStatus("BLE 결제 성공");
                    }else if( value == STATE_BLUETOOTH_DISCONNECT ) {
                        bleFragment.updateBleStatus("결제중....결제가 진행중입니다.");
                        // A GATT disconnect also ends scanning and vibration through stopBle.
                        stopBle();
                    } else if( value == PRE ) {
                        bleFragment.updateBleStatus("결제중..결제가 진행중입니다.");
                    } else if( value == AFTER ) {
                        bleFragment.updateBleStatus("결제중..결제가 진행중입니다.");
                    }
                }
            });
        }
    };

    /**
     * Receives one message per second from the expiry timer thread and shows the remaining seconds
     * on the main thread; it reads timeOutBarcode when handled, not when posted.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(barcodeFragment != null)
                barcodeFragment.updateBarcodeTimer(timeOutBarcode);
        }
    };
    /**
     * Posted once when the barcode expires; builds and registers a new barcode on the main thread.
     * Because isTimeOutBarcode is already set, the update runs without a visible dialog and, once
     * accepted, polling stays off.
     */
    public Handler mHandlerUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String barcode = makeBarcode();
            requestAPIUpdateBarcode(barcode);
        }
    };
    /******************************************************************************************************************/
    /* private method */
    /******************************************************************************************************************/

    private void moveMainActivity() {
        // With SINGLE_TOP and CLEAR_TOP an existing MainActivity in the task is brought forward
        // and activities above it are closed; the extras carry the completion state and ticket
        // code.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("loginSuccess", true);
        intent.putExtra("isComplete", isPayComplete);
        intent.putExtra("ticketCode", ticketCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Concatenates the employee id padded with leading zeros to 8, store id to 4, counter to 2,
     * the time as HHmmss and one random digit. Example: id "1234", store 7, counter 3, 09:05:30,
     * digit 4 gives "00001234"+"0007"+"03"+"090530"+"4" = "000012340007030905304", 21 characters.
     * Parts longer than their width are not cut, so a 9-character id makes 22. userInfoRecord must
     * already be loaded by the access request.
     */
    private String makeBarcode() {

        String barcodeBuffer = "";

        String employeeId = userInfoRecord.getEmpId();

        // A null employee id leaves that part out, so the barcode is 8 characters shorter.
        if( employeeId != null ) {
            int count = 8 - employeeId.length();
            String zeroPadding = "";
            for (int i = 0; i < count; i++) {
                zeroPadding += "0";
            }
            barcodeBuffer += zeroPadding + employeeId;
        }

        String storeId = "";
        // Without menu info the store part is padded from nothing to "0000".
        if( storeMenuInfo != null )
            storeId = "" + storeMenuInfo.getStoreId();

        if( storeId != null) {
            int count = 4 - storeId.length();
            String zeroPadding = "";
            for (int i = 0; i < count; i++) {
                zeroPadding += "0";
            }
            barcodeBuffer += zeroPadding + storeId;
        }

        String counter = "" + this.counter;

        if( counter != null) {
            int count = 2 - counter.length();
            String zeroPadding = "";
            for (int i = 0; i < count; i++) {
                zeroPadding += "0";
            }
            barcodeBuffer += zeroPadding + counter;
        }


        // Seconds resolution; two barcodes made in the same second differ only if the random digit
        // does.
        barcodeBuffer += AppUtil.getConvertDate(new Date(), "HHmmss"); // HHmmss 6자리
        barcodeBuffer += "" + secureRandom.nextInt(10);

        Log.d(TAG, "makeBarcode" + barcodeBuffer);
        return barcodeBuffer;
    }

    /**
     * Runs on every onResume; it looks the views up again, attaches new listeners and rebuilds the
     * tab adapter through setupMainTab.
     */
    private void setupView() {
        // 메뉴 값 넣고
        {
            // 가격
            textViewPrice = findViewById(R.id.textViewPrice);
            imageViewMinus = findViewById(R.id.imageViewMinus);
            textViewCounter = findViewById(R.id.textViewCounter);
            imageViewPlus = findViewById(R.id.imageViewPlus);

            imageViewMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrements only above 1, and not while a request dialog is sending or the
                    // menu cannot be paid. The counter changes before the server answers;
                    // textViewCounter is refreshed only when the new barcode is accepted, and the
                    // retry dialog resends with the changed counter.
                    if( counter > 1 ) {
                        if(progressDialogWithTimeout.isSending()) {
                            return;
                        }
                        if(checkNotPayMenu()) {
                            return;
                        }
                        // The counter is part of the barcode, so each change registers a new one.
                        counter--;
                        requestAPIUpdateBarcode(makeBarcode());
                    }
                }
            });
            imageViewPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Upper bound is 10, which still fits the two-digit counter field of the
                    // barcode.
                    if( counter < 10 ){
                        if(progressDialogWithTimeout.isSending()) {
                            return;
                        }
                        if(checkNotPayMenu()) {
                            return;
                        }
                        counter++;
                        requestAPIUpdateBarcode(makeBarcode());
                    }
                }
            });

            textViewTotalOlive = findViewById(R.id.textViewTotalOlive);
            textViewTotalPoint = findViewById(R.id.textViewTotalPoint);
            buttonCharge = findViewById(R.id.buttonCharge);
            buttonCharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showGift stops every timer first; a RESULT_OK answer reloads data and so
                    // restarts them.
                    showGift();
                }
            });

            textViewMore = findViewById(R.id.textViewMore);
            textViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the full menu list from the last access response together with its
                    // date and store.
                    Intent intent = new Intent(mContext, BeaconMenuPopupActivity.class);
                    intent.putExtra("today", todayDate);
                    intent.putExtra("items", menuRecords);
                    intent.putExtra("storeInfo", storeInfo);
                    startActivity(intent);
                }
            });

            textViewMenuTitle = findViewById(R.id.textViewMenuTitle);
            textViewMeal = findViewById(R.id.textViewMeal);
            textViewBody = findViewById(R.id.textViewBody);
            textViewOrigin = findViewById(R.id.textViewOrigin);

            constraintLayoutCheckPoint = findViewById(R.id.constraintLayoutCheckPoint);
            constraintLayoutBarcode = findViewById(R.id.constraintLayoutBarcode);
            constraintLayoutMessage = findViewById(R.id.constraintLayoutMessage);

            mainTablayout = findViewById(R.id.mainTablayout);
            viewPager = findViewById(R.id.viewPager);
            textViewBarcodeTab = findViewById(R.id.textViewBarcodeTab);
            setupMainTab();

        }
    }

    /**
     * Builds a new adapter on each call, from onResume and from every access response, according
     * to the current isOnlyBarcode. Barcode-only mode has one barcode page with the tab strip
     * hidden and a separate label shown; BLE mode has page 0 for BLE and page 1 for barcode with
     * the tabs visible.
     */
    private void setupMainTab() {


        beaconPayAdapter = new BeaconPayAdapter(getSupportFragmentManager());
        // The barcode fragment is kept across calls and reused in the new adapter.
        if( isOnlyBarcode) {
            if(barcodeFragment == null)
                barcodeFragment = new BeaconBarcodeFragment();

            beaconPayAdapter.addFragment(barcodeFragment, "바코드 결제");
            mainTablayout.setupWithViewPager(viewPager);
            viewPager.setAdapter(beaconPayAdapter);
            // One page on each side of the current one is kept alive.
            viewPager.setOffscreenPageLimit(2-1); // the number of pages
            // 탭 설정

            textViewBarcodeTab.setVisibility(View.VISIBLE);
            mainTablayout.setVisibility(View.INVISIBLE);

            if( beaconPayAdapter.getCount() == 2 ) {
                selectPayment = PAYMENT_BARCODE;
                if( isTimeOutBarcode == false )
                    startTimeOutBarcode();

                viewPager.setCurrentItem(1);
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if( isOnlyBarcode )
                            return true; // Disable swipe

                        return false; // Enable swipe
                    }
                });
            }
        } else {
            // Page order matters: position 0 is BLE and 1 is barcode, which the tab and page
            // listeners rely on.
            if (bleFragment == null)
                bleFragment = new BeaconBleFragment();


            beaconPayAdapter.addFragment(bleFragment, "BLE 결제");

            if (barcodeFragment == null)
                barcodeFragment = new BeaconBarcodeFragment();

            beaconPayAdapter.addFragment(barcodeFragment, "바코드 결제");

            mainTablayout.setupWithViewPager(viewPager);
            viewPager.setAdapter(beaconPayAdapter);

            // A limit of 2 keeps both pages alive, so neither fragment is destroyed while swiping.
            viewPager.setOffscreenPageLimit(3 - 1); // the number of pages
            // 탭 설정
            textViewBarcodeTab.setVisibility(View.GONE);
            mainTablayout.setVisibility(View.VISIBLE);
            mainTablayout.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.white));
            // A tab tap recolours the two tab views at index 0 and 1 of the strip and, when the
            // mode changes, calls setupPaymentTabButton(true), which also moves the pager to the
            // matching page.
            mainTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // 탭 선택시
                    if( isOnlyBarcode ) {
                        ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(0).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_off));
                        ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(1).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_on));
                        mainTablayout.setTabTextColors(ContextCompat.getColor(mContext.getApplicationContext(), R.color.black), ContextCompat.getColor(mContext.getApplicationContext(), R.color.white));
                        if( selectPayment != PAYMENT_BARCODE ) {
                            selectPayment = PAYMENT_BARCODE;
                            setupPaymentTabButton(true);
                        }
                    } else  if( tab.getPosition() == 0 ) {
                        ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(0).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_on));
                        ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(1).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_off));
                        mainTablayout.setTabTextColors(ContextCompat.getColor(mContext.getApplicationContext(), R.color.black), ContextCompat.getColor(mContext.getApplicationContext(), R.color.white));
                        if( selectPayment != PAYMENT_BLE ) {
                            selectPayment = PAYMENT_BLE;
                            setupPaymentTabButton(true);
                        }
                    } else {
                        ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(0).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_off));
                        ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(1).setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.beacon_tab_on));
                        mainTablayout.setTabTextColors(ContextCompat.getColor(mContext.getApplicationContext(), R.color.black), ContextCompat.getColor(mContext.getApplicationContext(), R.color.white));
                        if( selectPayment != PAYMENT_BARCODE ) {
                            selectPayment = PAYMENT_BARCODE;
                            setupPaymentTabButton(true);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Swipes apply the mode with setupPaymentTabButton(false) because the pager is already
            // on the page; the selectPayment check stops a tab tap and the page change it causes
            // from applying the mode twice.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }
                @Override
                public void onPageSelected(int i) {
                    // 페이지 선택시
                    if( i == 0 ) {
                        if( selectPayment != PAYMENT_BLE ) {
                            selectPayment = PAYMENT_BLE;
                            setupPaymentTabButton(false);
                        }
                    } else if( i == 1 ) {
                        if( selectPayment != PAYMENT_BARCODE ) {
                            selectPayment = PAYMENT_BARCODE;
                            setupPaymentTabButton(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // 페이지 스크롤시
                }
            });
        }
    }
    /**
     * Fills the title, point totals and menu from the last access response; runs after
     * setupMainTab so the barcode area and message area are already bound.
     */
    private void updateView() {

        // navi title setting
        if( storeMenuInfo != null )
            textViewNavTitle.setText(storeMenuInfo.getStoreName());
        else
            textViewNavTitle.setText("간편결제");

        // 메뉴 값 넣고
        {
            // 가격
            textViewTotalOlive.setText(AppUtil.getConvertNumberFormat("" + this.oliveTotalPoint));
            textViewTotalPoint.setText(AppUtil.getConvertNumberFormat("" + this.availablePoint));
            // The date is appended to the menu title only once the access response has supplied
            // one.
            if( todayDate.equals("") )
                textViewMenuTitle.setText("오늘의 메뉴");
            else
                textViewMenuTitle.setText("오늘의 메뉴(" + todayDate + ")");
            if( storeMenuInfo != null ) {
                textViewMeal.setText( storeMenuInfo.getConvertMealCodeName() );
                textViewBody.setText(storeMenuInfo.getConvertMenuBody());
                textViewOrigin.setText(storeMenuInfo.getConvertMenuOrigin());
            } else {
                textViewBody.setText(R.string.today_menu_none);
                textViewMeal.setVisibility(View.GONE);
                textViewOrigin.setVisibility(View.GONE);
            }

            // The barcode area is visible by default and replaced by the message area, with all
            // timers stopped, when the menu cannot be paid.
            constraintLayoutBarcode.setVisibility(View.VISIBLE);
            constraintLayoutMessage.setVisibility(View.GONE);

            // No menu info or a price of 0 or less means nothing can be paid, so no barcode is
            // offered.
            if( checkNotPayMenu() ) {
                stopAllTimer();
                constraintLayoutBarcode.setVisibility(View.GONE);
                constraintLayoutMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops BLE scanning and vibration, the poll and the expiry countdown.
     */
    private void stopAllTimer() {
        stopBle();
        stopTimerCheckBarcode();
        stopTimeOutBarcode();
    }

    /**
     * Called only after the server accepted the given barcode. It shows the total and counter,
     * makes sure the fragments exist and adopts the barcode only when checkHasPoint passes; when
     * points fall short, the previous barcode stays in this.barcode.
     */
    private void updateBarcodeView(String barcode) {
        // Total for display, for example 4500 × 2 = 9000.
        long price = this.price * counter;
        textViewPrice.setText(AppUtil.getConvertNumberFormat("" + price));
        textViewCounter.setText("" + counter);

        if( isOnlyBarcode ) {
            if( barcodeFragment == null )
                barcodeFragment = new BeaconBarcodeFragment();
        } else {
            if (bleFragment == null)
                bleFragment = new BeaconBleFragment();

            if( barcodeFragment == null )
                barcodeFragment = new BeaconBarcodeFragment();
        }

        // On success the image is redrawn and setupPaymentTabButton(false) restarts polling or
        // scanning for the new barcode.
        if( checkHasPoint() ) {
            this.barcode = barcode;
            Bitmap barcodeBitmap = createBarcode(barcode);
            barcodeFragment.updateImage(barcodeBitmap, this.barcode);
            setupPaymentTabButton(false);
        }
    }

    /**
     * True when there is no menu info or the price is 0 or less; used to hide the barcode and to
     * block counter changes.
     */
    private boolean checkNotPayMenu() {
        if( storeMenuInfo == null ) {
            return true;
        }

        if( storeMenuInfo.getPrice() <= 0 ) {
            return true;
        }
        return false;
    }

    /**
     * Compares the amount due with availablePoint + oliveTotalPoint. Example: price 5000, counter
     * 3, balances 8000 and 4000: the first call tests 5000 ≤ 12000 and passes, later calls test
     * 15000 > 12000 and fail.
     */
    private boolean checkHasPoint() {
        long realValue = this.price*counter;

        // On the first call only one unit is checked, whatever the starting counter.
        if( initCheck )
            realValue = this.price;

        // A shortfall stops every timer; the first check offers charging in a dialog, later checks
        // show the inline notice instead.
        if( realValue > (this.availablePoint + this.oliveTotalPoint) ) {
            stopAllTimer();
            if( initCheck ) {
                showAlertDialog("포인트 부족", "결제 포인트가 부족합니다. 충전하기 버튼을\n눌러 충전후에 이용해 주세요", "충전하기", "닫기", "initCheck");
            } else {
                constraintLayoutCheckPoint.setVisibility(View.VISIBLE);
            }

            // initCheck is cleared on both outcomes, so only the first check ever uses the dialog.
            initCheck = false;
            return false;
        } else {
            constraintLayoutCheckPoint.setVisibility(View.GONE);
        }
        initCheck = false;
        return true;
    }

    /**
     * The type string picks the confirm action: "initCheck" opens the gift screen, "barcodeFail"
     * registers a new barcode, "barcodeInfoFail" repeats the access request. The cancel button
     * always leaves through onBackPressed.
     */
    private void showAlertDialog(String title, String content, String okText, String cancelText, String type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_alert_ok_cancel, null);
        builder.setView(layout);

        TextView textViewTitle = layout.findViewById(R.id.textViewTitle);
        textViewTitle.setText(title);
        // An empty title hides the title view, as used by the retry dialogs.
        if( title.equals("") )
            textViewTitle.setVisibility(View.GONE);
        else
            textViewTitle.setVisibility(View.VISIBLE);

        TextView comment = layout.findViewById(R.id.tv_comment);
        comment.setText(content);

        Button btnOk = layout.findViewById(R.id.btn_ok);
        btnOk.setText(okText);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelText);


        final AlertDialog alertDialog = builder.create();

        // Not cancelable, so the back key and outside taps do not close it; only its two buttons
        // do.
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                // Any other type only closes the dialog.
                if( type.equals("initCheck") ) {
                    showGift();
                } else if( type.equals("barcodeFail") ) {
                    requestAPIUpdateBarcode(makeBarcode());
                } else if( type.equals("barcodeInfoFail") ) {
                    requestAPIBeaconInfo();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving follows the same isBack rule as the back key.
                alertDialog.dismiss();
                onBackPressed();
            }
        });
    }

    /**
     * Switches the active payment mode after a tab, page, barcode or Bluetooth change.
     * viewPageMove also moves the pager to the selected page; it is false when the pager is
     * already there.
     */
    private void setupPaymentTabButton(boolean viewPageMove) {
        // Scanning and vibration stop first; the BLE branch restarts them only when BLE is
        // selected and Bluetooth is on.
        stopBle();
        // When already paid nothing restarts: showPayCompletePopup returns at once because the
        // flag is set.
        if(isPayComplete) {
            showPayCompletePopup();
        } else {
            if( isOnlyBarcode ) {
                // After expiry polling stays off and the fragment shows the timer; otherwise
                // polling and a fresh 180-second countdown start and the expiry notice is hidden.
                if(isTimeOutBarcode) {
                    stopTimerCheckBarcode();
                    if(barcodeFragment != null)
                        barcodeFragment.updateBarcodeTimer(timeOutBarcode);
                } else {
                    startTimerCheckBarcode();
                    startTimeOutBarcode();
                    if(barcodeFragment != null)
                        barcodeFragment.hiddenBarcodeTimeout();
                }
            } else {
                if( selectPayment == PAYMENT_BLE ) {
                    if( checkBluetoothEnable() ) {
                        // Scanning starts only with an existing scan manager, together with the
                        // repeating vibration and the scanning status.
                        if( mBcxScanManager != null ) {
                            mBcxScanManager.startSearchBLE();
                            startPayVibrator.run();
                            textHandler.sendEmptyMessage(STATE_BLUETOOTH_SCANNING);
                            if (bleFragment != null)
                                bleFragment.updateBleDisable(false);
                        } else {
                            // setBleScanFn creates the managers and calls back here with false;
                            // the second pass finds the manager and starts scanning, so the
                            // recursion ends after one level.
                            setBleScanFn();
                        }
                    } else {
                        // With Bluetooth off the fragment shows its disabled state; scanning waits
                        // for the receiver's TURNING_ON handling.
                        if (bleFragment != null)
                            bleFragment.updateBleDisable(true);
                    }

                    // Mode changes from a tab tap also move the pager.
                    if( viewPageMove )
                        viewPager.setCurrentItem(0, true);

                } else {
                    if( viewPageMove )
                        viewPager.setCurrentItem(1, true);
                    if(isTimeOutBarcode) {
                        stopTimerCheckBarcode();
                        if(barcodeFragment != null)
                            barcodeFragment.updateBarcodeTimer(timeOutBarcode);
                    } else {
                        startTimerCheckBarcode();
                        startTimeOutBarcode();
                        if(barcodeFragment != null)
                            barcodeFragment.hiddenBarcodeTimeout();
                    }
                }
            }
        }
    }

    /**
     * Renders data as an 840×160 Code 128 image by copying every module pixel black or white;
     * returns null when encoding fails, and the caller passes that on.
     */
    private Bitmap createBarcode(String data) {
        int QRcodeWidth = 840 ;
        int QRcodeHeight = 160 ;

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null ;

        try {
            // Code 128 suits the all-digit barcode made by makeBarcode.
            BitMatrix bitMatrix = multiFormatWriter.encode(data, BarcodeFormat.CODE_128, QRcodeWidth, QRcodeHeight);
            bitmap = Bitmap.createBitmap(QRcodeWidth, QRcodeHeight, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < QRcodeWidth; i++) {
                for (int j = 0; j < QRcodeHeight; j++) {
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK: Color.WHITE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Still null here if encoding or bitmap creation threw.
        return bitmap ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the two request codes started by this activity are handled; any other result is
        // ignored.
        if( requestCode == RESULT_GIFT ) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK is passed on to this screen's caller too, then balances and menu are
                // reloaded, which also issues a new barcode.
                setResult(RESULT_OK);
                requestAPIBeaconInfo();
            }
        }else if( requestCode == ENABLE_BLUETOOTH ) {
            // If Bluetooth is not turned on, the screen falls back to barcode payment and moves
            // the pager there.
            if( resultCode != RESULT_OK ) {
                selectPayment = PAYMENT_BARCODE;
                setupPaymentTabButton(true);
                stopBle();
            }
        }
    }

    /**
     * Every timer stops while the gift screen is open; its result is handled under RESULT_GIFT.
     */
    public void showGift() {
        stopAllTimer();
        Intent intent = new Intent(mContext, OliveGiftActivity.class);
        intent.putExtra("resultType", OliveGiftActivity.REQUEST_CODE_BEACON);
        startActivityForResult(intent, RESULT_GIFT);
    }


    /**
     * Holds the pages in two lists that share indices, one for fragments and one for tab titles;
     * setupMainTab adds every page before calling setAdapter.
     */
    static class BeaconPayAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public BeaconPayAdapter(FragmentManager fm) {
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

        /**
         * Order of calls fixes each page's position and its tab title.
         */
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


    private void requestAPIBeaconInfo() {

        // Without network, or when the dialog refuses to show, the method returns without any
        // message or retry.
        if (!AppUtil.isNetworkCheck(mContext))
            return;

        // The tag names the request that holds the dialog.
        if (!progressDialogWithTimeout.show("requestAPIBeaconInfo"))
            return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        // POST to beacon/access with beaconKey and deviceName as form parameters.
        String url = APPCons.getURL() + "/api/beacon/access";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        boolean updateRequested = false;
                        try {
                            JSONObject resultJson = new JSONObject(response.toString());

                            String result = resultJson.getString("resultCode");

                            if ("OK_ENTER".equals(result)) {
                                JSONObject responseJson = resultJson.getJSONObject("response");

                                // storeMenuInfo is replaced only when the response carries it;
                                // otherwise the previous value, null on the first load, stays and
                                // price is unchanged.
                                if( BaseMapper.getJSONObject(responseJson, "storeMenuInfo" ) != null ) {
                                    storeMenuInfo = StoreMenuInfoMapper.getItemMapper(responseJson.getJSONObject("storeMenuInfo"));
                                    price = storeMenuInfo.getPrice();
                                }

                                // getJSONObject and getJSONArray throw when employee, menuList or
                                // storeInfo is missing; the catch then offers a retry dialog.
                                userInfoRecord = UserInfoMapper.getMapperItem(responseJson.getJSONObject("employee"));
                                totalPoint = BaseMapper.getLong(responseJson, "totalPoint");
                                availablePoint = BaseMapper.getLong(responseJson, "availablePoint");
                                oliveTotalPoint = BaseMapper.getLong(responseJson, "oliveTotalPoint");

                                // Cleared first so repeated loads do not append duplicates.
                                menuRecords.clear();
                                JSONArray menuJSonArray = responseJson.getJSONArray("menuList");
                                int count = menuJSonArray.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject json = menuJSonArray.getJSONObject(i);
                                    menuRecords.add(MenuMapper.getItemMapper(json));
                                }

                                storeInfo = StoreMapper.getMapperItem(responseJson.getJSONObject("storeInfo"));
                                todayDate = BaseMapper.getString(responseJson, "today");

                                String deviceBleYn = BaseMapper.getString(responseJson, "deviceBleYn");
                                String bleYn = BaseMapper.getString(responseJson, "bleYn");

                                // Either flag equal to "N" limits the screen to barcode payment.
                                if( (deviceBleYn.equals("N") || bleYn.equals("N")) ) {
                                    isOnlyBarcode = true;
                                } else {
                                    isOnlyBarcode = false;
                                }

                                // API levels below 21 are always barcode-only, whatever the server
                                // says.
                                if(Build.VERSION.SDK_INT < 21) {
                                    isOnlyBarcode = true;
                                }
                                // Dismissed before requestAPIUpdateBarcode shows it again;
                                // updateRequested then stops the finally block from dismissing
                                // that new dialog.
                                progressDialogWithTimeout.dismiss();
                                setupMainTab();
                                updateView();

                                String barcode = makeBarcode();
                                requestAPIUpdateBarcode(barcode);
                                // Set only after the barcode request has been queued.
                                updateRequested = true;

                            }else if (AppManager.getInstance().isAnotherLogin(result)) {
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            } else {
                                String defaltMsg = getString(R.string.default_error_msg);
                                String msg = BaseMapper.getString(resultJson, "message");
                                // A non-empty server message replaces the default error text.
                                if (msg.length() > 0)
                                    defaltMsg = msg;
                                showAlertDialog("", defaltMsg, "재시도", "닫기", "barcodeInfoFail");
                            }

                        } catch (Exception e) {
                            // Parse failures, including missing keys, end in the same retry dialog
                            // as a server error.
                            String defaltMsg = getString(R.string.default_error_msg);
                            showAlertDialog("", defaltMsg, "재시도", "닫기", "barcodeInfoFail");
                        } finally {
                            if( !updateRequested )
                                progressDialogWithTimeout.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a toast and close the dialog; no retry dialog is
                // offered.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                // The token is read each time Volley builds the headers, so the current value is
                // sent.
                params.put("Authorization", APPCons.getToken());
                return params;
            }

            //Pass the parameter
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("beaconKey", beaconCode);
                // Model names containing "SDK" are reported as "simulator".
                if (Build.MODEL.toString().contains("SDK"))
                    params.put("deviceName", "simulator");
                else
                    params.put("deviceName", Build.MODEL);
                return params;
            }
        };
        queue.add(request);

    }

    /**
     * Public entry to restart after expiry or payment: clearing both flags lets the next
     * setupPaymentTabButton start polling and a new countdown once the new barcode is accepted.
     */
    public void updateBarcode() {

        isPayComplete = false;
        isTimeOutBarcode = false;
        String barcode = makeBarcode();
        requestAPIUpdateBarcode(barcode);
    }

    private void requestAPIUpdateBarcode(final String tempBarcode) {
        // After expiry the guard runs without a visible dialog; if it refuses, nothing is sent and
        // the current barcode stays.
        if( isTimeOutBarcode ) {
            if (!progressDialogWithTimeout.showNotDialog())
                return;
        } else {
            if (!progressDialogWithTimeout.show("requestAPIUpdateBarcode"))
                return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/employee/barcode/update";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resultJson = new JSONObject(response.toString());
                            String result = resultJson.getString("resultCode");

                            // Only "OK" lets updateBarcodeView adopt the new barcode; every other
                            // outcome keeps the previous one.
                            if ("OK".equals(result)) {
                                updateBarcodeView(tempBarcode);
                            }else if (AppManager.getInstance().isAnotherLogin(result)) {
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            } else {
                                String defaltMsg = getString(R.string.default_error_msg);
                                String msg = BaseMapper.getString(resultJson, "message");
                                if (msg.length() > 0)
                                    defaltMsg = msg;
                                showAlertDialog("", defaltMsg, "재시도", "닫기", "barcodeFail");
                            }

                        } catch (Exception e) {
                            String defaltMsg = getString(R.string.default_error_msg);
                            showAlertDialog("", defaltMsg, "재시도", "닫기", "barcodeFail");
                        } finally {
                            // The dialog is dismissed on every parsed outcome, including the retry
                            // paths.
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
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());
                return params;
            }

            //Pass the parameter
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("beaconKey", beaconCode);
                params.put("barcode", tempBarcode);
                return params;
            }
        };

        queue.add(request);

    }

    /**
     * Shows the notice only once; the flag is set before the timers stop, so a poll task still
     * running afterwards only reaches the early return.
     */
    private void showPayCompletePopup() {

        if(isPayComplete)
            return;

        AppManager.getInstance().alertDialogMessage(mContext, "결제가 완료되었습니다.");
        // updateBarcode is the only place that clears this flag.
        isPayComplete = true;
        stopAllTimer();
    }

    /**
     * Polls whether the current code has been paid. Errors are logged and no dialog is shown,
     * since this runs in the background every few seconds.
     */
    private void requestAPICheckBarcode(final String tempBarcode) {
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/point/barcode";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resultJson = new JSONObject(response.toString());
                            String result = resultJson.getString("resultCode");

                            // Any result other than "OK" changes nothing and only re-arms the
                            // poll.
                            if ("OK".equals(result)) {
                                JSONObject pointJson = resultJson.getJSONObject("response");
                                // Stored before the notice, so leaving the screen afterwards hands
                                // over this ticket code.
                                ticketCode = BaseMapper.getString(pointJson, "ticketCode");
                                showPayCompletePopup();
                                progressDialogWithTimeoutOfBLE.dismiss();
                                Log.i("requestAPICheckBarcode", barcode);
                            }

                        } catch (Exception e) {
                            Log.e("requestAPICheckBarcode", e.getLocalizedMessage());
                        } finally {
                            if( mTimerTimeout != null )
                                startTimerCheckBarcode();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                if( mTimerTimeout != null )
                    startTimerCheckBarcode();
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                return params;
            }

            //Pass the parameter
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barcode", tempBarcode);

                return params;

            }
        };

        queue.add(request);

    }

    /**
     * Latest intent for this activity; onNewIntent replaces it so the push extras of a
     * re-delivered intent are read in the next onResume.
     */
    private Intent mIntent;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated here, so onResume must read mIntent.
        mIntent = intent;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Push extras are optional; without them the ordinary setup below runs.
        boolean isPush = mIntent.getBooleanExtra("isPush", false);
        String pushBarcode = "";

        if( mIntent.getStringExtra("pushBarcode") != null )
            pushBarcode = mIntent.getStringExtra("pushBarcode");

        if( mIntent.getStringExtra("ticketCode") != null )
            ticketCode = mIntent.getStringExtra("ticketCode");

        // A push for the barcode currently shown counts as paid; this path returns before view
        // setup, receiver registration, reload and the brightness increase.
        if( isPush && pushBarcode.equals(barcode) ) {
            showPayCompletePopup();
            return;
        }

        if( mPlaceTime == null )
            mPlaceTime = new PlaceTime(getApplicationContext());

        // Restarts the BLE scan shortly after resuming when the flag was set on the last Bluetooth
        // start.
        if(mIsMobileData) {
            if( isOnlyBarcode == false )
                restartHandler.sendEmptyMessageDelayed(0, 100);
        }

        // Views and tabs are rebuilt on every resume, before the receiver is registered and data
        // is requested.
        setupView();
        checkBluetoothReceiver();

        // Without stored user info the screen cannot build a barcode and goes to MainActivity
        // instead.
        if (APPCons.hasUserInfo(mContext)) {
            if(!isOnlyBarcode) {
                if (checkBluetoothEnable()) { // 문구 변경
                    if (bleFragment != null)
                        bleFragment.updateBleDisable(false);
                } else { // 블루투스 강제로 켜기
                    if (bleFragment != null)
                        bleFragment.updateBleDisable(true);
                    forceBluetoothEnable();
                }
            }
            requestAPIBeaconInfo();
        } else {
            moveMainActivity();
        }
        // onPause restored the saved brightness, so it is raised again each time the screen
        // returns.
        layoutParams.screenBrightness = 1f; // 밝기의 값은 0 ~ 1 사이
        getWindow().setAttributes(layoutParams);
    }

    private PlaceTime mPlaceTime;

    /**
     * The back key and the cancel buttons both end up here.
     */
    @Override
    public void onBackPressed() {
        // With isBack the caller receives RESULT_OK and the ticket code only when payment
        // completed; otherwise it gets no explicit result.
        if( isBack ) {
            if (isPayComplete) {
                Intent intent = new Intent();
                intent.putExtra("ticketCode", ticketCode);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else {
            moveMainActivity();
        }
    }

    /*******************************************************************************/
    // Bluetooth
    /*******************************************************************************/
    private String addPadding(String value, int maxSize) {

        // A null value is treated as empty and comes back as maxSize zeros.
        if(value == null) value = "";

        StringBuilder sb = new StringBuilder(value);

        // Appends the character '0' on the right, for example "12345" with 21 gives "12345" plus
        // sixteen zeros; a value already at or over maxSize is returned unchanged.
        while (sb.length() < maxSize) {
            sb.append(0);     // 공백으로 채울 다른 문자가 있다면 변경한다.
        }

        return sb.toString();
    }



    /*******************************************************************************/
    // Bluetooth LE
    /*******************************************************************************/
    private void setBleScanFn() {
        // In barcode-only mode no BLE objects are created at all.
        if(isOnlyBarcode)
            return;

        try {
            // The scan manager is created once and reused; the UART manager is replaced on every
            // call.
            if( mBcxScanManager == null )
                mBcxScanManager = new BeaconyxBleScanManager(mContext);

            // terminal adjustment set
            mBcxScanManager.setDeviceAdjust();

            // Each new UART manager gets the same callback object, so status and retry handling
            // stay unchanged.
            mUartManager = new BeaconyxUartManager(mContext);
            mUartManager.setOnBeaconyxUartServiceStateCallback(mUartCallback);

            mBcxScanManager.startSearchBLE();
            mBcxScanManager.setOnBeaconyxBleCallback(bleConnectionCallback);
            // Hands over to the mode switch, which starts scanning and vibration when BLE is
            // selected and Bluetooth is on.
            setupPaymentTabButton(false);
        } catch ( Exception e ) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Turns the adapter on without asking when it is neither on nor turning on; the receiver then
     * sees TURNING_ON and sets up scanning. Without an adapter it does nothing.
     */
    private void forceBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null)
            return;
        int state = bluetoothAdapter.getState(); // Bluetooth의 현재 상태를 반환한다.
        if(state != BluetoothAdapter.STATE_TURNING_ON && state != BluetoothAdapter.STATE_ON) { // 켜지는 중이나 켜진 상태가 아닐 때
            bluetoothAdapter.enable();
        }
    }

    /**
     * Devices without a Bluetooth adapter count as Bluetooth off.
     */
    private boolean checkBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if ( bluetoothAdapter != null ) {
            return bluetoothAdapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * Registered on every onResume and unregistered on every onPause, so adapter state changes are
     * only handled while the screen is in front.
     */
    private void checkBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Counts remainTime down in one-second ticks; when it finishes it stops the BLE search and
     * sets remainTime to 0.
     */
    private void countdownTime() {
        // Starts from the stored remainTime, so a timer created after a partial run covers only
        // the time left.
        countDownTimer = new CountDownTimer(remainTime, 1000) {
            public void onTick(long millisUntilFinished) {
                remainTime = remainTime - 1000;
            }
            public void onFinish() {
                try {
                    if( mBcxScanManager != null )
                        mBcxScanManager.stopSearchBLE();

                    if( mUartManager != null ) {
                    }

                    remainTime = 0;

                } catch (Exception e) {
                    if( countDownTimer != null )
                        countDownTimer.cancel();
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Called when Bluetooth is turning on, before the BLE objects are set up.
     */
    private void setInitBleConnect() {
        // Records BeaconyxCommManager.isSamsung(). onResume reads it to decide whether to
        // schedule a scan restart.
        if(BeaconyxCommManager.isSamsung()) {
            mIsMobileData = true;
        } else {
            mIsMobileData = false;
        }

        setBleScanFn();
    }

    /*******************************************************************************/
    // Barcode
    /*******************************************************************************/
    private Timer mTimerTimeout = new Timer();
    /**
     * The pending poll task; stopTimerCheckBarcode cancels it together with its timer.
     */
    private TimerTask mTaskTimeout;

    /**
     * This is a one-shot poll 3 s after start. requestAPICheckBarcode re-arms it in its finally
     * block, so polling continues as a chain about every 3 s plus request time. An error response
     * goes to onErrorResponse, which re-arms it as well, so a failed request does not end the
     * chain. Once the screen has paused, an answer re-arms nothing; resuming starts it again.
     */
    private void startTimerCheckBarcode() {
        // Any previous poll timer is cancelled before a new one is created, so each call leaves
        // one scheduled poll.
        stopTimerCheckBarcode();
        mTimerTimeout = new Timer();
        mTaskTimeout = new TimerTask() {
            @Override
            public void run() {
                // Null only after onPause, which stops the task from polling once the screen has
                // left.
                if( mTimerTimeout != null ) {
                    if( isPayComplete ) {
                        showPayCompletePopup();
                    } else {
                        // Reads this.barcode at run time, so a barcode accepted after scheduling
                        // is the one polled.
                        requestAPICheckBarcode(barcode);
                    }
                }
            }
        };
        mTimerTimeout.schedule(mTaskTimeout, 3000);
    }

    /**
     * A cancelled Timer cannot schedule again, which is why startTimerCheckBarcode always creates
     * a new one.
     */
    private void stopTimerCheckBarcode() {
        if( mTimerTimeout != null )
            mTimerTimeout.cancel();

        if( mTaskTimeout != null )
            mTaskTimeout.cancel();

    }

    /**
     * Ends the expiry countdown without changing timeOutBarcode or isTimeOutBarcode.
     */
    private void stopTimeOutBarcode() {

        if(mTimerBarcode != null )
            mTimerBarcode.cancel();
    }

    /**
     * Restarts the 180-second expiry for the current barcode; the countdown runs on a Timer thread
     * and reaches the UI only through mHandler and mHandlerUpdate.
     */
    public void startTimeOutBarcode() {

        try {

            stopTimeOutBarcode();
            timeOutBarcode = 180;
            mTimerBarcode = new Timer();
            // The first run is immediate, so 179 is shown at once; after 180 runs the value is 0
            // at about 179 s, and the run at about 180 s marks the barcode expired.
            mTimerBarcode.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (timeOutBarcode > 0) {
                        timeOutBarcode--;
                        mHandler.obtainMessage(1).sendToTarget();
                    } else {
                        // Set before mHandlerUpdate is posted, so the replacement barcode is
                        // requested without a visible dialog and setupPaymentTabButton leaves
                        // polling off.
                        isTimeOutBarcode = true;
                        mTimerBarcode.cancel();
                        // Polling is stopped here only while the barcode tab is selected.
                        if( selectPayment == PAYMENT_BARCODE )
                            stopTimerCheckBarcode();
                        mHandlerUpdate.obtainMessage(1).sendToTarget();
                    }
                }
            }, 0, 1000);
        }catch ( Exception e ) {
            stopTimeOutBarcode();
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }
}

/*
 * Scans for Bluetooth LE devices advertising the UART RX service and reports the first one whose
 * signal strength reaches an RSSI threshold. setInitialize must run before startSearchBLE so the
 * scanner, settings and filter list exist. setDeviceAdjust can replace the default threshold with
 * a per-phone value from DeviceAdjManager. startSearchBLE arms a 3-second watchdog on
 * scanWatchdog; if no result arrives first, the watchdog stops the scan and restarts it 300 ms
 * later, repeating until a result cancels it. mIsScanning is shared by the start, stop, watchdog
 * and callback paths and decides whether a new scan may begin.
 */
package hch.slg.bcx.bcxslg.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import hch.slg.bcx.bcxslg.constants.Constants;
import hch.slg.bcx.bcxslg.core.UartCore;
import hch.slg.bcx.bcxslg.dto.DeviceInfoDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconyxBleScanManager_os21{

    private Context mContext;

    private BluetoothLeScanner mBluetoothLeScanner;

    private List<BluetoothDevice> mDeviceList;
    private Map<String, Integer> mDevRssiValues;

    private ScanSettings mScanSettings;
    private List<ScanFilter> mScanFilterList;
    private boolean mScanning;

    private BluetoothDevice mSavedDevice;

    /**
     * Minimum RSSI in dBm that a result must reach to count as found. It stays -74 until
     * setDeviceAdjust overwrites it with the per-model value.
     */
    private int mRssi = -74;


    private OnBeaconyxBleStateCallback mStateCallback;
    private OnBeaconyxDeviceAdjustDistanceCallback mAdjustCallback;
    private OnRssiResultCallback mRssiResultCallback;
    /**
     * Only the first scan result sets this true, and stopSearchBLE clears it; while it is true,
     * startSearchBLE does nothing. It stays false between startScan and the first result, which is
     * what lets the watchdog restart a scan that sees nothing.
     */
    private boolean mIsScanning = false;

    public void setOnRssiResultCallback(OnRssiResultCallback callback){
        this.mRssiResultCallback = callback;
    }

    public void setOnBeaconyxBleCallback(OnBeaconyxBleStateCallback callback) {
        this.mStateCallback = callback;
    }

    public void setOnBeaconyxDeviceAdjustDistanceCallback(OnBeaconyxDeviceAdjustDistanceCallback callback) {
        this.mAdjustCallback = callback;
    }

    public BeaconyxBleScanManager_os21(Context context){
        this.mContext = context;
    }

    /**
     * Without an adapter the scanner stays null; startSearchBLE repeats the lookup later and
     * reports an error if the scanner is still missing.
     */
    public void setInitialize(Context context) {
        this.mContext = context;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothLeScanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;

        mScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

        mDeviceList = new ArrayList<>();
        mDevRssiValues = new HashMap<>();
        mScanFilterList = new ArrayList<>();


        // Filtering on the RX service UUID means onScanResult only sees devices advertising that
        // service.
        ScanFilter filter = new ScanFilter.Builder().
                setServiceUuid(ParcelUuid.fromString(UartCore.RX_SERVICE_UUID.toString())).build();

        mScanFilterList.add(filter);

    }

    /**
     * Each call builds a fresh DeviceAdjManager, so the threshold reflects the current Build
     * values. The callback receives the lookup's detect flag together with the new threshold.
     */
    public void setDeviceAdjust() {
        DeviceAdjManager deviceAdjManager = new DeviceAdjManager();
        DeviceInfoDto deviceInfoDto = deviceAdjManager.getPhoneRssi();
        boolean isDectect = deviceInfoDto.getDetect();
        mRssi = deviceInfoDto.getDistance();

        if (mAdjustCallback != null) {
            mAdjustCallback.onDeviceAdjustResult(isDectect, mRssi);

        }
    }

    public void stopSearchBLE() {

        if (mBluetoothLeScanner != null) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {

            // The scan calls are attempted only while the adapter is on. Otherwise they are
            // skipped, but the watchdog and flag below are still reset.
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mBluetoothLeScanner.stopScan(mScanCallback);

                } else {

                    // Flushing first hands any batched results to onBatchScanResults before the
                    // scan ends.
                    mBluetoothLeScanner.flushPendingScanResults(mScanCallback);
                    mBluetoothLeScanner.stopScan(mScanCallback);
                }

            }
            }
        }else {
            if (mStateCallback != null) {
                mStateCallback.onError(Constants.BeaconyxBleScanConstants.FAIL_DEVICE_NOT_SERPPORT, Constants.BeaconyxBleScanConstants.FAIL_DEVICE_NOT_SERPPORT_CD);
            }
        }

        // Cancelling the pending watchdog message and clearing the flag lets the next
        // startSearchBLE begin a fresh scan.
        scanWatchdog.removeMessages(0);
        mIsScanning = false;

    }

    public void startSearchBLE() {

        try {
            if (!mIsScanning) {
                    // Repeats the scanner lookup to cover a null stored by setInitialize.
                    if (mBluetoothLeScanner == null && BluetoothAdapter.getDefaultAdapter() != null) {
                        mBluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
                    }
                    if (mBluetoothLeScanner != null) {

                        mBluetoothLeScanner.startScan(mScanFilterList, mScanSettings, mScanCallback); //for 5.0 upper

                        // Arms the watchdog: if no result clears it within 3000 ms, handleMessage
                        // stops the scan and starts it again.
                        scanWatchdog.sendEmptyMessageDelayed(0,3000);

                    } else {
                        if (mStateCallback != null) {
                            mStateCallback.onError(Constants.BeaconyxBleScanConstants.FAIL_DEVICE_NOT_SERPPORT, Constants.BeaconyxBleScanConstants.FAIL_DEVICE_NOT_SERPPORT_CD);
                        }
                    }
            }
        }catch(Exception e){
            e.printStackTrace();
            // startScan throws when Bluetooth went off after setup: reported like a missing scanner.
            if (mStateCallback != null) {
                mStateCallback.onError(Constants.BeaconyxBleScanConstants.FAIL_DEVICE_NOT_SERPPORT, Constants.BeaconyxBleScanConstants.FAIL_DEVICE_NOT_SERPPORT_CD);
            }
        }
    }


    /**
     * Created without a Looper argument, this Handler binds to the Looper of the thread that
     * constructs the manager, so that thread must have one. The restart runs on a short-lived
     * background thread after sleeping 300 ms, so the Looper thread is never blocked by the pause.
     */
    Handler scanWatchdog = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                stopSearchBLE();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);


                            startSearchBLE();

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    };


    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) { // for 5.0 upper
            super.onScanResult(callbackType, result);

            // The first result shows the scan is delivering, so the pending watchdog restart is
            // cancelled.
            if (!mIsScanning) {
                scanWatchdog.removeMessages(0);
                mIsScanning = true;
            }

            // The last digit of this millisecond time picks which results reach the RSSI callback.
            // For example, a time ending in ...124 passes and one ending in ...123 does not.
            String nowText = System.currentTimeMillis() + "";

            // report the RSSI only when the last digit of the current time is even
            if(Integer.parseInt( nowText.substring(nowText.length()-1,nowText.length()) ) % 2 ==0) {

                if (mRssiResultCallback != null) {
                    mRssiResultCallback.onRssiResult(result.getRssi());
                }
            }

            // RSSI values are negative and grow toward zero as the signal strengthens. With the
            // threshold at -74, a result at -70 passes and ends the scan, while one at -80 is
            // ignored and scanning continues.
            if (result.getRssi() >= mRssi) {

                if (mStateCallback != null) {
                    mStateCallback.onBleScanSucess(result.getDevice());
                }

                stopSearchBLE();
            }

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) { // for 5.0 upper
            // Batched results, including those flushed by stopSearchBLE, arrive here and are not
            // examined.
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) { // for 5.0 upper
            super.onScanFailed(errorCode);

        }

    };


    public interface OnRssiResultCallback{
        void onRssiResult(int rssi);
    }
    public interface OnBeaconyxDeviceAdjustDistanceCallback{
        void onDeviceAdjustResult(boolean isDetect, int rssi);
    }
    /**
     * onError receives a message constant and its numeric code. onBleScanSucess is called for a
     * result that meets the threshold, just before stopSearchBLE runs.
     */
    public interface OnBeaconyxBleStateCallback {

        void onBleScanSucess(BluetoothDevice device);

        void onError(String msg, int errorCode);
    }


}

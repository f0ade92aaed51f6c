/*
 * Scans for BLE devices advertising UartCore.RX_SERVICE_UUID through the legacy
 * BluetoothAdapter.startLeScan, storing each device and its latest RSSI from the scan callback. A
 * BleScanThread works in 150 ms windows: it clears the stored results, sleeps while new ones
 * arrive, then takes the first device whose RSSI is at or above the mRssi threshold. On a match it
 * stops scanning and reports onBleScanSucess. The bounded variant gives up after a set number of
 * windows and reports BLE_SCAN_TIMEOUT. The device list and RSSI map are shared between the scan
 * callback and the thread, guarded by this instance's monitor, and setInitialize must run before
 * either start method because it creates them.
 */
package hch.slg.bcx.bcxslg.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Build;

import hch.slg.bcx.bcxslg.constants.Constants;
import hch.slg.bcx.bcxslg.core.UartCore;
import hch.slg.bcx.bcxslg.dto.DeviceInfoDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BeaconyxBleScanManager_os16 {

    /**
     * BeaconyxBlxScanManager callback interface
     */
    public interface OnBeaconyxBleStateCallback {
        void onBleScanSucess(BluetoothDevice device);
        void onError(String exeptionCode, int errorLevel);
    }

    public interface OnBeaconyxDeviceAdjustDistanceCallback {
        void onDeviceAdjustResult(boolean detect, int distance);
    }
    public interface OnRssiResultCallback {
        void onRssiResult(int rssi);
    }

    private OnBeaconyxBleStateCallback mStateCallback;
    private OnBeaconyxDeviceAdjustDistanceCallback mAdjustCallback;
    private OnRssiResultCallback mRssiResultCallback;

    private boolean mScanning;              // scanning flag
    private List<BluetoothDevice> mDeviceList;  // BLE devices list scanned
    /**
     * Keyed by device address; always holds the most recent RSSI reported for that address.
     */
    private Map<String, Integer> mDevRssiValues;   // RSSI value per device address

    private BluetoothDevice beconyxBeacon = null;
    private Context mContext;

    private BluetoothAdapter mBluetoothAdapter = null;            // BLE adapter
    private BluetoothLeScanner mBluetoothLeScanner;               // BluetoothLeScaner
    private BleScanThread mBleScanThread;                         // BLE scan thread
    private BluetoothDevice mSavedDevice;
    /**
     * Minimum RSSI in dBm for a device to be accepted; higher is stronger, so with -74 a reading
     * of -70 passes and -80 does not. setDeviceAdjust overwrites it.
     */
    private int mRssi = -74;

    public BeaconyxBleScanManager_os16(Context context) {
        mContext = context;
    }

    public void setOnRssiResultCallback(OnRssiResultCallback callback) {
        mRssiResultCallback = callback;
    }
    public void setOnBeaconyxBleCallback(OnBeaconyxBleStateCallback callback) {
        mStateCallback = callback;
    }
    public void setOnBeaconyxDeviceAdjustDistanceCallback(OnBeaconyxDeviceAdjustDistanceCallback callback) {
        mAdjustCallback = callback;
    }


    /**
     * Both start methods call mDeviceList.size(), so this must run first; addDevice returns early
     * until the list and map exist.
     */
    public void setInitialize(Context context) {

        mContext = context;

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
        }

        mDeviceList = new ArrayList<BluetoothDevice>();
        mDevRssiValues = new HashMap<String, Integer>();
    }


    public void setDeviceAdjust() {

        DeviceAdjManager deviceAdjManager = new DeviceAdjManager();

        DeviceInfoDto deviceInfoDto = deviceAdjManager.getPhoneRssi();

        boolean dectect = deviceInfoDto.getDetect();
        // The DTO's distance minus 2 becomes the RSSI threshold used by catchBeaconyxBeacon, e.g.
        // a value of -70 gives -72, so a device then needs -72 or stronger; the same value is
        // reported as the distance.
        int disatance = deviceInfoDto.getDistance() - 2 ;

        mRssi = disatance;

        if (mAdjustCallback != null)
            mAdjustCallback.onDeviceAdjustResult(dectect, mRssi);

    }


    public void stopSearchBLE() {

        // The flag is cleared before the interrupt so the loop ends even if the interrupt lands
        // outside Thread.sleep.
        if (mBleScanThread != null) {
            mBleScanThread.setThread(false);
            if (mBleScanThread.isAlive()) {
                mBleScanThread.setThread(false);
                mBleScanThread.interrupt();
            }
        }

        // Locked because addDevice and catchBeaconyxBeacon, which hold the same monitor, iterate
        // this list from other threads.
        synchronized (this) {
            if (mDeviceList != null) {
                mDeviceList.clear();
            }
        }

        if (mBluetoothAdapter != null) {
            // startLeScan and stopLeScan exist from API 18 (JELLY_BEAN_MR2), hence the version
            // guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    public void startSearchBLE(int period) {

        mScanning = false;

        if (mDeviceList.size() > 0) {
            mDeviceList.clear();
        }

        // An older thread still running is stopped first, so two threads never clear and read the
        // same list at once.
        if (mBleScanThread != null) {
            if (mBleScanThread.isAlive()) {
                mBleScanThread.setThread(false);
                mBleScanThread.interrupt();
            }
        }

        // Converts the period in ms into 150 ms windows plus one, e.g. 1000 gives 1000 / 150 + 1 =
        // 7 windows, about 1050 ms; 0 still gives one window.
        int scanPeriodCount = period / 150 + 1;

        if (mScanning == false) {

            mScanning = true;

            BluetoothManager mBleManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter = mBleManager.getAdapter();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter.startLeScan(toUuidArray(UartCore.RX_SERVICE_UUID), mLeScanCallback);
            }

            mBleScanThread = new BleScanThread(scanPeriodCount);
            mBleScanThread.setThread(true);
            // setDaemon has to be called before start, or Thread throws
            // IllegalThreadStateException.
            mBleScanThread.setDaemon(false);
            mBleScanThread.start();

        }
    }

    /**
     * Unbounded scan: the thread keeps opening new windows until a device meets the threshold, it
     * is interrupted or its flag is cleared.
     */
    public void startSearchBLE() {

        mScanning = false;

        try {

            if (mDeviceList.size() > 0) {
                mDeviceList.clear();
            }

            if (mBleScanThread != null) {
                if (mBleScanThread.isAlive()) {
                    mBleScanThread.setThread(false);
                    mBleScanThread.interrupt();
                }
            }

            if (mScanning == false) {

                mScanning = true;

                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                mBluetoothAdapter.startLeScan(toUuidArray(UartCore.RX_SERVICE_UUID),
                        mLeScanCallback);

                mBleScanThread = new BleScanThread();
                mBleScanThread.setThread(true);
                mBleScanThread.setDaemon(false);
                mBleScanThread.start();
            }

        } catch (Exception ex) {
            // Any exception here, such as from a missing adapter, is only printed and is not
            // reported to mStateCallback.
            ex.printStackTrace();
        }

    }


    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {

            addDevice(device, rssi);

            // Takes the last decimal digit of the current time in ms and forwards the RSSI only
            // when it is even, e.g. a time ending in 4 is passed on and one ending in 7 is not, so
            // roughly half the readings reach mRssiResultCallback.
            String lastDigitText = System.currentTimeMillis() + "";
            lastDigitText = lastDigitText.substring(lastDigitText.length() - 1, lastDigitText.length());

            int lastDigit = Integer.parseInt(lastDigitText);

            if (lastDigit % 2 == 0) {
                if (mRssiResultCallback != null)
                    mRssiResultCallback.onRssiResult(rssi);
            }
        }
    };


    /**
     * add ble device
     *
     * @param device - ble device info
     * @param rssi   - rssi value
     */
    private synchronized void addDevice(BluetoothDevice device, int rssi) {

        try {

            boolean deviceFound;

            if (mDeviceList == null || mDevRssiValues == null) {
                return;
            }

            // When the list is empty the device is added here, then the loop below finds it and
            // only its RSSI is written again, so the outcome matches the general path.
            if (mDeviceList.size() == 0) {
                mDeviceList.add(device);
                mDevRssiValues.put(device.getAddress(), rssi);
            }

            deviceFound = false;


            // Matching by address keeps one list entry per device while the map is updated with
            // every new reading.
            for (BluetoothDevice listDev : mDeviceList) {
                if (listDev.getAddress().equals(device.getAddress())) {
                    deviceFound = true;
                    break;
                }
            }

            if (deviceFound == false) {
                mDeviceList.add(device);
                mDevRssiValues.put(device.getAddress(), rssi);

            } else {
                mDevRssiValues.put(device.getAddress(), rssi);
            }


        } catch (Exception ex) {

        }
    }


    /**
     * extract Beaconyx beacon
     *
     * @return Beconyx beacon
     */
    private synchronized BluetoothDevice catchBeaconyxBeacon() {

        // Returns the first device in arrival order that meets the threshold, not the strongest;
        // e.g. with -74 and devices at -80, -70 and -60, the one at -70 is returned.
        for (int i = 0; i < mDeviceList.size(); i++) {

            // Each listed device has a map entry because addDevice writes both together and the
            // thread clears both together.
            int rssi = mDevRssiValues.get(mDeviceList.get(i).getAddress());

            if (rssi >= mRssi) {
                mSavedDevice = mDeviceList.get(i);
                return mDeviceList.get(i);
            }
        }
        return null;
    }


    class BleScanThread extends Thread {

        boolean mIsThreadRunning = true;
        /**
         * Used only by the bounded variant; the int constructor replaces it.
         */
        int mScanPeriodCount = 11;
        /**
         * Length of one window in ms, the same 150 that startSearchBLE(int) divides the period by.
         */
        int mDefaultScanTerm = 150;
        /**
         * True only for the int constructor; selects the bounded loop that ends with a timeout
         * error.
         */
        boolean misLimit = false;

        public BleScanThread() {
            mIsThreadRunning = true;
            misLimit = false;
        }

        public BleScanThread(int count) {
            mIsThreadRunning = true;
            mScanPeriodCount = count;
            misLimit = true;
        }

        public void setThread(boolean flag) {
            mIsThreadRunning = flag;
        }


        @Override
        public void run() {
            while (mIsThreadRunning) {

                if (misLimit == true) {
                    if (misLimit == true) {

                        // Each pass is one window: clear old results, sleep so new advertisements
                        // can arrive, then check the threshold.
                        for (int i = 0; i < mScanPeriodCount; i++) {

                            try {
                                synchronized (BeaconyxBleScanManager_os16.this) {
                                    // Clearing before the sleep means only devices heard during
                                    // the coming 150 ms can be chosen.
                                    if (mDeviceList.size() > 0) {
                                        mDeviceList.clear();
                                        mDevRssiValues.clear();
                                    }
                                }

                                // Once the flag is cleared, the remaining windows skip the sleep
                                // and run through at once.
                                if (mIsThreadRunning)
                                    Thread.sleep(mDefaultScanTerm);

                                beconyxBeacon = catchBeaconyxBeacon();

                                if (beconyxBeacon != null) {
                                    // find
                                    mIsThreadRunning = false;
                                    // Scanning is stopped and the list cleared before the listener
                                    // runs, so the listener may start a new search.
                                    stopSearchBLE();
                                    // callback
                                    if (mStateCallback != null)
                                        mStateCallback.onBleScanSucess(beconyxBeacon);

                                    mScanning = false;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                    }
                                    break;
                                } else if ((beconyxBeacon == null) && (i == mScanPeriodCount - 1)) {
                                    // stop
                                    mIsThreadRunning = false;
                                    stopSearchBLE();

                                    if (mStateCallback != null) {
                                        mStateCallback.onError(Constants.BeaconyxBleScanConstants.BLE_SCAN_TIMEOUT, Constants.BeaconyxBleScanConstants.BLE_SCAN_TIMEOUT_CD);
                                    }

                                    mScanning = false;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                    }
                                    break;
                                }

                            } catch (InterruptedException ex) {
                                // stopScan records whether the thread was still meant to run;
                                // after stopSearchBLE cleared the flag and interrupted,
                                // stopSearchBLE is not called again and no callback is made.
                                boolean stopScan = mIsThreadRunning;
                                mIsThreadRunning = false;
                                mScanning = false;
                                if (stopScan)
                                    stopSearchBLE();
                                break;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                mIsThreadRunning = false;
                                mScanning = false;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                }
                                stopSearchBLE();
                                // In the bounded loop any other exception is reported with the
                                // timeout code; the unbounded loop below reports nothing in that
                                // case.
                                if (mStateCallback != null) {
                                    mStateCallback.onError(Constants.BeaconyxBleScanConstants.BLE_SCAN_TIMEOUT, Constants.BeaconyxBleScanConstants.BLE_SCAN_TIMEOUT_CD);
                                }
                                break;
                            }
                        }

                    }
                } else {
                    // One window per pass of the outer loop, repeated until a match, an interrupt
                    // or a cleared flag ends it.
                    try {
                        synchronized (BeaconyxBleScanManager_os16.this) {
                            if (mDeviceList.size() > 0) {
                                mDeviceList.clear();
                                mDevRssiValues.clear();
                            }
                        }

                        if (mIsThreadRunning)
                            Thread.sleep(mDefaultScanTerm);

                        beconyxBeacon = catchBeaconyxBeacon();

                        if (beconyxBeacon != null) {

                            // find
                            mIsThreadRunning = false;
                            stopSearchBLE();
                            // callback
                            if (mStateCallback != null)
                                mStateCallback.onBleScanSucess(beconyxBeacon);

                            mScanning = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            }
                        }

                    } catch (InterruptedException ex) {
                        boolean stopScan = mIsThreadRunning;
                        mIsThreadRunning = false;
                        mScanning = false;
                        if (stopScan)
                            stopSearchBLE();
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mIsThreadRunning = false;
                        mScanning = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        }
                        stopSearchBLE();
                        break;
                    }
                }
            }
        }
    }


    /**
     * wrap a service UUID in an array for startLeScan
     */
    private UUID[] toUuidArray(UUID uuid) {
        // startLeScan takes an array of service UUIDs and reports only devices that advertise one
        // of them.
        return new UUID[]{
                uuid
        };
    }
}

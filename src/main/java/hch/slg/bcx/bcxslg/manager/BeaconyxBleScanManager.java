/*
 * Chooses one BLE scan implementation by platform level and forwards every call to it: at SDK 21
 * or above it builds and initializes a BeaconyxBleScanManager_os21, otherwise a
 * BeaconyxBleScanManager_os16, and the other field stays null. The three public callback
 * interfaces mirror the delegates' own. Each setter stores the caller's listener and registers one
 * of this class's relay objects with the active delegate, and each relay passes events on only
 * while the stored listener is non-null. Every method repeats the constructor's SDK test, so calls
 * reach the delegate that was created.
 */
package hch.slg.bcx.bcxslg.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

public class BeaconyxBleScanManager {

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

    /**
     * Read from Build.VERSION.SDK_INT when the field initializer runs, before the constructor
     * body, so the constructor and every later method branch on the same value.
     */
    int version = Build.VERSION.SDK_INT;

    private OnBeaconyxBleStateCallback mStateCallback;
    private OnBeaconyxDeviceAdjustDistanceCallback mAdjustCallback;
    private OnRssiResultCallback mRssiResultCallback;

    private Context mContext;

    private BeaconyxBleScanManager_os21 mBeaconyxBlxScanManager_os21 = null;
    private BeaconyxBleScanManager_os16 mBeaconyxBlxScanManager_os16 = null;

    /**
     * Private, so callers can only use the Context constructor, the one that creates a delegate
     * for the forwarding methods to call.
     */
    private BeaconyxBleScanManager() {
    }

    public BeaconyxBleScanManager(Context context) {
        this.mContext = context;

        // 21 is Lollipop, the level that added the android.bluetooth.le scanner API. setInitialize
        // runs right after construction; in the os16 delegate it creates the device list and RSSI
        // map that scanning reads.
        if (version >= 21) {
            mBeaconyxBlxScanManager_os21 = new BeaconyxBleScanManager_os21(mContext);
            mBeaconyxBlxScanManager_os21.setInitialize(mContext);
            if (mBeaconyxBlxScanManager_os16 != null) mBeaconyxBlxScanManager_os16 = null;
        } else {
            mBeaconyxBlxScanManager_os16 = new BeaconyxBleScanManager_os16(mContext);
            mBeaconyxBlxScanManager_os16.setInitialize(mContext);
            if (mBeaconyxBlxScanManager_os21 != null) mBeaconyxBlxScanManager_os21 = null;
        }
    }

    /**
     * Registers the relay, not the given listener, so the delegate keeps one fixed target; passing
     * null only clears mStateCallback, after which a relay registered earlier drops events instead
     * of forwarding them.
     */
    public void setOnBeaconyxBleCallback(OnBeaconyxBleStateCallback callback) {
        mStateCallback = callback;

        if (version >= 21) {
            if (callback != null)
                mBeaconyxBlxScanManager_os21.setOnBeaconyxBleCallback(beaconyxBleStateCallback21);
        } else {
            if (callback != null)
                mBeaconyxBlxScanManager_os16.setOnBeaconyxBleCallback(beaconyxBleStateCallback16);
        }
    }


    public void setOnBeaconyxDeviceAdjustDistanceCallback(OnBeaconyxDeviceAdjustDistanceCallback callback) {
        mAdjustCallback = callback;

        if (version >= 21) {
            if (callback != null)
                mBeaconyxBlxScanManager_os21.setOnBeaconyxDeviceAdjustDistanceCallback(beaconyxDeviceAdjustDistanceCallback21);
        } else {
            if (callback != null)
                mBeaconyxBlxScanManager_os16.setOnBeaconyxDeviceAdjustDistanceCallback(beaconyxDeviceAdjustDistanceCallback16);
        }
    }
    /**
     * Wired through the delegate's setOnRssiResultCallback.
     */
    public void setOnRssiResultCallback(OnRssiResultCallback callback) {
        mRssiResultCallback = callback;

        if (version >= 21) {
            if (callback != null)
               mBeaconyxBlxScanManager_os21.setOnRssiResultCallback(rssiResultCallback21);
        } else {
            if (callback != null)
               mBeaconyxBlxScanManager_os16.setOnRssiResultCallback(rssiResultCallback16);
        }
    }

    /**
     * Same version test as the constructor, so the delegate called here is the one that was
     * created and is not null.
     */
    public void stopSearchBLE() {
        if (version >= 21) {
            mBeaconyxBlxScanManager_os21.stopSearchBLE();
        } else {
            mBeaconyxBlxScanManager_os16.stopSearchBLE();
        }
    }

    /**
     * Starts the delegate's unbounded scan; in the os16 delegate it keeps looking until a device
     * meets the RSSI threshold, an error occurs or stopSearchBLE is called.
     */
    public void startSearchBLE() {
        if (version >= 21) {
            mBeaconyxBlxScanManager_os21.startSearchBLE();
        } else {
            mBeaconyxBlxScanManager_os16.startSearchBLE();
        }
    }

    /**
     * Asks the delegate to recalibrate its RSSI threshold; the result comes back through the
     * adjust-distance relay below.
     */
    public void setDeviceAdjust() {
        if (version >= 21) {
            mBeaconyxBlxScanManager_os21.setDeviceAdjust();
        } else {
            mBeaconyxBlxScanManager_os16.setDeviceAdjust();
        }
    }


    /**********************************Callback**************************************************/

    BeaconyxBleScanManager_os21.OnBeaconyxDeviceAdjustDistanceCallback beaconyxDeviceAdjustDistanceCallback21
            = new BeaconyxBleScanManager_os21.OnBeaconyxDeviceAdjustDistanceCallback() {

        @Override
        public void onDeviceAdjustResult(boolean dectect, int disatance) {
            // The null check covers a listener cleared after registration; detect and distance are
            // passed on unchanged.
            if (mAdjustCallback != null) mAdjustCallback.onDeviceAdjustResult(dectect, disatance);
        }
    };
    BeaconyxBleScanManager_os16.OnBeaconyxDeviceAdjustDistanceCallback beaconyxDeviceAdjustDistanceCallback16
            = new BeaconyxBleScanManager_os16.OnBeaconyxDeviceAdjustDistanceCallback() {

        @Override
        public void onDeviceAdjustResult(boolean dectect, int disatance) {

            if (mAdjustCallback != null) mAdjustCallback.onDeviceAdjustResult(dectect, disatance);
        }
    };


    BeaconyxBleScanManager_os21.OnBeaconyxBleStateCallback beaconyxBleStateCallback21
            = new BeaconyxBleScanManager_os21.OnBeaconyxBleStateCallback() {

        @Override
        public void onBleScanSucess(BluetoothDevice device) {
            {
                if (mStateCallback != null) {
                    // From the os16 delegate this arrives on its BleScanThread, not the main
                    // thread, so listeners must not touch views directly.
                    mStateCallback.onBleScanSucess(device);
                }
            }
        }

        @Override
        public void onError(String exeptionCode, int errorLevel) {
            {
                if (mStateCallback != null) {
                    mStateCallback.onError(exeptionCode, errorLevel);
                }
            }
        }
    };

    BeaconyxBleScanManager_os16.OnBeaconyxBleStateCallback beaconyxBleStateCallback16
            = new BeaconyxBleScanManager_os16.OnBeaconyxBleStateCallback() {

        @Override
        public void onBleScanSucess(BluetoothDevice device) {
            {
                if (mStateCallback != null) {
                    mStateCallback.onBleScanSucess(device);
                }
            }
        }

        @Override
        public void onError(String exeptionCode, int errorLevel) {
            {
                if (mStateCallback != null) {
                    mStateCallback.onError(exeptionCode, errorLevel);
                }
            }
        }
    };

    /**
     * RSSI results arrive through the delegate's RSSI result callback.
     */
    BeaconyxBleScanManager_os21.OnRssiResultCallback rssiResultCallback21
            = new BeaconyxBleScanManager_os21.OnRssiResultCallback() {

        @Override
        public void onRssiResult(int rssi) {
            {
                if (mRssiResultCallback != null) {
                    // From the os16 delegate these readings come from the scan callback and are
                    // sampled, so not every advertisement produces one.
                    mRssiResultCallback.onRssiResult(rssi);
                }
            }
        }
    };
    BeaconyxBleScanManager_os16.OnRssiResultCallback rssiResultCallback16
            = new BeaconyxBleScanManager_os16.OnRssiResultCallback() {

        @Override
        public void onRssiResult(int rssi) {
            {
                if (mRssiResultCallback != null) {
                    mRssiResultCallback.onRssiResult(rssi);
                }
            }
        }
    };

}

/*
 * Wraps an Android Bluetooth LE GATT client for one device that offers a UART-style service, with
 * one characteristic written by the phone and one that notifies it. initialize must succeed before
 * connect, because connect returns false while no adapter is held. connect opens the GATT client
 * with mGattCallback. On link-up that callback requests high priority and starts service
 * discovery, and mIsConnected turns true only once discovery succeeds. After that,
 * enableTXNotification makes incoming data arrive through onCharacteristicChanged, and
 * writeRXCharacteristic sends data out. mBluetoothGatt is shared by the public methods and the
 * callback: close nulls it, and every method that needs it then returns early. Results go to the
 * single UartCoreListener, each tagged with one of the action strings.
 */
package hch.slg.bcx.bcxslg.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import hch.slg.bcx.bcxslg.listener.UartCoreListener;

import java.util.List;
import java.util.UUID;

public class UartCore {
    public static final String GATT_WRITE_SUCESS = "com.nordicsemi.nrfGATT_WRITE_SUCESS";
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it asks the peripheral to start sending notifications.
     */
    public final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Several of these strings are passed as the argument of UartCoreListener callbacks, so a
     * listener can tell events apart by value.
     */
    public final static String ACTION_START_SERVICE                 = "hch.slg.bcx.ACTION_START_SERVICE";
    public final static String ACTION_GATT_CONNECTED                = "hch.slg.bcx.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED             = "hch.slg.bcx.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED      = "hch.slg.bcx.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE                = "hch.slg.bcx.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA                           = "hch.slg.bcx.EXTRA_DATA";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART         = "hch.slg.bcx.DEVICE_DOES_NOT_SUPPORT_UART";
    public final static String ACTION_DATA_CHARACTERISTIC_WRITE     = "hch.slg.bcx.DATA_CHARACTERISTIC_WRITE";
    public final static String ACTION_DATA_DESCRIPTOR_WRITE         = "hch.slg.bcx.DATA_DESCRIPTOR_WRITE";


    /**
     * The phone writes to RX_CHAR_UUID and receives notifications from TX_CHAR_UUID, and both
     * characteristics are looked up inside RX_SERVICE_UUID.
     */
    public final static UUID RX_SERVICE_UUID = UUID.fromString("272B0001-41E8-4D34-918F-523EE92D6140");
    public final static UUID RX_CHAR_UUID    = UUID.fromString("272B0002-41E8-4D34-918F-523EE92D6140");
    public final static UUID TX_CHAR_UUID    = UUID.fromString("272B0003-41E8-4D34-918F-523EE92D6140");

    /**
     * Set true only after service discovery succeeds, not at link-up, and cleared on the
     * disconnecting and disconnected states.
     */
    public boolean mIsConnected = false;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address of the last connect call; it is not cleared by close, so the reconnect shortcut in
     * connect also needs a live mBluetoothGatt.
     */
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mBluetoothDevice;
    private Context mContext;
    int version = Build.VERSION.SDK_INT;

    public UartCoreListener mUartCoreListener;

    public void setOnUartListener( UartCoreListener listener ) { mUartCoreListener = listener; }

    /**
     * The manager is fetched once and kept across calls, but the adapter is re-read on each call;
     * the method returns false if either is unavailable.
     */
    public boolean initialize(Context context) {

        mContext = context;

        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    /**
     * Connect to a GATT Server hosted by the BLE device. The result of the
     * connection is returned through the {@code BluetoothGattCallback#onConnectionStateChange()}.
     * @return Return {@code true} if the connection is initiated successfully. The connection
     *         result is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
    public boolean connect(String address) {
        // Fails before touching Bluetooth when initialize has not succeeded or no address is
        // given.
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            if (mBluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        // Android's getRemoteDevice throws IllegalArgumentException for a malformed address rather
        // than returning null.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }

        mBluetoothDevice = device;

        // Releases any earlier client before creating the new one, so at most one GATT client is
        // held at a time.
        close();

        // KitKat connects with autoConnect true. From M on, TRANSPORT_LE forces the LE transport
        // on dual-mode devices. Every other level uses autoConnect false with the default
        // transport.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            mBluetoothGatt = device.connectGatt(mContext, true, mGattCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        }

        // True means only that the connection was started; the outcome arrives later in
        // onConnectionStateChange.
        mBluetoothDeviceAddress = address;
        return true;
    }

    /**
     * Asynchronous: the client is released later, when onConnectionStateChange reports
     * STATE_DISCONNECTED and calls close.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.disconnect();
    }

    public String getAddress(){
        return mBluetoothDeviceAddress;
    }

    /**
     * After this, readCharacteristic and disconnect do nothing, writeRXCharacteristic returns
     * false, and enableTXNotification reports no UART support.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * The value arrives in onCharacteristicRead and is handed on through onDataAvailable only when
     * the read succeeded.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    ///Enable Nordic Notify ////////////////////////////////////////////////////////////////////////////////
    public void enableTXNotification()
    {
        // Each early exit, including the one where no client is open yet, is reported as
        // onDeviceNotSupportUart. Call this only after discovery, or the service lookup fails.
        if (mBluetoothGatt == null) {
            if(mUartCoreListener != null){
                mUartCoreListener.onDeviceNotSupportUart(DEVICE_DOES_NOT_SUPPORT_UART);
            }
            return;
        }
        BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
        if (RxService == null) {

            if(mUartCoreListener != null){
                mUartCoreListener.onDeviceNotSupportUart(DEVICE_DOES_NOT_SUPPORT_UART);
            }
            return;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
        if (TxChar == null) {

            if(mUartCoreListener != null) {
                mUartCoreListener.onDeviceNotSupportUart(DEVICE_DOES_NOT_SUPPORT_UART);
            }
            return;
        }
        // Enabling notification locally is not enough on its own: the peripheral sends nothing
        // until its CCCD is written below.
        mBluetoothGatt.setCharacteristicNotification(TxChar,true);

        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Completion arrives in onDescriptorWrite, which tells the listener only when the write
        // succeeded.
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    ///Send data from the smartphone to the device
    public boolean writeRXCharacteristic(byte[] value)
    {
        // Returns false with no callback when there is no client, but a missing service or
        // characteristic also reports onDeviceNotSupportUart.
        if (mBluetoothGatt == null) {
            return false;
        }
        BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
        if (RxService == null) {
            if(mUartCoreListener != null){
                mUartCoreListener.onDeviceNotSupportUart(DEVICE_DOES_NOT_SUPPORT_UART);
            }
            return false;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
        if (RxChar == null) {

            if(mUartCoreListener != null){
                mUartCoreListener.onDeviceNotSupportUart(DEVICE_DOES_NOT_SUPPORT_UART);
            }
            return false;
        }
        RxChar.setValue(value);
        // Written without response, so the peripheral sends no acknowledgement. The returned value
        // says only whether Android accepted the write request.
        RxChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return mBluetoothGatt.writeCharacteristic(RxChar);
    }

    /**
     * Returns null while no client is open; the list holds services only after discovery has
     * finished.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    public boolean isConnected() {
        return mIsConnected;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    ///Call Back
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {


            // The status argument is not checked; only newState decides the branch, and the field
            // mBluetoothGatt is used rather than the gatt parameter.
            if (newState == BluetoothProfile.STATE_CONNECTED) {

                if(mUartCoreListener != null)
                    mUartCoreListener.onStateConnected(ACTION_GATT_CONNECTED);

                // requestConnectionPriority exists only from API 21, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                }

                // The result comes back in onServicesDiscovered; until then mIsConnected stays
                // false.
                mBluetoothGatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closing here nulls the client, so the next connect, even to the same address,
                // creates a fresh client.
                close();

                if(mUartCoreListener != null){
                    mUartCoreListener.onStateDisconnected(ACTION_GATT_DISCONNECTED);
                }
                mIsConnected = false;

            } else if (newState == BluetoothGatt.STATE_DISCONNECTING) {
                if(mUartCoreListener != null) {
                    mUartCoreListener.onStateDisconnected(ACTION_GATT_DISCONNECTED);
                }
                mIsConnected = false;
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends no callback and leaves mIsConnected false.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if(mUartCoreListener != null) {
                    mUartCoreListener.onGattSercieDiscovered(ACTION_GATT_SERVICES_DISCOVERED);
                }
                mIsConnected = true;
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A read result and a notification both arrive as onDataAvailable with the same action
            // string, so a listener cannot tell them apart by that string.
            if (status == BluetoothGatt.GATT_SUCCESS && mUartCoreListener != null) {
                mUartCoreListener.onDataAvailable(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if(mUartCoreListener != null) {
                mUartCoreListener.onDataAvailable(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed writes are not reported to the listener.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                if(mUartCoreListener != null) {
                    mUartCoreListener.onDataCharacteristicWrite(ACTION_DATA_CHARACTERISTIC_WRITE);
                }
            }
        }

        @Override
        public void onDescriptorWrite (BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if(mUartCoreListener != null && status == BluetoothGatt.GATT_SUCCESS){
                mUartCoreListener.onDescriptorWirte(ACTION_DATA_DESCRIPTOR_WRITE);
            }
        }
    };
}

package hch.slg.bcx.bcxslg.listener;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Every callback takes the UartCore.ACTION_* (or DEVICE_DOES_NOT_SUPPORT_UART) string of the event.
 */
public interface UartCoreListener {

	void onStateConnected(String action);

	void onStateDisconnected(String action);

	void onGattSercieDiscovered(String action);

	void onDeviceNotSupportUart(String action);

	void onDataAvailable(String action,
			BluetoothGattCharacteristic characteristic);

	void onDataCharacteristicWrite(String action);

	void onDescriptorWirte(String action);

}

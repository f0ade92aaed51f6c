package hch.slg.bcx.bcxslg.listener;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Every callback takes the address string of the device the event belongs to.
 */
public interface UartCoreListener {

	void onStateConnected(String address);

	void onStateDisconnected(String address);

	void onGattSercieDiscovered(String address);

	void onDeviceNotSupportUart(String address);

	void onDataAvailable(String address,
			BluetoothGattCharacteristic characteristic);

	void onDataCharacteristicWrite(String address);

	void onDescriptorWirte(String address);

}

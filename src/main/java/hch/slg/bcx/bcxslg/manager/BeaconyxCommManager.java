/*
 * Static helpers for detecting the maker, turning Bluetooth on, and building byte frames with an
 * XOR check byte and hex dumps.
 */
package hch.slg.bcx.bcxslg.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import java.util.Arrays;

public class BeaconyxCommManager {

    public static boolean isSamsung(){
        if(Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Does nothing if the adapter is already on or turning on. Assumes getDefaultAdapter returns
     * an adapter, and the caller must hold the permission that enable() needs, since lint's check
     * for it is suppressed.
     */
    @SuppressLint("MissingPermission")
    public static void startAutoBluetoothON(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON || bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {

        } else {
            bluetoothAdapter.enable();
        }
    }


    /**
     * Returns a new array one byte longer and leaves the input unchanged; a null element fails on
     * unboxing.
     */
    public static byte[] append(byte[] array, Byte elements) {
        int arrayLength = array.length;
        byte[] destinationByteArray = Arrays.copyOf(array, arrayLength + 1);
        destinationByteArray[arrayLength] = elements;
        return destinationByteArray;
    }


    /**
     * XOR of every byte, or 0 for an empty array; for example, {0x12, 0x34} gives 0x26.
     */
    public static byte calculateLRC(byte[] sendData){
        byte lrc = 0;
        for(int x=0;x<sendData.length;x++) {
            lrc = (byte) (lrc ^ sendData[x]);
        }
        return  lrc;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            // Negative bytes print as their unsigned value, so 0xAB yields "ab", two lowercase
            // digits per byte.
            ret.append(String.format("%02x", b));
        }
        return ret.toString();
    }
}

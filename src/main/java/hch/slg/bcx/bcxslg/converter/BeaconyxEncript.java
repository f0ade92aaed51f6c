/*
 * Loads two native libraries when the class initializes and exposes one native method returning
 * bytes.
 */
package hch.slg.bcx.bcxslg.converter;

public class BeaconyxEncript {
    static {
        System.loadLibrary("bcx-encript-jni"); // 암호화모듈
        System.loadLibrary("native-lib");
    }

    public native byte[] startEncriptionOtc(byte version , byte[] timeStamp , byte[] data);
}

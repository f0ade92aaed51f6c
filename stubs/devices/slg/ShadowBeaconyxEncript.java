/*
 * Stand-in for the Beaconyx native encryption libraries (bcx-encript-jni, native-lib), which cannot
 * be had: a Robolectric shadow of BeaconyxEncript (registered in robolectric.properties), so the
 * class loads without them. startEncriptionOtc(version, text, key) encrypts with plain AES-128/ECB
 * under the 16-byte key block the SDK passes (text zero-padded to whole blocks); the gateway
 * stand-in SlgGateway reverses it with decrypt().
 */
package slg;

import hch.slg.bcx.bcxslg.converter.BeaconyxEncript;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BeaconyxEncript.class)
public class ShadowBeaconyxEncript {

    @Implementation
    protected static void __staticInitializer__() {
        // no native libraries to load
    }

    @Implementation
    public byte[] startEncriptionOtc(byte version, byte[] text, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, Arrays.copyOf(text, (text.length + 15) / 16 * 16), key);
    }

    static byte[] decrypt(byte[] cipherText, byte[] key) {
        return run(Cipher.DECRYPT_MODE, cipherText, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

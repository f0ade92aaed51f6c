/*
 * Wraps AES in ECB mode with PKCS5 padding around a key made from a pass string, with Base64 or
 * hex text on the outside. The constructor derives the key and creates one Cipher, which every
 * encrypt or decrypt call re-initialises before use. generateKey also accepts DES and DESede
 * names, but the constructor only asks it for AES.
 */
package kr.co.welbenia.kisvanmobile.Utils;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    private String cipherPass = "";
    private String sk = "";
    private Key key = null;
    private Cipher cipher = null;
    private String transformation = "AES/ECB/PKCS5Padding";

    public CipherUtils(String cipherPass) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            IllegalArgumentException, NoSuchPaddingException {
        this.cipherPass = cipherPass;
        // The pass bytes use the platform default charset, and the key comes from ByteUtility
        // applied to their hex form. SecretKeySpec accepts any length, so a key that is not 16, 24
        // or 32 bytes only fails when init runs in encrypt or decrypt.
        this.sk = ByteUtility.toHexString(cipherPass.getBytes());
        this.key = this.generateKey("AES", ByteUtility.toBytes(this.sk, 16));
        this.cipher = Cipher.getInstance(transformation);
    }

    public String encrypt(String _str) throws Exception {
        // Each call re-inits the shared Cipher, so one instance can switch modes, but calls from
        // several threads on one instance would interleave init and doFinal.
        this.cipher.init(Cipher.ENCRYPT_MODE, this.key);
        byte[] utf8 = _str.getBytes("UTF-8");
        byte[] enByte = this.cipher.doFinal(utf8);
        Log.d("appcards","encrypt String = "+new String(enByte));
        // Padding rounds up to 16-byte blocks, e.g. 12 UTF-8 bytes give 16 cipher bytes and 24
        // Base64 characters.
        return Base64.encodeToString(enByte, Base64.NO_WRAP);
    }

    public String decrypt(String _str) throws Exception {
        this.cipher.init(Cipher.DECRYPT_MODE, this.key);
        byte[] base64Byte = Base64.decode(_str, Base64.NO_WRAP);
        byte[] deByte = this.cipher.doFinal(base64Byte);
        return new String(deByte, "UTF-8");
    }

    public String decryptByte(String _str) throws Exception {
        this.cipher.init(Cipher.DECRYPT_MODE, this.key);
        // Takes hex text rather than Base64; otherwise the same as decrypt.
        byte[] bytes = ByteUtility.toBytesFromHexString(_str);
        return new String(this.cipher.doFinal(bytes), "UTF-8");
    }
    /**
     * The name is upper-cased only for the comparison, and the caller's spelling goes to
     * SecretKeyFactory. DESKeySpec needs at least 8 bytes and DESedeKeySpec at least 24; otherwise
     * they throw InvalidKeyException.
     */
    public Key generateKey(String algorithmName, byte[] keyData)
            throws NoSuchAlgorithmException, InvalidKeyException,
            InvalidKeySpecException
    {
        Key key = null;
        String algorithm = algorithmName.toUpperCase();

        if ("DES".equals(algorithm))
        {
            DESKeySpec desKeySpec = new DESKeySpec(keyData);
            key = SecretKeyFactory.getInstance(
                    algorithmName).generateSecret(desKeySpec);
        }
        else if ("DESEDE".equals(algorithm) || "TRIPLEDES".equals(algorithm))
        {
            DESedeKeySpec desKeySpec = new DESedeKeySpec(keyData);
            key = SecretKeyFactory.getInstance(
                    algorithmName).generateSecret(desKeySpec);
        }
        else
        {
            key = new SecretKeySpec(keyData, algorithmName);
        }
        return key;
    }

}

package kr.co.welbenia.kisvanmobile.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    /**
     * A new CipherUtils is built per call, and construction or encryption errors reach the caller.
     */
    public static String getH(String data, String key) throws Exception {
        CipherUtils cipher = new  CipherUtils(key);
        return cipher.encrypt(data);
    }

    public static String unicodeConvert(String utfString){
        StringBuilder sb = new StringBuilder();
        int length = utfString.length();

        for(int i = 0; i < length; i++){
            char ch = utfString.charAt(i);
            // turn each \\uXXXX escape into its character
            if(ch == '\\' && i + 5 < length && utfString.charAt(i+1) == 'u'){
                sb.append((char)Integer.parseInt(utfString.substring(i+2, i+6), 16));
                // Together with the loop's own increment this skips all six characters of the
                // escape.
                i += 5;
            }else{
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    public static boolean isInstallStatus(Context context){
        PackageManager packageManager = context.getPackageManager();
        try{
            // NameNotFoundException is the only outcome treated as "not installed"; any other
            // exception propagates.
            packageManager.getApplicationInfo("com.nice.appcard", PackageManager.GET_META_DATA );
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }

    }

    public static void installAppModule(Context context){
        Uri uri = Uri.parse("market://details?id=com.nice.appcard");
        // No new-task flag is added, so the context should be an Activity. If nothing on the
        // device handles market URIs, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /*시스템 시간 구하기*/
    public static String getSystemDate(){
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);

        // "hh" is the 12-hour clock (01 to 12), so 13:05:09 gives "010509"; the result is always
        // six characters.
        SimpleDateFormat mFormat = new SimpleDateFormat("hhmmss");
        return mFormat.format(mReDate);
    }

    /* 공유 체크 암호화 */
    public static String getParamHash256(String paramData){
        StringBuffer hexString = new StringBuffer();
        try{
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(paramData.getBytes());

            byte[] byteData = md.digest();
            for(int i =0; i < byteData.length;i++){
                // Adding 256 forces three hex digits and dropping the first keeps a leading zero,
                // e.g. byte 0x0A gives "10a" and then "0a"; the result is 64 hex characters, or ""
                // if hashing fails.
                hexString.append(Integer.toString((byteData[i] & 0xFF )+256,16).substring(1));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return hexString.toString();
    }

    public static String parseIdValue(String InitKey, String encrypt_id){
        String id = "";
        Log.d("appcards", "encrypt_id : "+ encrypt_id);

        // Null or empty input returns "" without building a cipher.
        if(TextUtils.isEmpty(encrypt_id)){
            return id;
        }

        try{
            CipherUtils cUtil = new CipherUtils(InitKey);
            id = cUtil.decrypt(encrypt_id);

            Log.d("appcards", "AES Id 복호화 : "+ id);
            // If decryption succeeds but the plaintext is shorter than six characters, substring
            // throws, and the catch returns the plaintext without removing anything.
            id =lastIndexSixChar(id);
            Log.d("appcards", "Salt 제거 : "+ id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }

    public static String parseIdValueURLDecoder(String InitKey, String encrypt_id){
        String id = "";
        Log.d("appcards", "encrypt_id : "+ encrypt_id);

        if(TextUtils.isEmpty(encrypt_id)){
            return id;
        }

        try{
            // URLDecoder turns '+' into a space, so a Base64 '+' must arrive as %2B to survive
            // this step.
            String encryptIdURL = URLDecoder.decode(encrypt_id, "UTF-8");
            CipherUtils cUtil = new CipherUtils(InitKey);
            id = cUtil.decrypt(encryptIdURL);

            Log.d("appcards", "AES Id 복호화 : "+ id);
            id =lastIndexSixChar(id);
            Log.d("appcards", "Salt 제거 : "+ id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }

    public static String lastIndexSixChar(String id) {

        // Drops the last six characters, the same width as the hhmmss suffix PayModule appends,
        // e.g. "ab123456" gives "ab" and exactly six characters give "".
        return id.substring(0,(id.length()-6));
    }
}

package kr.co.welbenia.kisvanmobile.Utils;

/**
 * 바이트 배열과 16진수 문자열 사이의 변환.
 */
public class ByteUtility {

    /** 바이트마다 두 자리 16진수(소문자). */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** 두 글자씩 radix 진수로 읽어 한 바이트로 만든다. 길이가 홀수이거나 숫자가 아니면 NumberFormatException. */
    public static byte[] toBytes(String digits, int radix) {
        if (digits.length() % 2 != 0) {
            throw new NumberFormatException("odd length: " + digits.length());
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), radix);
        }
        return bytes;
    }

    public static byte[] toBytesFromHexString(String hex) {
        return toBytes(hex, 16);
    }
}

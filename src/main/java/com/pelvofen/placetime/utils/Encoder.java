package com.pelvofen.placetime.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of the text fields the SDK exchanges with its servers (access token, beacon fields,
 * config answer): UTF-8 bytes in URL-safe Base64 without padding or line breaks.
 */
public class Encoder {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * Returns null for a null input.
     */
    public static String encode(String plain) {
        if (plain == null) return null;
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /**
     * Returns null for a null input or text that is not in this encoding.
     */
    public static String decode(String encoded) {
        if (encoded == null) return null;
        try {
            return new String(Base64.decode(encoded, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Joins the five request values with "|" and hashes the UTF-8 bytes with MD5, giving a
 * 32-character lowercase hex token.
 */
package com.talletia.pedometer.update;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the token header of an update request: the MD5 of the request's five values.
 */
public class RequestTokenGen {

    public static String getRequestToken(String model, String imei, String version,
            String versionCode, String timestamp) {
        String source = model + "|" + imei + "|" + version + "|" + versionCode + "|" + timestamp;
        try {
            StringBuilder token = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes("utf-8"))) {
                // %02x gives two hex digits per byte, and a negative byte is printed in its
                // unsigned form, so -1 gives ff.
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both exceptions mean the runtime lacks MD5 or UTF-8, which every Java platform must
            // supply, so they are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns 32 lowercase hex digits; returns an
 * empty string when no MD5 digest is available.
 */
package com.sdk.p.utils.util;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

@SuppressLint("DefaultLocale")
public class EncryptionUtils {

    public static String getMD5(String val) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] bs = new byte[val.toCharArray().length];
        try {
            bs = val.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] digest = md5.digest(bs);
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masks each byte to 0..255 and pads values under 16 with a zero, so every byte gives
            // exactly two digits; for example, 10 gives "0a".
            int c = digest[i] & 0xFF;
            if (c < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(c));
        }
        return hexString.toString().toLowerCase();
    }
}

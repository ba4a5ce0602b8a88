/*
 * Static helpers that turn strings into Base64 text or lowercase hex digests (SHA-1 and MD5), and
 * build a request signature from a map. The signature joins the map entries as key=value pairs,
 * appends a key and hashes the result through the SHA-1 path, which uses byte2hex for its hex
 * output.
 */
package com.sy.sdk.utls;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.util.Base64;

/**
 * 加密工具类
 */
@SuppressLint("DefaultLocale")
public class EncryptionUtils {

    /**
     * Each byte is masked with 0xFF to the range 0..255 and written as two lowercase hex digits,
     * so the output is twice as long as the input; byte -1 becomes ff and byte 10 becomes 0a.
     */
    public static String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp;
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1) {
                hs.append("0").append(stmp);
            } else {
                hs.append(stmp);
            }
        }
        return String.valueOf(hs);
    }

    /**
     * BASE64_解密
     *
     * @param str 要解密的加密串
     * @return String
     */
    public static String decryptBASE64(String str) {
        // Empty or null input yields "", the literal "0" is passed through without decoding, and
        // malformed Base64 leaves b empty, so "" is returned.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if ("0".equals(str)) {
            return "0";
        }
        byte[] b = new byte[0];
        try {
            b = Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The decoded bytes become text using the platform default charset.
        return (new String(b));
    }

    /**
     * BASE64_加密
     *
     * @param str 要加密的原串
     * @return 加密后的字符串
     */
    public static String encryptBASE64(String str) {
        // NO_WRAP keeps the output on one line with no trailing newline; the input bytes use the
        // default charset.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * SHA_加密
     *
     * @param digestStr 要加密的字符串
     * @return 加密后的字符串
     */
    public static String encryptToSHA(String digestStr) {
        byte[] digest = null;
        try {
            // SHA-1 yields 20 bytes, which byte2hex turns into 40 hex characters.
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(digestStr.getBytes());
            digest = sha.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byte2hex(digest);
    }

    /**
     * 获取MD5加密
     *
     * @param info 加密内容
     * @return 加密后的内容
     * @throws NoSuchAlgorithmException
     */
    public static String getMD5(String info) throws NoSuchAlgorithmException {
        // Hashes the UTF-8 bytes of info into 16 bytes, giving a 32-character hex string; if no
        // MD5 provider can be obtained, "" is returned.
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        byte[] temp = new byte[info.toCharArray().length];

        try {
            temp = info.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] md5Bytes = messageDigest.digest(temp);

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; ++i) {
            // Values below 0x10 get a leading zero so every byte fills two digits.
            if ((md5Bytes[i] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(md5Bytes[i] & 0xFF));
        }

        return sb.toString().toLowerCase();
    }

    /**
     * 签名算法
     *
     * @param mapTemp 签名的数据
     * @param appKey  追加在参数串末尾的密钥
     * @return 签名
     */
    public static String getSingTure(Map<String, String> mapTemp, String appKey) {
        // Pairs follow the iteration order of the given map's key set, so the signature depends on
        // that order; the first pair has no leading &, and every later one does.
        Set<String> setTemp = mapTemp.keySet();
        List<String> listKey = new ArrayList<String>(setTemp);
        StringBuilder sbTemp = new StringBuilder();
        for (int i = 0; i < listKey.size(); i++) {
            String strKey = listKey.get(i);
            if (i == 0) {
                sbTemp.append(strKey + "=" + mapTemp.get(strKey));
            }
            if (i < (listKey.size() - 1) && i > 0) {
                sbTemp.append("&" + strKey + "=" + mapTemp.get(strKey));
            }
            if (i == (listKey.size() - 1) && i > 0) {
                sbTemp.append("&" + strKey + "=" + mapTemp.get(strKey));
            }
        }
        // The key goes directly after the last value with no separator, then all spaces are
        // stripped; {a=1, b=2} with key k hashes "a=1&b=2k", and an empty map hashes just the key.
        sbTemp.append(appKey);
        String tempStr = sbTemp.toString().replaceAll(" ", "");
        return EncryptionUtils.encryptToSHA(tempStr).toLowerCase();
    }
}

package com.velmetia.site.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encoding of the login fields, as the server decodes them: AES/CBC/PKCS5Padding with
 * key bytes = the first 16 bytes of UTF-8(keyStr + key) (zero-padded when shorter),
 * IV = UTF-8(iv) padded with zeros or cut to 16 bytes, result in Base64 without line breaks.
 * keyStr is sent beside the fields (form field "key") so the server can build the same key.
 */
public class AESUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int BLOCK = 16;

    public static String aesEncryptString(String key, String content, String keyStr, String iv) throws Exception {
        byte[] keyBytes = Arrays.copyOf((keyStr + key).getBytes(UTF_8), BLOCK);
        byte[] ivBytes = Arrays.copyOf(iv.getBytes(UTF_8), BLOCK);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}

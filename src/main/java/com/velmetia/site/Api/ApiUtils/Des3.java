package com.velmetia.site.Api.ApiUtils;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES (DESede/CBC/PKCS5Padding) for values kept in preferences, such as the stored key list.
 * The key is the UTF-8 bytes of the given key text (24 bytes; the first 24 are used if longer).
 * encode returns Base64 (no line breaks) of a fresh random 8-byte IV followed by the cipher text;
 * decode reverses it with the same key.
 */
public class Des3 {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 8;
    private static final String ENCODING = "UTF-8";

    public static String encode(String plainText, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(ENCODING));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decode(String encryptText, String key) throws Exception {
        byte[] in = Base64.decode(encryptText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
                new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_LENGTH)));
        byte[] decrypted = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(decrypted, ENCODING);
    }

    private static SecretKey secretKey(String key) throws Exception {
        // DESedeKeySpec throws InvalidKeyException for a key shorter than 24 bytes.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(ENCODING));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
    }
}

package com.fenlevex.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Decrypts the question bank sent by Version.getUpdateVersion.
 */
public class Des2 {

    /**
     * Scheme (the server encrypts the same way): Base64 text of "DES/CBC/PKCS5Padding" over
     * UTF-8 text, with the first 8 bytes of the key's UTF-8 bytes as both the DES key and the IV.
     * The key must be at least 8 bytes long.
     */
    public static String decrypt(String text, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        // DESKeySpec uses only the first 8 bytes and throws InvalidKeyException for a shorter key.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(keyBytes, 0, 8));
        // A wrong key usually shows up as a BadPaddingException here, not as garbled text.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }
}

/*
 * Converts text to and from Base64-wrapped AES ciphertext, using AppConstants.AES_IV as the key.
 * encrypt runs aesEncrypt and then Base64Util.encode. decrypt undoes those steps in reverse order,
 * so it only recovers text made the same way with the same key.
 */
package com.tallatix.android.common.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加/解密工具
 */
public class AesCrypto {

    /**
     * AES加密后再Base64编码
     *
     * @param content 需要加密的文本
     */
    public static String encrypt(String content) throws Exception {
        byte[] btemp = aesEncrypt(content, AppConstants.AES_IV);
        return new String(Base64Util.encode(btemp), AppConstants.DEFAULT_CHARSET);
    }

    /**
     * Base64解码后再AES解密
     *
     * @param content 需要解密的文本
     */
    public static String decrypt(String content) throws Exception {
        byte[] btemp = aesDecrypt(Base64Util.decode(content.getBytes()), AppConstants.AES_IV);
        return new String(btemp, AppConstants.DEFAULT_CHARSET);
    }

    /**
     * @param data 加密前数据
     * @param key  密钥
     */
    public static byte[] aesEncrypt(String data, String key) throws Exception {
        // The key is the raw bytes of the string in the platform default charset. AES accepts only
        // 16, 24 or 32 bytes; any other length makes init throw.
        Key k = new SecretKeySpec(key.getBytes(), "AES");
        // Only the algorithm is named, so the mode and padding are the provider's default, and
        // encryption and decryption must use a provider with the same default.
        Cipher cipher = Cipher.getInstance("AES");
        byte[] byteContent = data.getBytes("utf-8");
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return cipher.doFinal(byteContent);
    }

    /**
     * @param encrypted 加密后的数据
     * @param sSrcKey   密钥
     * @return 解密后的数据
     */
    public static byte[] aesDecrypt(byte[] encrypted, String sSrcKey) throws Exception {
        Key k = new SecretKeySpec(sSrcKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, k);
        return cipher.doFinal(encrypted);
    }

}

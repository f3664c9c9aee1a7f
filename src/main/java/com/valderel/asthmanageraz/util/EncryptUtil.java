/*
 * Encrypts strings with AES. Each AES128Utils instance, built through newInstance, holds one fixed
 * key.
 */
package com.valderel.asthmanageraz.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 */
public class EncryptUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * AES-128 加密：AES/ECB/PKCS5Padding；密钥为 key 的 UTF-8 字节，右补 0x00 至 16 字节（超出截断）；
     * 结果为标准 Base64（带填充、不换行）。服务端须以相同方式解密。
     */
    public static class AES128Utils {
        private final SecretKeySpec mKey;

        private AES128Utils(String key) {
            // A null key throws NullPointerException here. For example, "abc" gives 3 key bytes
            // followed by 13 zero bytes.
            mKey = new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 16), "AES");
        }

        public static AES128Utils newInstance(String key) {
            return new AES128Utils(key);
        }

        public String encrypt(String plain) {
            try {
                // A new Cipher is created on every call, so an instance keeps no cipher state
                // between calls.
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, mKey);
                return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                // Checked crypto exceptions are rethrown as an unchecked IllegalStateException, so
                // callers need no try block but will crash if encryption fails.
                throw new IllegalStateException("AES encrypt failed", e);
            }
        }
    }
}

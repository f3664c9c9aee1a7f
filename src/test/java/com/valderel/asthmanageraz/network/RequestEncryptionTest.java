/*
 * Checks the body ParamsAesEncryption builds for the send-code request by undoing it with the
 * standard Java crypto classes. The string is Base64 of AES in ECB mode with PKCS5 padding, and
 * once decrypted it must be a JSON object carrying the account and check type, the common header
 * fields and a matching MD5 sign.
 */
package com.valderel.asthmanageraz.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RequestEncryptionTest {

    /** The send-code request decrypts to its own fields plus the common header, signed with MD5(reqToken + salt). */
    @Test
    public void requestDecryptsToParamsWithSignedHeader() throws Exception {
        String params = ParamsAesEncryption.newInstance(RuntimeEnvironment.getApplication())
                .aesSendCodeParams("13800138000", "1");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf pads the key bytes with zeros or cuts them to exactly 16, an AES-128 key;
        // the app's key must come out the same for decryption to succeed.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_AES_KEY".getBytes(UTF_8), 16), "AES"));
        // Base64 is undone first, then the cipher, then the UTF-8 text is parsed; a key that does
        // not match usually fails here with BadPaddingException.
        JsonObject p = new JsonParser().parse(new String(cipher.doFinal(Base64.getDecoder().decode(params)), UTF_8))
                .getAsJsonObject();

        assertEquals("13800138000", p.get("account").getAsString());
        assertEquals("1", p.get("checkType").getAsString());
        assertEquals("zhcn", p.get("language").getAsString());
        assertFalse(p.get("appId").getAsString().isEmpty());
        // clientInfo only has to contain a "|" separator.
        assertTrue(p.get("clientInfo").getAsString().contains("|"));
        String token = p.get("reqToken").getAsString();
        byte[] md5 = MessageDigest.getInstance("MD5").digest((token + "YOUR_SIGN_SALT").getBytes(UTF_8));
        // BigInteger with signum 1 reads the digest as positive and %032x keeps leading zeros, so
        // a digest starting with byte 0x0a prints as "0a…" rather than "a…"; the app's sign is
        // lower-cased, so either letter case passes.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), p.get("sign").getAsString().toLowerCase());
    }
}

// Replacement for the com.aes message encryption (a local jar of the original build, served by no
// registry). Scheme: the request parameters, as JSON (format "json"), are encrypted with
// AES/CBC/PKCS5Padding under a 128-bit key taken from SHA-256(aesKey) (its first 16 bytes; the IV
// is the next 16) and sent, Base64-encoded, as the single parameter "encrypt". A reply body is
// the same kind of Base64 ciphertext; decrypt gives back its text. The token and appId play no
// part in this scheme.
package com.aes;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MsgCrypt {

    private static final String PARAM_ENCRYPT = "encrypt";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public MsgCrypt(String token, String aesKey, String appId, String format) throws AesException {
        if (aesKey == null || aesKey.isEmpty()) {
            throw new AesException("no AES key");
        }
        if (!"json".equalsIgnoreCase(format)) {
            throw new AesException("unsupported format: " + format);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(aesKey.getBytes(UTF_8));
            this.key = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
            this.iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
        } catch (GeneralSecurityException e) {
            throw new AesException("cannot derive the key", e);
        }
    }

    /** The parameters a request sends for these plain parameters. */
    public Map<String, String> encrypt(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        result.put(PARAM_ENCRYPT, encrypt(new Gson().toJson(params)));
        return result;
    }

    /** Base64 ciphertext of a text. */
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /** The text of a Base64 ciphertext made by encrypt. */
    public String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(cipherText.trim(), Base64.DEFAULT)), UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES decryption failed", e);
        }
    }
}

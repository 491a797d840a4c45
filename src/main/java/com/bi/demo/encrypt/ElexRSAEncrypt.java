/*
 * Encrypts events in two steps. encryptSymmetricKey makes a fresh 128-bit AES key, keeps it in
 * aesKey and returns it encrypted under the caller's Base64 X.509 RSA public key. encryptDataEvent
 * then encrypts each event with that kept key. Calls must come in that order: without a successful
 * key call, events come back null. aesKey is instance state that both methods share.
 */
package com.bi.demo.encrypt;

import android.util.Base64;

import com.bi.demo.BILogger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * RSA/ECB/PKCS1Padding for the AES key (Base64 X.509 public key in), AES/ECB/PKCS5Padding for the
 * event; both results Base64 without line breaks.
 */
public class ElexRSAEncrypt implements IElexEncrypt {
    private static final String TAG = "ElexRSAEncrypt";
    /**
     * Null until encryptSymmetricKey succeeds; set back to null when it fails.
     */
    private SecretKey aesKey;

    @Override
    public String asymmetricEncryptType() {
        return "RSA";
    }

    @Override
    public String symmetricEncryptType() {
        return "AES";
    }

    @Override
    public String encryptSymmetricKey(String publicKey) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 128 bits gives a 16-byte key; with a 2048-bit RSA key its PKCS1 ciphertext is 256
            // bytes, which is 344 Base64 characters.
            generator.init(128);
            aesKey = generator.generateKey();
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(aesKey.getEncoded()), Base64.NO_WRAP);
        } catch (Exception e) {
            // Cleared so a later encryptDataEvent returns null rather than encrypting with a key
            // that was never handed out.
            aesKey = null;
            BILogger.e(TAG, "encryptSymmetricKey:" + e.getMessage());
            return null;
        }
    }

    @Override
    public String encryptDataEvent(String event) {
        try {
            if (aesKey == null) return null;
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            // PKCS5 pads to 16-byte blocks: a 20-byte event becomes 32 bytes, which is 44 Base64
            // characters.
            return Base64.encodeToString(cipher.doFinal(event.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            BILogger.e(TAG, "encryptDataEvent:" + e.getMessage());
            return null;
        }
    }
}

package com.bi.demo.encrypt;

/**
 * One encryption scheme: a symmetric key per event, itself encrypted with the asymmetric public key.
 */
public interface IElexEncrypt {
    String asymmetricEncryptType();

    String symmetricEncryptType();

    /**
     * Makes a new symmetric key and returns it encrypted with publicKey; null or "" on failure.
     */
    String encryptSymmetricKey(String publicKey);

    /**
     * Encrypts the event with the key made by the last encryptSymmetricKey; null or "" on failure.
     */
    String encryptDataEvent(String event);
}

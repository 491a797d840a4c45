/*
 * Plain holder for a public key, its version and two algorithm names.
 */
package com.bi.demo.encrypt;

public class ElexSecreteKey {
    public String publicKey;
    public int version;
    public String symmetricEncryption;
    public String asymmetricEncryption;
}

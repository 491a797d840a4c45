/*
 * Wraps tracking JSON in hybrid encryption: a symmetric key is encrypted with the configured
 * public key, the event's JSON text is encrypted as well, and both go into a new JSON object
 * together with the key version. Named instances live in a static map that is guarded by locking
 * on the map itself; createInstance builds one on first request, while getInstance only looks one
 * up. encryptTrackData reads the key and version from Config on each call and picks a registered
 * encryptor whose reported algorithm names equal AES and RSA. It keeps reusing that encryptor
 * while it still matches. Whenever a step yields an empty string or throws, the caller gets the
 * untouched input object back.
 */
package com.bi.demo.encrypt;

import android.text.TextUtils;

import com.bi.demo.BILogger;
import com.bi.demo.mode.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ElexDataEncrypt {
  private static final String TAG = "ElexDataEncrypt";
  /**
   * Candidate encryptors, searched in list order; the constructor adds only an ElexRSAEncrypt.
   */
  private final List<IElexEncrypt> mEncrypts;
  /**
   * Registry keyed by name, so repeated createInstance calls with one name return the same object.
   */
  private static final Map<String, ElexDataEncrypt> sInstances = new HashMap<>();
  /**
   * Encryptor chosen on an earlier call; it is replaced when it no longer matches the key's
   * algorithms and can become null when nothing matches.
   */
  private IElexEncrypt mTAEncrypt;
  public static final String ENCRYPT_DATA = "encryptData";
  public static final String ENCRYPTED_KEY_VERSION = "keyVersion";
  public static final String ENCRYPTED_KEY = "encryptedKey";


  public static ElexDataEncrypt createInstance(String name) {
    synchronized (sInstances) {
      ElexDataEncrypt mInstance = sInstances.get(name);
      if (mInstance == null) {
        mInstance = new ElexDataEncrypt();
        sInstances.put(name, mInstance);
      }
      return mInstance;
    }
  }

  /**
   * Returns null for a name never passed to createInstance.
   */
  public static ElexDataEncrypt getInstance(String name) {
    synchronized (sInstances) {
      return sInstances.get(name);
    }
  }

  public JSONObject encryptTrackData(JSONObject dataJSON) {
    JSONObject resultJsonObject = dataJSON;
    try {
      if (!TextUtils.isEmpty(Config.publicKey)) {
        ElexSecreteKey secreteKey = new ElexSecreteKey();
        secreteKey.publicKey = Config.publicKey;
        secreteKey.version = Config.keyVersion;
        secreteKey.symmetricEncryption = "AES";
        secreteKey.asymmetricEncryption = "RSA";
        if (!isSecretKeyNull(secreteKey)) {
          // Re-runs the search only when the cached encryptor is absent or reports different
          // algorithm names.
          if (!isMatchEncryptType(mTAEncrypt, secreteKey)) {
            mTAEncrypt = getEncryptListener(secreteKey);
          }

          if (mTAEncrypt != null) {
            String publicKey = secreteKey.publicKey;
            // A key written as "EC:ABC" loses everything up to the first colon and becomes "ABC";
            // other keys pass through unchanged.
            if (publicKey.startsWith("EC:")) {
              publicKey = publicKey.substring(publicKey.indexOf(":") + 1);
            }

            // If either encryption step returns an empty string, the method aborts and returns the
            // plain input.
            String encryptSymmetricKey = mTAEncrypt.encryptSymmetricKey(publicKey);
            if (TextUtils.isEmpty(encryptSymmetricKey)) {
              return resultJsonObject;
            }

            String encryptTrackDataDataEvent = mTAEncrypt.encryptDataEvent(dataJSON.toString());
            if (TextUtils.isEmpty(encryptTrackDataDataEvent)) {
              return resultJsonObject;
            }
            BILogger.w(TAG, "encryptedKey===" + encryptSymmetricKey);
            BILogger.w(TAG, "encryptData===" + encryptTrackDataDataEvent);
            // The output replaces the original fields entirely with three entries named by the
            // public constants above.
            JSONObject json = new JSONObject();
            json.put(ENCRYPTED_KEY, encryptSymmetricKey);
            json.put(ENCRYPTED_KEY_VERSION, secreteKey.version);
            json.put(ENCRYPT_DATA, encryptTrackDataDataEvent);
            resultJsonObject = json;
          }
        }
      }
    } catch (Exception e) {
    }
    // Holds the input object unless every step succeeded, including after any exception, which is
    // dropped without logging.
    return resultJsonObject;
  }


  private boolean isSecretKeyNull(ElexSecreteKey secreteKey) {
    return secreteKey == null || TextUtils.isEmpty(secreteKey.publicKey);
  }


  /**
   * All must hold: the encryptor is non-null, the key has a non-empty publicKey, both reported
   * type names are non-empty, and both equal the key's algorithm names exactly.
   */
  boolean isMatchEncryptType(IElexEncrypt encrypt, ElexSecreteKey secreteKey) {
    return encrypt != null && !isSecretKeyNull(secreteKey) && !isEncryptorTypeNull(encrypt)
            && encrypt.asymmetricEncryptType().equals(secreteKey.asymmetricEncryption)
            && encrypt.symmetricEncryptType().equals(secreteKey.symmetricEncryption);
  }

  private boolean isEncryptorTypeNull(IElexEncrypt mEncrypt) {
    return TextUtils.isEmpty(mEncrypt.asymmetricEncryptType()) || TextUtils.isEmpty(mEncrypt.symmetricEncryptType());
  }

  /**
   * Returns the first match in list order, or null when the key has no publicKey or no encryptor
   * matches.
   */
  IElexEncrypt getEncryptListener(ElexSecreteKey secreteKey) {
    if (!isSecretKeyNull(secreteKey)) {
      Iterator<IElexEncrypt> iterator = this.mEncrypts.iterator();

      while (iterator.hasNext()) {
        IElexEncrypt encrypt = iterator.next();
        if (encrypt != null && isMatchEncryptType(encrypt, secreteKey)) {
          return encrypt;
        }
      }
    }

    return null;
  }

  private ElexDataEncrypt() {
    mEncrypts = new ArrayList<>();
    mEncrypts.add(new ElexRSAEncrypt());
  }
}

/*
 * Keeps strings and booleans in a private SharedPreferences file with each value AES-CBC
 * encrypted, and each key too when encryptKeys is set. Every accessor passes its key through
 * toKey, while values go through encrypt or decrypt, which frame 16 IV bytes before the ciphertext
 * as URL-safe Base64, with crypt running the cipher. Booleans are stored as the strings true and
 * false.
 */
package com.fentevik.mobileapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared preferences whose values are stored AES encrypted with a key derived (SHA-256) from the
 * secret. Values get a random IV stored in front of them; keys, when encryptKeys is set, use a
 * fixed IV so the same key always maps to the same stored name.
 */
public class SecurePreferences {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final SharedPreferences preferences;
    private final SecretKeySpec secretKey;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secret, boolean encryptKeys) {
        try {
            // SHA-256 always yields 32 bytes, so a secret of any length becomes a 256-bit AES key.
            secretKey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
    }

    /** A null value removes the key. */
    public void put(String key, String value) {
        if (value == null) {
            removeValue(key);
        } else {
            // toKey gives the same stored name here as in getString and removeValue, so all three
            // reach one entry.
            preferences.edit().putString(toKey(key), encrypt(value, false)).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        put(key, Boolean.toString(value));
    }

    /** Null when absent. */
    public String getString(String key) {
        String stored = preferences.getString(toKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    /** False when absent. */
    public boolean getBoolean(String key) {
        // Any stored text other than true, ignoring case, also reads as false.
        return Boolean.parseBoolean(getString(key));
    }

    public void removeValue(String key) {
        preferences.edit().remove(toKey(key)).apply();
    }

    private String toKey(String key) {
        return encryptKeys ? encrypt(key, true) : key;
    }

    private String encrypt(String plain, boolean fixedIv) {
        byte[] iv = new byte[16];
        // For keys the new array is left untouched, which is what makes their IV fixed; filling it
        // would give a different stored name each time, and getString would never find the value.
        if (!fixedIv) new SecureRandom().nextBytes(iv);
        byte[] data = crypt(Cipher.ENCRYPT_MODE, iv, plain.getBytes(StandardCharsets.UTF_8));
        // The output is the 16 IV bytes and then the ciphertext; for example, a 5-byte value pads
        // to one 16-byte block, giving 32 bytes, or 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, iv.length + data.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private String decrypt(String stored) {
        byte[] in = Base64.decode(stored, Base64.NO_WRAP | Base64.URL_SAFE);
        // Reverses encrypt: the first 16 decoded bytes are the IV, and the rest is the ciphertext.
        return new String(crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16), Arrays.copyOfRange(in, 16, in.length)), StandardCharsets.UTF_8);
    }

    private byte[] crypt(int mode, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, secretKey, new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

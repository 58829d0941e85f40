/*
 * Helper methods for null-safe emptiness checks, defaults for null values, SHA-256 hashing of a
 * byte range and Base64 encoding. It also provides a shared SecureRandom.
 */
package com.mirotra.customer.core.common.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Random;

public class CollectionUtils {
    /**
     * This one SecureRandom instance is shared by every caller.
     */
    public static final Random random = new SecureRandom();

    public static boolean isEmpty(String value) {
        // Null and "" both count as empty. A string of spaces does not.
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> values) {
        return !isEmpty(values);
    }

    public static <T> T valueOrDefault(T value, T defaultValue) {
        // Only null is replaced, so empty strings and empty collections are returned as they are.
        return value != null ? value : defaultValue;
    }

    /** SHA-256 of length bytes of data from offset. */
    public static byte[] hash(byte[] data, int offset, int length) throws NoSuchAlgorithmException {
        // A new digest per call keeps calls independent. The result is always 32 bytes.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(data, offset, length);
        return digest.digest();
    }

    public static String encode(byte[] data) {
        // NO_WRAP leaves out line breaks, so the result is one line. Base64 turns 32 hash bytes
        // into 44 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

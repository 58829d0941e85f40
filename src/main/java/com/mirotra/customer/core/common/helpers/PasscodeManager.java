/*
 * Holds the lock settings in static fields that mirror four preference keys. load copies the
 * preferences into the fields, save writes the fields back with apply, and checkPasscode compares
 * against whatever the fields hold. Callers change the fields and then call save. Until load has
 * run, the hash is empty and every check fails.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.SharedPreferences;
import android.util.Base64;

import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The app lock's settings: the passcode's salted hash (empty while no passcode is set) and the auto-lock interval,
 * kept in the component's preferences. The app's start loads them.
 */
public class PasscodeManager {
    private static final String PASSCODE_HASH = "passcode_hash";
    private static final String PASSCODE_SALT = "passcode_salt";
    private static final String PASSCODE_ENABLED = "passcode_enabled";
    private static final String AUTOLOCK_MS = "autolock_ms";

    public static byte[] salt = new byte[0];
    public static String passcodeHash = "";
    public static boolean passcodeEnabled;
    public static long autolockMs;
    /** Back on the location picker sends the app to the background (the picker is its first screen). */
    public static boolean moveTaskToBackOnBackPressed;

    public enum AutolockInterval {
        /**
         * Each interval pairs a label string with its length in milliseconds; all of them are
         * multiples of ONE_MINUTE_MS.
         */
        ONE_MINUTE(R.string.autolock_one_minute, CommonConstants.ONE_MINUTE_MS),
        FIVE_MINUTES(R.string.autolock_five_minutes, 5 * CommonConstants.ONE_MINUTE_MS),
        FIFTEEN_MINUTES(R.string.autolock_fifteen_minutes, 15 * CommonConstants.ONE_MINUTE_MS),
        ONE_HOUR(R.string.autolock_one_hour, 60 * CommonConstants.ONE_MINUTE_MS);

        public final int labelRes;
        public final long msValue;

        AutolockInterval(int labelRes, long msValue) {
            this.labelRes = labelRes;
            this.msValue = msValue;
        }

        /** The interval of msInterval milliseconds, or null. */
        public static AutolockInterval getByMsInterval(long msInterval) {
            // Matches exactly: 5 * ONE_MINUTE_MS gives FIVE_MINUTES, and a value between two
            // intervals gives null.
            for (AutolockInterval interval : values()) {
                if (interval.msValue == msInterval) {
                    return interval;
                }
            }
            return null;
        }
    }

    public static void load() {
        SharedPreferences preferences = Application.getComponent().getPreferences();
        // When nothing is stored, the defaults are an empty hash, the passcode disabled, and an
        // interval of 0.
        passcodeHash = preferences.getString(PASSCODE_HASH, "");
        salt = Base64.decode(preferences.getString(PASSCODE_SALT, ""), Base64.NO_WRAP);
        passcodeEnabled = preferences.getBoolean(PASSCODE_ENABLED, false);
        autolockMs = preferences.getLong(AUTOLOCK_MS, 0);
    }

    public static void save() {
        Application.getComponent().getPreferences().edit()
                .putString(PASSCODE_HASH, passcodeHash)
                .putString(PASSCODE_SALT, CollectionUtils.encode(salt))
                .putBoolean(PASSCODE_ENABLED, passcodeEnabled)
                .putLong(AUTOLOCK_MS, autolockMs)
                .apply();
    }

    /** Whether the passcode hashes, with the stored salt around it, to the stored hash (as the passcode screen saves it). */
    public static boolean checkPasscode(String passcode) {
        // No stored hash means no passcode is set, so nothing can match.
        if (passcodeHash.isEmpty()) {
            return false;
        }
        byte[] code = passcode.getBytes(StandardCharsets.UTF_8);
        // The buffer is salt, passcode, salt. With a 16-byte salt and "1234", bytes 0 to 15 are
        // salt, 16 to 19 are the passcode's UTF-8 bytes, and 20 to 35 are salt again.
        byte[] data = new byte[salt.length + code.length + salt.length];
        System.arraycopy(salt, 0, data, 0, salt.length);
        System.arraycopy(code, 0, data, salt.length, code.length);
        System.arraycopy(salt, 0, data, salt.length + code.length, salt.length);
        try {
            // A stored hash that is not valid Base64 makes decode throw IllegalArgumentException,
            // which is logged and read as no match; isEqual also fails when the lengths differ.
            return MessageDigest.isEqual(Base64.decode(passcodeHash, Base64.NO_WRAP), CollectionUtils.hash(data, 0, data.length));
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}

/*
 * Manages the app passcode. Depending on whether a hash is stored, the screen first asks for
 * verification or opens configuration directly. A correct passcode swaps to the configuration
 * screen, where the passcode can be cleared or a new one created. A new passcode is salted, hashed
 * and saved to PasscodeManager's static fields, and then the create screen is popped.
 */
package com.mirotra.customer.core.profile.activities;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.profile.fragments.PasscodeFragment;
import com.mirotra.customer.core.profile.fragments.PasscodeConfigureFragment;

public class PasscodeActivty extends BaseActivity {
    private static final String TAG = "PasscodeActivty";

    // Stores the hash of salt + passcode + salt.
    private void savePasscode(String passcode) {
        try {
            // A fresh 16-byte random salt is made on each save and kept in PasscodeManager.salt
            // next to the hash.
            byte[] salt = new byte[16];
            CollectionUtils.random.nextBytes(salt);

            PasscodeManager.salt = salt;

            byte[] codeData = passcode.getBytes("UTF-8");
            // Layout is salt, code, salt. For example, "1234" is 4 UTF-8 bytes, giving 16+4+16 =
            // 36 bytes.
            byte[] data = new byte[salt.length + codeData.length + salt.length];
            System.arraycopy(salt, 0, data, 0, salt.length);
            System.arraycopy(codeData, 0, data, salt.length, codeData.length);
            System.arraycopy(salt, 0, data, salt.length + codeData.length, salt.length);
            PasscodeManager.passcodeHash = CollectionUtils.encode(CollectionUtils.hash(data, 0, data.length));
        } catch (Exception e) {
            Logger.error(e);
        }

        // This step runs even if hashing threw, so the save and the return from the create screen
        // still happen.
        PasscodeManager.save();
        popBackStack();
    }

    /** The configuration screen opens after a passcode was typed: the keyboard goes. */
    public void onConfigureScreenShown() {
        hideKeyboard();
    }

    public void showPasscodeCreate() {
        PasscodeFragment fragment = PasscodeFragment.newCreateInstance();
        pushFragment(fragment);
    }

    /**
     * Always returns true after saving and hiding the keyboard.
     */
    public Boolean submitNewPasscode(String passcode) {
        savePasscode(passcode);
        hideKeyboard();
        return true;
    }

    public void setPasscodeEnabled(boolean enabled) {
        if (enabled) {
            PasscodeFragment fragment = PasscodeFragment.newCreateInstance();
            pushFragment(fragment);
        } else {
            // An empty hash makes createFragment open configuration directly next time, with no
            // verify step.
            PasscodeManager.passcodeHash = "";
            PasscodeManager.passcodeEnabled = false;
            PasscodeManager.save();
        }
    }

    /**
     * On a match, the verify screen is replaced by configuration. On a mismatch it returns false
     * and stays on the screen.
     */
    public Boolean verifyPasscode(String passcode) {
        boolean good = PasscodeManager.checkPasscode(passcode);
        if (good) {
            PasscodeConfigureFragment fragment = PasscodeConfigureFragment.newInstance();
            replaceFragment(fragment, true);
            return true;
        }
        return false;
    }

    @Override
    protected Fragment createFragment() {
        if (PasscodeManager.passcodeHash.length() > 0) {
            return PasscodeFragment.newVerifyInstance();
        } else {
            return PasscodeConfigureFragment.newInstance();
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public boolean isHomeUpEnabled() {
        return true;
    }
}

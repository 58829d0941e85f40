package com.mirotra.customer.core.common.helpers;

/** The app lock's store (LocalDataCleaner) under the name the passcode screen uses. */
public class PasscodeManager extends LocalDataCleaner {
}

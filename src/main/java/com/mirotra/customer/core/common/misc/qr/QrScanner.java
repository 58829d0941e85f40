/*
 * Runs a QR scan through an external scanner app and feeds the result to a callback. start() adds
 * a headless ScanFragment under the host fragment and launches the SCAN intent from it, so the
 * result comes back to that child. Its onActivityResult removes the child and, on success, passes
 * the scanned text to onScanned, which must return an rx Single. That Single is subscribed, its
 * value ignored and its error logged.
 */
package com.mirotra.customer.core.common.misc.qr;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.common.helpers.Logger;

import rx.Single;
import rx.functions.Func1;

/**
 * Scans a QR code for a fragment with the device's scanner app (the SCAN intent); the text read goes to onScanned,
 * whose answer is then run.
 */
public class QrScanner {
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final String EXTRA_RESULT = "SCAN_RESULT";
    private final Fragment fragment;
    private final int requestCode;
    /**
     * A raw Func1: it is called with the scanned String and its result is cast to Single, so any
     * other return type throws ClassCastException.
     */
    private final Func1 onScanned;

    public QrScanner(Fragment fragment, boolean continuous, int requestCode, Func1 onScanned) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.onScanned = onScanned;
    }

    public void start() {
        ScanFragment scan = new ScanFragment();
        scan.scanner = this;
        // commitNow attaches the child at once, because startActivityForResult needs an attached
        // fragment.
        fragment.getChildFragmentManager().beginTransaction().add(scan, ACTION_SCAN).commitNow();
        // If no installed app handles the action, starting the activity throws
        // ActivityNotFoundException.
        scan.startActivityForResult(new Intent(ACTION_SCAN).putExtra("SCAN_MODE", "QR_CODE_MODE"), requestCode);
    }

    /** Takes the scanner app's answer for the scanner, then goes. */
    public static class ScanFragment extends Fragment {
        /**
         * Set only by start(); a child fragment that the system recreates has it null, and its
         * result is then dropped.
         */
        QrScanner scanner;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The child removes itself on every result, cancel included; commitAllowingStateLoss
            // lets this run after the host has saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (scanner != null && resultCode == Activity.RESULT_OK && data != null) {
                ((Single<?>) scanner.onScanned.call(data.getStringExtra(EXTRA_RESULT))).subscribe(done -> { }, Logger::error);
            }
        }
    }
}

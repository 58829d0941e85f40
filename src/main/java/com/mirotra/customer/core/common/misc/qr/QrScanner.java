package com.mirotra.customer.core.common.misc.qr;

import androidx.fragment.app.Fragment;

import rh.g_2;

/** Scans a QR code for a fragment; the text read goes to onScanned. */
public class QrScanner {
    private final Fragment fragment;
    private final g_2 onScanned;

    public QrScanner(Fragment fragment, boolean continuous, int requestCode, g_2 onScanned) {
        this.fragment = fragment;
        this.onScanned = onScanned;
    }

    public void start() {
    }
}

package com.mirotra.customer.core.legal.activity;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.legal.fragments.LegalInformationFragment;
import com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment;

import webview.AuthWebViewParams;

public class LegalInformationActivity extends BaseActivity {

    private static final String TAG = "LegalInformationActivity";

    /**
     * nameRes is a string resource resolved here for the page title; url is shown unchanged in the
     * web view.
     */
    public void showDocument(int nameRes, String url) {
        AuthWebViewParams params = new AuthWebViewParams();
        params.title = getString(nameRes);
        params.url = url;

        pushFragment(ShowLegalInfoFragment.Companion.newInstance(params));
    }

    /**
     * The class name doubles as the analytics screen name.
     */
    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected Fragment createFragment() {
        return LegalInformationFragment.newInstance();
    }
}

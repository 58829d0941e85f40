package com.mirotra.customer.core.auth.activities;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.auth.fragments.AuthFragment;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import auth.AuthWebViewParams;
import host.LoadingView;
import presenter.AuthPresenter;
import screen.AuthView;

/**
 * Hosts the sign-in and registration screens (GalleryHelper.openSignIn) under one action button that each
 * screen sets. It holds the session, which shows the next screens and closes this one once signed in.
 */
public class AuthActivity extends BaseActivity implements AuthView, LoadingView {
    private static final String TAG = "AuthActivity";

    private final AuthPresenter presenter = new AuthPresenter(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.auth_a;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected Fragment createFragment() {
        return AuthFragment.newInstance();
    }

    @Override
    public boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    public AuthPresenter getAuthPresenter() {
        return presenter;
    }

    @Override
    public AuthPresenter getAuthSession() {
        return getAuthPresenter();
    }

    private Button actionButton() {
        return findViewById(R.id.auth_actionButton);
    }

    @Override
    public void setActionButton(String text, View.OnClickListener listener) {
        actionButton().setText(text);
        actionButton().setOnClickListener(listener);
    }

    @Override
    public void setActionButtonVisible(boolean visible) {
        actionButton().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActionButtonEnabled(boolean enabled) {
        actionButton().setEnabled(enabled);
    }

    /** The spinner turns and the button waits while a call is out. */
    @Override
    public void showProgress() {
        findViewById(R.id.loading_ui).setVisibility(View.VISIBLE);
        setActionButtonEnabled(false);
    }

    @Override
    public void hideProgress() {
        hideLoading();
        setActionButtonEnabled(true);
    }

    @Override
    public void prepareForNavigation() {
        hideKeyboard();
    }

    /** Shows the page (a legal text) over the current screen; it has its own button. */
    @Override
    public void openWebView(AuthWebViewParams params) {
        Fragment viewer = createWebViewFragment(params);
        if (viewer != null) {
            setActionButtonVisible(false);
            pushFragment(viewer);
        }
    }

    /** The page viewer. */
    private Fragment createWebViewFragment(AuthWebViewParams params) {
        return ShowLegalInfoFragment.newInstance(params);
    }
}

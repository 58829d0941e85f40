package com.mirotra.customer.core.main.activities;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity2;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * The app's home and launcher activity.
 */
public class MainActivity extends BaseActivity2 {
    private static final String TAG = "MainActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.main_a;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected Fragment createFragment() {
        return null;
    }
}

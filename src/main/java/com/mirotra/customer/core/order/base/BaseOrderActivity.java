/*
 * Order screens inherit the base activity and get their dependencies from Application's component
 * right after the base onCreate.
 */
package com.mirotra.customer.core.order.base;

import android.os.Bundle;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppDependencies;

/**
 * Base for order screens whose dependencies come from the app-wide container.
 */
public abstract class BaseOrderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so nothing in the base onCreate can use injected fields.
        injectDependencies(Application.getComponent());
    }

    /**
     * Subclasses take what they need from the container here; it runs once per onCreate.
     */
    protected abstract void injectDependencies(AppDependencies appDependencies);
}

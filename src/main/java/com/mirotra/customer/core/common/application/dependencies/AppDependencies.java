package com.mirotra.customer.core.common.application.dependencies;

import me.AppComponent;

/**
 * What the app-wide container hands to screens that inject their own dependencies.
 */
public interface AppDependencies {
    /** The component that holds the repositories (getOrderRepository(), getPaymentRepository(), ...). */
    AppComponent getRepositories();
}

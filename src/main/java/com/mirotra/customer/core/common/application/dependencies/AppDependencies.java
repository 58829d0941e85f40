package com.mirotra.customer.core.common.application.dependencies;

/**
 * What the app-wide container hands to screens that inject their own dependencies.
 */
public interface AppDependencies {
}

/*
 * Dagger members injector that fills NavDrawerAdapter's package-private menuFactory field.
 * injectMembers delegates to injectNavDrawer, which takes a factory from the provider and hands it
 * to the static injectMenuFactory.
 */
package com.mirotra.customer.core.common.adapters;

import menu.NavMenuFactory;

/**
 * Assigns NavDrawerAdapter.menuFactory from the provider. injectMembers is the entry point.
 */
public final class NavDrawerAdapter_MembersInjector implements dagger.MembersInjector<NavDrawerAdapter> {
    private final javax.inject.Provider<NavMenuFactory> provider;

    public NavDrawerAdapter_MembersInjector(javax.inject.Provider<NavMenuFactory> provider) {
        this.provider = provider;
    }

    public static dagger.MembersInjector<NavDrawerAdapter> create(javax.inject.Provider<NavMenuFactory> provider) {
        return new NavDrawerAdapter_MembersInjector(provider);
    }

    public static void injectMenuFactory(NavDrawerAdapter instance, NavMenuFactory navMenuFactory) {
        instance.menuFactory = navMenuFactory;
    }

    public void injectNavDrawer(final NavDrawerAdapter navDrawer) {
        // The provider is asked on every injection; whether that yields a shared instance depends
        // on how the provider is bound.
        injectMenuFactory(navDrawer, provider.get());
    }

    @Override
    public void injectMembers(final NavDrawerAdapter instance) {
        injectNavDrawer(instance);
    }
}

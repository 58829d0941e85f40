package com.mirotra.customer.core.common.adapters;

import menu.NavMenuFactory;

/**
 * Assigns NavDrawerAdapter.menuFactory from the provider. c(Object) is the untyped entry point.
 */
public final class NavDrawerAdapter_MembersInjector implements uf.a_2 {
    private final wf.a_2 provider;

    public NavDrawerAdapter_MembersInjector(wf.a_2 provider) {
        this.provider = provider;
    }

    public static uf.a_2 create(wf.a_2 provider) {
        return new NavDrawerAdapter_MembersInjector(provider);
    }

    public static void injectMenuFactory(NavDrawerAdapter instance, NavMenuFactory navMenuFactory) {
        instance.menuFactory = navMenuFactory;
    }

    public void injectNavDrawer(final NavDrawerAdapter navDrawer) {
        // The provider is queried on every injection, not once per injector.
        injectMenuFactory(navDrawer, (NavMenuFactory) provider.get());
    }

    @Override
    public void c(final Object instance) {
        // Any instance other than a NavDrawerAdapter fails with ClassCastException.
        injectNavDrawer((NavDrawerAdapter) instance);
    }
}

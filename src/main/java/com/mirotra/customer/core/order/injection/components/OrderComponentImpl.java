/*
 * Builds the order component by hand. The builder takes an OrderModule and AppDependencies and
 * checks that both were supplied. Injecting a fragment and calling getPresenter both get the
 * presenter the same way, from PresenterFactory using the stored module, so the two paths are
 * always built from the same module.
 */
package com.mirotra.customer.core.order.injection.components;

import com.mirotra.customer.core.common.application.dependencies.AppDependencies;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.fragments.FragmentInjector;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.presenters.OrderView;

import dagger.internal.Preconditions;
import ordermodule.OrderModule;

/**
 * The builder requires AppDependencies, but the constructor does not keep it. Presenters come only
 * from the OrderModule.
 */
public final class OrderComponentImpl implements OrderComponent {

    private final OrderModule orderModule;

    private OrderComponentImpl(OrderModule orderModule,
                               AppDependencies appDependencies) {
        this.orderModule = orderModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Gets a presenter from the stored module, gives it to FragmentInjector, and returns the same
     * fragment instance.
     */
    private OrderHolderFragment injectOrderFragment(OrderHolderFragment instance) {
        FragmentInjector.inject(instance, me.PresenterFactory.providePresenter(this.orderModule));

        return instance;
    }

    @Override
    public void injectActivity(OrderActivity instance) {

    }

    @Override
    public void injectFragment(OrderHolderFragment instance) {
        injectOrderFragment(instance);
    }

    @Override
    public OrderView getPresenter() {
        // Each call goes back to PresenterFactory with the module.
        return me.PresenterFactory.providePresenter(this.orderModule);
    }

    public static final class Builder {
        private AppDependencies dependencies;

        /**
         * The screen's holder and the order it opens.
         */
        private OrderModule orderModule;

        private Builder() {
        }

        public Builder dependencies(AppDependencies dependencies) {
            // checkNotNull rejects null as soon as it is set, so the checks in build can only fail
            // when a setter was never called.
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }


        public Builder orderModule(OrderModule orderModule) {
            this.orderModule = Preconditions.checkNotNull(orderModule);
            return this;
        }

        public OrderComponent build() {
            // When both values are missing, the missing OrderModule is the one reported, because
            // it is checked first.
            Preconditions.checkBuilderRequirement(orderModule, OrderModule.class);
            Preconditions.checkBuilderRequirement(dependencies, AppDependencies.class);
            return new OrderComponentImpl(orderModule, dependencies);
        }
    }
}

/*
 * Declares the activity-scoped order component, which injects OrderActivity and
 * OrderHolderFragment and also exposes the order presenter directly.
 */
package com.mirotra.customer.core.order.injection.components;

import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.presenters.OrderView;

import le.ActivityScope;

@ActivityScope
public interface OrderComponent {

    void injectActivity(OrderActivity orderActivity);
    void injectFragment(OrderHolderFragment orderFragment);
    OrderView getPresenter();
}

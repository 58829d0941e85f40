package com.mirotra.customer.core.order.injection;

import com.mirotra.customer.core.order.presenters.OrderView;

/**
 * A host that hands its order presenter to the order screens. The screens ask for it under several
 * names (notes., presentation., presenters., ke., providers. NotesPresenterProvider, PresenterProvider);
 * providers.NotesPresenterProvider joins them all.
 */
public interface OrderActivityPresenterProvider {
    OrderView getPresenter();
}

/*
 * Contract that supplies a StoreListPresenter to its callers.
 */
package app.presenters;

import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;

/**
 * Presenter provider.
 */
public interface PresenterProvider {

    StoreListPresenter getPresenter();
}

package me;

import android.content.Context;

import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenterFactory;
import com.mirotra.customer.core.common.application.Application;

/** The presenters' component (Application.getPresenterComponent()): their injector (w()) and their context (m()). */
public class PresenterComponent {

    public PresenterComponent w() {
        return this;
    }

    /** Gives the presenter Android's location manager. */
    public void a(StoreListPresenter presenter) {
        StoreListPresenterFactory.create(() -> m().getSystemService(Context.LOCATION_SERVICE)).injectMembers(presenter);
    }

    public Context m() {
        return Application.getContext();
    }
}

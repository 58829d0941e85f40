package com.mirotra.customer.core.base.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.mirotra.customer.core.common.application.dependencies.AppDependencies;

/**
 * A screen's view model, made by ViewModelProvider's SavedStateViewModelFactory with the
 * Application and the screen's saved state (its arguments and extras).
 */
public abstract class BaseViewModel<T> extends AndroidViewModel {
    protected final SavedStateHandle savedStateHandle;
    private LiveData<T> liveData;

    public BaseViewModel(Application application, SavedStateHandle savedStateHandle) {
        super(application);
        this.savedStateHandle = savedStateHandle;
    }

    protected LiveData<T> createLiveData() {
        return new MutableLiveData<>();
    }

    /** What the screen shows: createLiveData(), made on the first call. */
    public LiveData<T> getLiveData() {
        if (liveData == null) {
            liveData = createLiveData();
        }
        return liveData;
    }

    protected AppDependencies getDependencies() {
        return com.mirotra.customer.core.common.application.Application.getComponent();
    }

    protected String getName() {
        return getClass().getSimpleName();
    }
}

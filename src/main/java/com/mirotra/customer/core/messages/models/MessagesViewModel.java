/*
 * Supplies BaseViewModel with its paged data. createLiveData builds a MessagesDataSourceFactory
 * over the app's MessagesApi and wraps the listing it creates, ten messages a page, in a
 * MutableLiveData that already holds it.
 */
package com.mirotra.customer.core.messages.models;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.messages.network.dto.MessageDto;

import app.messages.source.MessagesDataSource;

/** The customer's messages as one paged Listing, PAGE_SIZE a page. */
public class MessagesViewModel extends BaseViewModel<MessageDto> {
    private static final int PAGE_SIZE = 10;

    public MessagesViewModel(Application application, SavedStateHandle stateHandle) {
        super(application, stateHandle);
    }

    @Override
    protected LiveData createLiveData() {
        // The app's own Application class is written out in full because the imported Application
        // is android.app.Application, which the constructor takes.
        MessagesDataSource.MessagesDataSourceFactory factory = new MessagesDataSource.MessagesDataSourceFactory(
                com.mirotra.customer.core.common.application.Application.getComponent().getMessagesApi());
        // Each call makes a new factory and a new listing.
        return new MutableLiveData<>(factory.createListing(PAGE_SIZE));
    }
}

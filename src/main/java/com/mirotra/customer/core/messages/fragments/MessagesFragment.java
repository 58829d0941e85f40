/*
 * Fills the generic paged list with messages. PagedListFragment is told to use MessagesViewModel
 * for its data, and bindItem puts each message's title and text into the row's two views.
 */
package com.mirotra.customer.core.messages.fragments;

import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.PagedListFragment;
import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.messages.models.MessagesViewModel;
import com.mirotra.customer.core.messages.network.dto.MessageDto;

/** The messages tab (MenuModel.MESSAGES): the customer's messages, newest first. */
public class MessagesFragment extends PagedListFragment<MessageDto> {

    public static MessagesFragment newInstance() {
        MessagesFragment fragment = new MessagesFragment();
        // The arguments are set right after construction, because Android accepts arguments only
        // before a fragment's state has been saved.
        fragment.setArguments(createArguments());
        return fragment;
    }

    @Override
    protected Class<? extends BaseViewModel<MessageDto>> getViewModelClass() {
        return MessagesViewModel.class;
    }

    @Override
    protected void bindItem(MessageDto item, TextView title, TextView text) {
        title.setText(item.title);
        text.setText(item.text);
    }
}

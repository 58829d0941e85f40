package com.mirotra.customer.core.base.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.adapters.PagedItemsAdapter;
import com.mirotra.customer.core.common.models.Listing;
import com.mirotra.customer.core.common.network.NetworkState;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * A screen that shows its view model's Listing: the pages as they load, a progress while one loads,
 * and the error with a retry button when a load fails.
 */
public abstract class PagedListFragment<T> extends BaseFragment {
    private PagedItemsAdapter<T> adapter;
    private Listing<T> listing;

    protected abstract Class<? extends BaseViewModel<T>> getViewModelClass();

    protected abstract void bindItem(T item, TextView title, TextView text);

    protected void onItemClick(T item) {
    }

    /** The arguments of a list screen: its layout. */
    protected static Bundle createArguments() {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.common_f_paged_list);
        return args;
    }

    @Override
    protected void bindViews(View view) {
        adapter = new PagedItemsAdapter<>(this::bindItem, this::onItemClick);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(adapter);
        view.findViewById(R.id.retry_button).setOnClickListener(v -> listing.retry.run());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new ViewModelProvider(this).get(getViewModelClass()).getLiveData()
                .observe(getViewLifecycleOwner(), value -> showListing((Listing<T>) value));
    }

    private void showListing(Listing<T> listing) {
        this.listing = listing;
        listing.pagedList.observe(getViewLifecycleOwner(), adapter::submitList);
        listing.refreshState.observe(getViewLifecycleOwner(), state -> showState((NetworkState) state));
        listing.networkState.observe(getViewLifecycleOwner(), state -> showState((NetworkState) state));
    }

    private void showState(NetworkState state) {
        findView(R.id.list_progress).setVisibility(state.status == NetworkState.Status.RUNNING ? View.VISIBLE : View.GONE);
        findView(R.id.retry_view).setVisibility(state.status == NetworkState.Status.FAILED ? View.VISIBLE : View.GONE);
        ((TextView) findView(R.id.retry_message)).setText(state.message);
    }
}

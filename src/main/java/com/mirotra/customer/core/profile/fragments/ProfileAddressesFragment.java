package com.mirotra.customer.core.profile.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.MessageHelper;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.misc.ActionItem;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.profile.adapters.ProfileAddressAdapter;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved addresses. Tapping one opens it for editing, a long press leads to a two-step
 * removal, and the button adds a new one.
 */
public class ProfileAddressesFragment extends BaseFragment {

    private static final String TAG = "ProfileAddressesFragment";
    private RecyclerView addressList;
    private ViewStateSwitcher stateSwitcher;
    private TextView errorLabel;
    private FloatingActionButton addButton;
    private boolean fabHidden;

    public static ProfileAddressesFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_addresses);
        ProfileAddressesFragment fragment = new ProfileAddressesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // addressList must already be set by bindViews, or the switcher gets a null content view.
        stateSwitcher = new ViewStateSwitcher.Builder()
            .loadingView(view.findViewById(R.id.loading_ui))
            .contentView(addressList)
            .errorView(view.findViewById(R.id.error_ui))
            .emptyView(view.findViewById(R.id.empty_ui))
            .inAnimation(R.anim.new_fade_in)
            .outAnimation(R.anim.new_fade_out)
            .build();

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        addressList.setLayoutManager(llm);
        addressList.setNestedScrollingEnabled(false);

        loadAddresses();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens leave the list as it is. Only add or edit results trigger a
        // reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == CommonConstants.REQUEST_CODE_ADD_ADDRESS || requestCode == CommonConstants.REQUEST_CODE_EDIT_ADDRESS) {
            loadAddresses();
        }
    }

    @Override
    protected void bindViews(View view) {
        // The cast requires the add button's parent to be a CoordinatorLayout. setLayoutParams
        // re-applies the params with the new behavior.
        CoordinatorLayout.LayoutParams fabLayout = (CoordinatorLayout.LayoutParams) (addButton = findView(R.id.addButton)).getLayoutParams();
        fabLayout.setBehavior(new HideOnScrollBehavior());
        addButton.setLayoutParams(fabLayout);
        addButton.setOnClickListener(this::onAddClick);
        addressList = findView(R.id.addressList);
        errorLabel = findView(R.id.error_label);

        // The same view is the switcher's empty view, so its text is set once here.
        TextView emptyLabel = findView(R.id.empty_ui);
        emptyLabel.setText(R.string.addresses_empty);

        setOnClickListener(R.id.try_again_button, this::onRetryClick);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    private void openAddAddress() {
        GalleryHelper.openAddAddress((BaseActivity) getActivity());
    }

    private void openEditAddress(Address address) {
        GalleryHelper.openEditAddress((BaseActivity) getActivity(), address);
    }

    private void removeAddress(Address address) {
        // A null address is ignored before the loading state is shown, so the screen is never left
        // loading.
        if (address == null) {
            return;
        }
        stateSwitcher.showLoading();
        Application.getInstance().getProfileManager().removeAddress(address).subscribe(this::onAddressSaved, this::onAddressSaveError);
    }

    private void onAddressSaved(ApiResponse r) {
        // The message is shown even when the UI is inactive; the reload happens only when it is
        // active.
        MessageHelper.showMessage(this, R.string.done);
        if (isViewReady()) {
            loadAddresses();
        }
    }

    private void onAddressSaveError(Throwable error) {
        if (isViewReady()) {
            stateSwitcher.showContent();
            showDialog(ErrorHandler.createErrorDialog(error, this));
        }
    }

    private void loadAddresses() {
        stateSwitcher.showLoading();
        Application.getInstance().getProfileManager()
            .getUser(false)
            .execute(this::showAddresses, this::showLoadError);
    }

    private void showRemoveDialog(final Address address) {
        String title = getString(R.string.remove_address);
        new AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setMessage(R.string.are_you_sure)
            .setNegativeButton(android.R.string.no, ProfileAddressesFragment::noOp)
            .setPositiveButton(android.R.string.yes, (dialog, which) -> onRemoveConfirmed(address, dialog, which))
            .create()
            .show();
    }

    /**
     * A long press opens a one-item action sheet, which leads to a yes/no dialog. Only "yes"
     * removes the address.
     */
    private void confirmRemove(Address address) {
        List<ActionItem> items = new ArrayList<>();
        ActionItem remove = new ActionItem(
            getString(R.string.remove_address),
            (dialog) -> onRemoveRequested(address, dialog));
        items.add(remove);
        showDialog(ActionSheetHelper.createActionSheet(items, getContext()));
    }

    private void showAddresses(AddressListResponse response) {
        // Results can arrive after the view is destroyed; they are dropped then.
        if (getView() == null) {
            return;
        }

        List<Address> addressList = response.getAddresses();
        // A null list and an empty list both show the empty state. The previous adapter stays
        // attached but hidden.
        if (addressList == null || addressList.isEmpty()) {
            stateSwitcher.showEmpty();
            return;
        }

        // Each load builds a new adapter instead of updating the old one.
        ProfileAddressAdapter adapter = new ProfileAddressAdapter(getContext(), addressList);
        adapter.setLongClickListener(this::confirmRemove);
        adapter.setClickListener(this::openEditAddress);
        this.addressList.setAdapter(adapter);
        stateSwitcher.showContent();
    }

    private void showLoadError(Throwable error) {
        if (getView() == null) {
            return;
        }
        stateSwitcher.showError();
        errorLabel.setText(ErrorHandler.getError(error, this).getMessage());
    }

    private void onRetryClick(View view) {
        loadAddresses();
    }

    private void onAddClick(View view) {
        openAddAddress();
    }

    private void onRemoveConfirmed(Address address, DialogInterface dialog, int which) {
        removeAddress(address);
    }

    private static void noOp(DialogInterface dialog, int which) { }

    private void onRemoveRequested(Address address, DialogInterface dialog) {
        showRemoveDialog(address);
    }

    private void showAddButton() {
        if (addButton.isShown()) {
            addButton.clearAnimation();
            fabHidden = true;
            addButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    if (fabHidden) {
                        addButton.show();
                    }
                }
            });
        } else {
            addButton.show();
        }
    }

    // Hides the add button while the list scrolls down and brings it back when it scrolls up
    private class HideOnScrollBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
            // Every nested scroll is accepted, including horizontal ones, since onNestedScroll
            // looks only at dyConsumed.
            return true;
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            // A positive dyConsumed means the content moved up as the user scrolled down. A
            // negative one means the reverse.
            if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
                child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        // INVISIBLE keeps the button's layout space. The upward branch also
                        // matches it, because it tests for anything other than VISIBLE.
                        fab.setVisibility(View.INVISIBLE);
                    }
                });

            } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
                showAddButton();
            }
        }
    }
}

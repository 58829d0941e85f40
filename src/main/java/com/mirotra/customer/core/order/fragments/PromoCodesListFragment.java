/*
 * Shows an order's promo codes in a RecyclerView backed by PromoCodesAdapter, starting from the
 * list passed to newInstance. The promoCodes field is the single copy of the list: removals,
 * additions from applyPromoCode and the confirm action all use it, and each change is pushed to
 * the adapter again. Editing is a round trip: the toolbar edit button hands this fragment to the
 * host as PromoCodeCallbacks, and the host later calls applyPromoCode with the new code.
 * setupToolbar relies on onViewCreated having inflated editButton first.
 */
package com.mirotra.customer.core.order.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.adapters.ItemClickListener;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.common.misc.ActionItem;
import com.mirotra.customer.core.order.adapters.PromoCodesAdapter;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import analytics.Analytics;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

/**
 * Lists promo codes for an order. In editable mode codes can be removed and added, and the edit
 * and confirm actions reach the host activity through getPromoCodesHost().
 */
public class PromoCodesListFragment extends BaseFragment implements ItemClickListener, AddPromoCodeFragment.PromoCodeCallbacks {
    public final static String TAG = "PromoCodesListFragment";

    RecyclerView recyclerView;

    /**
     * Read from the "is_editable" argument, false when absent; every path that changes or confirms
     * the list returns early when it is false.
     */
    private boolean editable;
    private PromoCodesAdapter adapter;
    /**
     * Null stands for an empty list: it stays null when newInstance got null, and removePromoCode
     * sets it back to null after the last removal.
     */
    private List<String> promoCodes;

    /**
     * Inflated with no parent and attached to the activity toolbar by setupToolbar rather than to
     * this fragment's layout.
     */
    ImageView editButton;

    /**
     * Passes this fragment as the callbacks object so that the host's add screen can deliver the
     * new code through applyPromoCode.
     */
    private void requestEditing() {
        PromoCodesCallback host = getPromoCodesHost();
        if (editable && host != null)
            host.onEditRequested(this);
    }

    /**
     * Hands over the live field, which is null when no codes remain.
     */
    private void confirmPromoCodes() {
        PromoCodesCallback host = getPromoCodesHost();
        if (editable && host != null)
            host.onPromoCodesConfirmed(promoCodes);
    }

    /**
     * Returns null unless the activity implements OrderActivityPresenterProvider, so every caller checks
     * for null before using the host.
     */
    private PromoCodesCallback getPromoCodesHost() {
        PromoCodesCallback host = null;
        FragmentActivity activity = getActivity();
        if (activity instanceof OrderActivityPresenterProvider)
            host = ((OrderActivityPresenterProvider) activity).getPresenter();
        return host;
    }

    /**
     * List.remove(Object) drops only the first equal entry, so ["A", "A"] becomes ["A"]; emptying
     * the list resets it to null, matching the state when the screen opened with no codes.
     */
    private void removePromoCode(String code, DialogInterface dialog) {
        if (promoCodes == null || promoCodes.isEmpty())
            return;

        promoCodes.remove(code);
        if (promoCodes.isEmpty())
            promoCodes = null;

        adapter.setItems(promoCodes);
    }

    @Override
    public void onPromoCodeRemoveClick(int position) {
        if (!editable)
            return;

        Context context = getContext();
        // The code string is captured now, not the position, so the action removes that code even
        // if the list changes before it runs.
        String promoCodeToRemove = adapter.getItem(position);
        if (context != null && promoCodeToRemove != null) {
            List<ActionItem> actions = new ArrayList<ActionItem>();
            actions.add(new ActionItem(context.getString(R.string.promo_code_remove_label), dialog -> removePromoCode(promoCodeToRemove, dialog)));
            showDialog(ActionSheetHelper.createActionSheet(actions, getContext()));
        }
    }

    /**
     * Null or empty input is ignored, and duplicates are not checked: applying "A" twice shows two
     * rows.
     */
    @Override
    public void applyPromoCode(String promoCode) {
        if (TextUtils.isEmpty(promoCode))
            return;

        BaseActivity baseActivity = getBaseActivity();
        Objects.requireNonNull(baseActivity);
        // The toolbar is set up again here to restore this screen's title and edit button.
        setupToolbar(baseActivity);

        if (promoCodes == null) {
            promoCodes = new ArrayList<String>();
        }
        promoCodes.add(promoCode);
        adapter.setItems(promoCodes);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * The codes are copied into an ArrayList because Bundle stores only ArrayList; with null the
     * key is left out and onCreate reads null.
     */
    public static PromoCodesListFragment newInstance(List<String> promoCodes, boolean editable) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_promo_codes);
        args.putBoolean("is_editable", editable);
        if (promoCodes != null)
            args.putStringArrayList("promo_codes", new ArrayList<>(promoCodes));

        PromoCodesListFragment fragment = new PromoCodesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.trackScreen("mirotra.customer.order.promoCodes");
        Bundle args = getArguments();
        if (args != null) {
            promoCodes = args.getStringArrayList("promo_codes");
            editable = args.getBoolean("is_editable", false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseActivity baseActivity = getBaseActivity();
        Objects.requireNonNull(baseActivity);

        Button confirmButton = view.findViewById(R.id.promo_codes_confirm_button);
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
        // Read-only lists hide the confirm button entirely instead of disabling it.
        confirmButton.setVisibility(editable ? View.VISIBLE : View.GONE);

        LayoutInflater layoutInflater = LayoutInflater.from(baseActivity);
        // A null root leaves the button without a parent, which is the state setupToolbar checks
        // before attaching it.
        editButton = (ImageView) layoutInflater.inflate(R.layout.common_ui_edit_button, null);
        editButton.setOnClickListener(v -> onEditClicked(v));

        setupToolbar(baseActivity);

        recyclerView = view.findViewById(R.id.promo_codes_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new PromoCodesAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setItems(promoCodes);
    }

    private void setupToolbar(BaseActivity baseActivity) {
        baseActivity.setTitle(R.string.promo_codes_title);

        // The parent check attaches the button at most once; while it is attached, later calls
        // only reset the title.
        if (editable && editButton.getParent() == null)
            baseActivity.addToolbarButton(editButton);
    }

    @Override
    public boolean onBackPressed() {
        BaseActivity baseActivity = getBaseActivity();
        // Re-applies the title and edit button when the user comes back to this screen.
        setupToolbar(baseActivity);
        return false;
    }

    private void onConfirmClicked(View v) {
        confirmPromoCodes();
    }

    private void onEditClicked(View v) {
        requestEditing();
    }

    /**
     * Implemented by the presenter that getPromoCodesHost gets from the activity.
     */
    public interface PromoCodesCallback {
        void onPromoCodesConfirmed(List<String> promoCodes);

        void onEditRequested(AddPromoCodeFragment.PromoCodeCallbacks callbacks);
    }
}

/*
 * Lets the user enter a party size and reports it to the host's presenter. The starting value
 * comes from the arguments and defaults to 1. The keyboard opens with the cursor after that value.
 * Tapping done strips everything but digits, parses the rest and sends it through
 * onGuestCountChanged. Blank or unparseable input is sent as 0.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import analytics.Analytics;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

public class EditPartySizeFragment extends BaseFragment {

    private static final String SCREEN_NAME = "EditPartySizeFragment";

    EditText partySizeInput;

    public static EditPartySizeFragment newInstance(Integer partySize) {
        Bundle pars = new Bundle();
        pars.putInt("layoutIdArg", R.layout.order_f_party_size);
        // A null size leaves the key out, so onViewCreated falls back to 1.
        if (partySize != null) {
            pars.putInt("party_size", partySize.intValue());
        }
        final EditPartySizeFragment fragment = new EditPartySizeFragment();
        fragment.setArguments(pars);
        return fragment;
    }

    private void submitPartySize() {
        // keep digits only
        String partySize = partySizeInput.getText().toString().replaceAll("(\\D)", "");
        // Worked cases: "4 guests" becomes "4" and sends 4, and an empty field sends 0.
        // "99999999999" overflows int, so parseInt throws, parsed becomes -1 and 0 is sent.
        int size = 0;
        if (!TextUtils.isEmpty(partySize)) {
            int parsed;
            try {
                parsed= Integer.parseInt(partySize);
            } catch (NumberFormatException e) {
                Logger.error(e.toString());
                parsed = -1;
            }

            // After the digits-only strip, a negative value can only be the -1 set in the catch,
            // so that case sends 0.
            if (parsed >= 0) {
                size = parsed;
            }
        }

        // The host activity must implement OrderActivityPresenterProvider, otherwise this cast
        // throws.
        OrderView presenter = ((OrderActivityPresenterProvider) getActivity()).getPresenter();
        presenter.onGuestCountChanged(size);
    }

    @Override
    protected void bindViews(View layout) {
        partySizeInput = findView(R.id.order_partySize);
        setOnClickListener(R.id.order_done, this::onDoneClick);
    }


    @Override
    public void onViewCreated(View layout, Bundle savedInstanceState) {
        super.onViewCreated(layout, savedInstanceState);

        Analytics.trackScreen("acmeapp.customer.common.partySize");

        Bundle args = getArguments();
        if (args != null) {
            // The arguments are always set by newInstance, so this branch runs for fragments
            // created there.
            String size = String.valueOf(args.getInt("party_size", 1));
            partySizeInput.setText(size);
            partySizeInput.setSelectAllOnFocus(true);
            partySizeInput.setSelection(size.length());
            showKeyboard(partySizeInput);
        }
    }

    private void onDoneClick(View view) {
        submitPartySize();
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }
}

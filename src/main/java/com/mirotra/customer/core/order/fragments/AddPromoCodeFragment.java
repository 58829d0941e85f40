/*
 * Shows a promo code input with a done button and hands the typed code to the host activity's
 * presenter. newInstance puts the layout id into the arguments, onViewCreated finds the input and
 * wires the button, and a click on done goes through submitPromoCode, which fetches the presenter
 * as PromoCodeCallbacks and calls applyPromoCode.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import analytics.Analytics;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

public class AddPromoCodeFragment extends BaseFragment {

    private static final String TAG = "AddPromoCodeFragment";
    /**
     * Assigned in onViewCreated, which also wires the done button, so the input already exists by
     * the time submitPromoCode reads it.
     */
    private EditText promoCodeInput;

    /**
     * Implemented by whatever presenter OrderActivityPresenterProvider returns, since getCallbacks
     * hands that presenter back as this type.
     */
    public interface PromoCodeCallbacks {
        void applyPromoCode(String promoCode);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * Returns null when the host is not a OrderActivityPresenterProvider, and submit then does nothing.
     */
    private AddPromoCodeFragment.PromoCodeCallbacks getCallbacks() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OrderActivityPresenterProvider) {
            return ((OrderActivityPresenterProvider) activity).getPresenter();
        }
        return null;
    }

    public static AddPromoCodeFragment newInstance() {
        Bundle arguments = new Bundle();
        // The layout is chosen through the arguments under the layoutIdArg key, not by an
        // onCreateView override in this class.
        arguments.putInt("layoutIdArg", R.layout.order_f_add_promo_code);
        AddPromoCodeFragment fragment = new AddPromoCodeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void onDoneClick(View view) {
        submitPromoCode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Placed in onCreate, so the screen is tracked once per fragment instance rather than on
        // each view recreation.
        Analytics.trackScreen("mirotra.customer.order.addPromoCode");
    }

    private void submitPromoCode() {
        PromoCodeCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            // hideKeyboard() runs before the code is applied. The text is sent exactly as typed, so it may
            // be empty and is not trimmed.
            hideKeyboard();
            callbacks.applyPromoCode(promoCodeInput.getText().toString());
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        promoCodeInput = v.findViewById(R.id.promoCode_value);
        setupPromoInput(promoCodeInput);
        Button doneBtn = v.findViewById(R.id.promoCode_done);
        doneBtn.setOnClickListener(this::onDoneClick);
    }

}

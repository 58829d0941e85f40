/*
 * Passes the starting tip in the arguments as a Serializable BigDecimal; a null tip is stored as
 * null.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;

import com.mirotra.customer.core.base.fragments.BaseFragment;

import java.math.BigDecimal;

/** The tip for an order, starting from the tip given. */
public class TipFragment extends BaseFragment {
    public static TipFragment newInstance(BigDecimal tip) {
        Bundle args = new Bundle();
        args.putSerializable("ex_tips_amount", tip);
        TipFragment fragment = new TipFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

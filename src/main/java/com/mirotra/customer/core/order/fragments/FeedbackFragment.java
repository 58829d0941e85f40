/*
 * Carries an order's rating and comments in its arguments for the feedback screen.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;

import com.mirotra.customer.core.base.fragments.BaseFragment;

/** The customer's feedback on an order: a rating and comments. */
public class FeedbackFragment extends BaseFragment {
    public static FeedbackFragment newInstance(Integer rating, String comments) {
        Bundle args = new Bundle();
        // A null rating leaves no key at all, so readers can tell it apart from a rating of 0.
        if (rating != null) {
            args.putInt("rating", rating);
        }
        args.putString("comments", comments);
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Switches a screen between up to six state views so that only the chosen one is visible, with
 * optional in and out animations. A Builder fills a six-slot array indexed by the state constants,
 * and build() hands that array and the two animation resources to the switcher. Each showX() call
 * goes through show(), which walks every slot, reveals the chosen view with the in animation and
 * hides the others with the out animation. Slots left null are skipped, so a screen registers only
 * the states it has.
 */
package com.mirotra.customer.core.common.helpers;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Shows one of a screen's state views (loading, content, error, empty, list, checkout) and hides
 * the others, with the optional in and out animations.
 */
public class ViewStateSwitcher {
    /**
     * Slot indices into views; they match the Builder's six-slot array, so a new state needs both
     * a constant here and a larger array.
     */
    private static final int LOADING = 0, CONTENT = 1, ERROR = 2, EMPTY = 3, LIST = 4, CHECKOUT = 5;

    private final View[] views;
    private final int inAnimation;
    private final int outAnimation;
    /**
     * The last state shown; it is -1 until the first show call, so isLoading() is false before
     * then.
     */
    private int state = -1;

    private ViewStateSwitcher(Builder builder) {
        views = builder.views;
        inAnimation = builder.inAnimation;
        outAnimation = builder.outAnimation;
    }

    /**
     * Only views whose visibility must change are touched, so calling the same showX() twice runs
     * no animation the second time.
     */
    private void show(int newState) {
        state = newState;
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view == null) {
                continue;
            }
            boolean visible = view.getVisibility() == View.VISIBLE;
            if (i == newState && !visible) {
                view.setVisibility(View.VISIBLE);
                animate(view, inAnimation);
            } else if (i != newState && visible && view != views[newState]) {
                animate(view, outAnimation);
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A resource id of 0 means no animation was set on the Builder.
     */
    private static void animate(View view, int animationRes) {
        if (animationRes != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animationRes));
        }
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showError() {
        show(ERROR);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showList() {
        show(LIST);
    }

    public void showCheckout() {
        show(CHECKOUT);
    }

    public boolean isLoading() {
        return state == LOADING;
    }

    public static class Builder {
        /**
         * Indexed by the state constants; an unset slot stays null and show() skips it.
         */
        private final View[] views = new View[6];
        private int inAnimation;
        private int outAnimation;

        private Builder view(int state, View view) {
            views[state] = view;
            return this;
        }

        public Builder loadingView(View view) {
            return view(LOADING, view);
        }

        public Builder contentView(View view) {
            return view(CONTENT, view);
        }

        public Builder errorView(View view) {
            return view(ERROR, view);
        }

        public Builder emptyView(View view) {
            return view(EMPTY, view);
        }

        public Builder listView(View view) {
            return view(LIST, view);
        }

        public Builder checkoutView(View view) {
            return view(CHECKOUT, view);
        }

        public Builder inAnimation(int animationRes) {
            inAnimation = animationRes;
            return this;
        }

        public Builder outAnimation(int animationRes) {
            outAnimation = animationRes;
            return this;
        }

        public ViewStateSwitcher build() {
            return new ViewStateSwitcher(this);
        }
    }
}

package com.mirotra.customer.core.common.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** Makes a view visible with an animation; the listener, if any, hears the animation. */
public class AnimationHelper {

    public static void slideIn(View view, Animation.AnimationListener listener, int animationRes) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationRes);
        animation.setAnimationListener(listener);
        // The view is made visible before the animation starts, so the animation is seen.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static void fadeIn(View view, Animation.AnimationListener listener) {
        // Plays the platform fade-in resource. slideIn plays whatever animation resource it is
        // given.
        slideIn(view, listener, android.R.anim.fade_in);
    }
}

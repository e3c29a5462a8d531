/*
 * Adapts Android's three-callback Animation.AnimationListener to the one-method
 * SimpleAnimListener: start and repeat events are ignored and only the end event is passed on.
 */
package com.telvavik.dorletro.presentation.widget.anim;

import android.view.animation.Animation;

public class AnimListenerAdapter implements Animation.AnimationListener {

    private SimpleAnimListener simpleAnimListener;

    public AnimListenerAdapter(SimpleAnimListener simpleAnimListener) {
        this.simpleAnimListener = simpleAnimListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The listener given to the constructor must not be null, or this call throws a
        // NullPointerException.
        simpleAnimListener.onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

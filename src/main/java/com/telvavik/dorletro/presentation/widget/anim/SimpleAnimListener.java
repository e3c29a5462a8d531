/*
 * Single callback for the end of an animation; AnimListenerAdapter forwards each Animation end
 * event to it.
 */
package com.telvavik.dorletro.presentation.widget.anim;

public interface SimpleAnimListener {
    void onAnimationEnd();
}

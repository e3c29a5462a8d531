/*
 * Shows a message bar, with an optional icon button, that slides down from just below an anchor
 * view inside the activity's content layout. Callers configure it through the chained setters and
 * then call show(). Each step waits for a pre-draw pass, so the anchor's position and the bar's
 * height are measured first. The flow runs show, showSnackbar, initView and showAnimating, and
 * after the slide-in any duration other than LENGTH_INDEFINITE schedules hide, which slides the
 * bar up and removes it.
 */
package com.telvavik.dorletro.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvavik.dorletro.R;

public class TopSnackbar {
    public static final long LENGTH_SHORT = 2_000;
    public static final long LENGTH_LONG = 3_500;
    public static final long LENGTH_INDEFINITE = 0;

    /**
     * Starts at 0, which equals LENGTH_INDEFINITE, so without setDuration the bar stays until hide
     * is called.
     */
    private long duration = 0;
    private String message;
    private int actionButtonIconId;
    private ActionButtonClickedListener actionButtonClickedListener;
    /**
     * Reused buffer for getLocationOnScreen in getY.
     */
    private int[] location = new int[2];
    private Activity activity;
    private Handler handler;
    private View anchorView;
    private View root;
    private View container;

    public interface ActionButtonClickedListener {
        void onActionButtonClicked(TopSnackbar topSnackbar);
    }

    public TopSnackbar(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        handler = new Handler(Looper.getMainLooper());
    }

    public TopSnackbar setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public TopSnackbar setMessage(String message) {
        this.message = message;
        return this;
    }

    public TopSnackbar setMessage(int messageId) {
        this.message = activity.getString(messageId);
        return this;
    }

    public TopSnackbar setActionButton(int imageId, ActionButtonClickedListener listener) {
        this.actionButtonIconId = imageId;
        this.actionButtonClickedListener = listener;
        return this;
    }

    public void show() {
        // Waits for the anchor's next pre-draw so it has a laid-out position. The listener removes
        // itself so it runs once, and returning true lets the frame draw.
        anchorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
                showSnackbar();
                return true;
            }
        });
    }

    private void showSnackbar() {
        initView();
        // The new bar has no height until it is laid out, so the slide-in starts at its first
        // pre-draw.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                showAnimating();
                return true;
            }
        });

    }

    private void showAnimating() {
        // Starts one bar-height above its final place, then animates down to 0.
        container.setTranslationY(-container.getHeight());
        container.animate()
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (duration != LENGTH_INDEFINITE) {
                            handler.postDelayed(() -> hide(), duration);
                        }
                    }
                });
    }


    private void initView() {
        ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
        // Distance in screen pixels from the top of the content layout to the bottom of the
        // anchor: an anchor at y 200 with content at y 80 and a height of 56 gives 176.
        int topMargin = getY(anchorView) - getY(contentLayout) + anchorView.getHeight();
        root = activity.getLayoutInflater().inflate(R.layout.top_snackbar, contentLayout, false);
        ((ViewGroup.MarginLayoutParams) root.getLayoutParams()).topMargin = topMargin;
        contentLayout.addView(root);

        container = root.findViewById(R.id.container);
        TextView textView = (TextView) container.findViewById(R.id.text);
        textView.setText(message);

        // Buttons
        ImageButton buttonActionButton = (ImageButton) container.findViewById(R.id.actionButton);
        // An icon id of 0 means setActionButton was never called, so the button is hidden. The
        // listener receives this snackbar so it can call hide.
        if (actionButtonIconId == 0) {
            buttonActionButton.setVisibility(View.GONE);
        } else {
            buttonActionButton.setImageResource(actionButtonIconId);
            buttonActionButton.setOnClickListener(v-> actionButtonClickedListener.onActionButtonClicked(this));
        }
    }

    /**
     * Works only after initView has run, since that is where container is assigned. After sliding
     * up by its height, the bar is removed from the content layout.
     */
    public void hide() {
        container.animate()
                .translationY(-(container.getHeight()))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
                        contentLayout.removeView(root);
                    }
                });
    }

    private int getY(View view) {
        view.getLocationOnScreen(location);
        return location[1];
    }
}

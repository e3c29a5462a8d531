/*
 * Draws a pill-shaped button that can morph into two separate round buttons and back, reporting
 * taps to a MorphingListener. init reads the XML colors and builds the paints and the two tinted
 * icons. onMeasure builds the button rectangles for the current state, and onDraw paints them with
 * the text or the icons. Touch handling and the enable setters recolor the shared paints through
 * setButtonState and setSideButtonState. animateState slides the rectangles between the two
 * layouts while animateAppear fades the content in; isAnimated blocks touches and defers enable
 * changes until the slide is over.
 */
package com.telvavik.dorletro.presentation.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.telvavik.dorletro.R;

public class MorphingButton extends View {
    public static final long DEFAULT_ANIMATION_DURATION = 300;
    /**
     * Index 0 belongs to button1 (left, minus icon) and index 1 to button2 (right, plus icon); the
     * same index is used in setSideButtonState.
     */
    private final Paint[] strokePaints = new Paint[2];
    private final Paint[] fillPaints = new Paint[2];
    private final Paint textPaint = new Paint();
    private MorphingListener morphingListener;
    /**
     * Text dispalyed in button
     */
    private String text;
    /**
     * size of stroke of borders
     */
    private int strokeWidth; // px

    /**
     * half of stroke Width
     */
    private int strokeWidthHalf;

    /**
     * padding between items
     */
    private int padding; // px
    /**
     * Last state passed to setButtonState, reapplied by updateColors when a color changes.
     */
    private ColorState state;
    /**
     * Rectangles for buttons and morph animation
     */
    private RectF button1, button2;
    /**
     * Fill copies of the two stroke rectangles; they share the stroke rectangles' bounds so the
     * fill covers the inner half of each stroke.
     */
    private RectF button1Fill, button2Fill;
    /**
     * True while the morph animation runs; touches are swallowed and enable changes are deferred
     * during that time.
     */
    private boolean isAnimated;
    /**
     * Icon alpha from 0 to 255, raised by animateAppear and applied to both icons on every draw.
     */
    private int drawableAlpha = 255;
    /**
     * Half of the icon's side length; 19dp at density 2 gives 38, so each icon is drawn in a 76px
     * square.
     */
    private int drawableRadius; // px
    /**
     * Set to half of button1's shorter side, which makes the merged button a pill and each
     * separated button a circle.
     */
    private float cornerRadius;
    private int colorStroke;
    private int colorFill;
    private int colorBackground;
    private int colorDisabledStroke;
    private int colorDisabledFill;

    private int colorContent;
    private int colorDisabledContent;
    private int colorPressed;
    private int colorContentPressed;
    private boolean useTextPadding = true;
    private boolean textAllCaps = true;
    private boolean showText = true;
    private boolean showDrawables = true;
    /**
     * True shows one wide button with text; false shows two round buttons with icons. While
     * animating it holds the opposite of the target and is flipped when the animation ends.
     */
    private boolean isMorphed = true;
    private boolean button1Enabled = true;
    private boolean button2Enabled = true;
    private final int[] drawables = new int[2];
    private final VectorDrawableCompat[] vectors = new VectorDrawableCompat[2];

    public MorphingButton(Context context) {
        super(context);
        init(null);
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MorphingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public String getText() {
        return text;
    }

    public boolean isMorphed() {
        return isMorphed;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setMorphingListener(final MorphingListener listener) {
        morphingListener = listener;
    }

    /**
     * Load properties from XML layout
     *
     * @param attrs Received from UI Widget creation
     */
    private void init(AttributeSet attrs) {
        // Fallback colors chain off one another: stroke, content and pressed colors fall back to
        // the fill color, and the disabled fill falls back to the background.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MorphingButton);
        colorFill = a.getColor(6, getColor(R.color.DefaultPrimaryButtonBackgroundColor));
        colorStroke = a.getColor(8, colorFill);
        colorBackground = a.getColor(0, getColor(android.R.color.white));
        colorDisabledStroke = a.getColor(3, getColor(R.color.DefaultPrimaryButtonDisabledBackgroundColor));
        colorDisabledFill = a.getColor(5, colorBackground);
        colorContent = a.getColor(1, colorFill);
        colorDisabledContent = a.getColor(4, colorDisabledStroke);
        colorPressed = a.getColor(7, colorFill);
        colorContentPressed = a.getColor(2, colorBackground);
        useTextPadding = a.getBoolean(13, useTextPadding);
        textAllCaps = a.getBoolean(12, useTextPadding);
        String textFont = a.getString(9);
        text = a.getString(11);
        // Null text becomes an empty string so getTextBounds and drawText in onDraw never get
        // null.
        text = text == null ? "" : textAllCaps ? text.toUpperCase() : text;
        // Default stroke is 3dp, so 6px at density 2, which gives strokeWidthHalf 3.
        strokeWidth = (int) a.getDimension(10, 3 * getDensity());
        strokeWidthHalf = strokeWidth / 2;
        fillPaints[0] = new Paint();
        fillPaints[0].setAntiAlias(true);
        // The copy constructor carries the anti-alias flag over, so both sides start with the same
        // settings.
        fillPaints[1] = new Paint(fillPaints[0]);

        strokePaints[0] = new Paint();
        strokePaints[0].setAntiAlias(true);
        strokePaints[0].setStyle(Paint.Style.STROKE);
        strokePaints[0].setStrokeWidth(strokeWidth);
        strokePaints[0].setColor(colorStroke);

        strokePaints[1] = new Paint(strokePaints[0]);

        textPaint.setTextSize(14 * getDensity());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        if (!TextUtils.isEmpty(textFont)) {
            textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), textFont));
        }
        drawables[0] = R.drawable.btn_morphing_minus;
        drawables[1] = R.drawable.btn_morphing_plus;
        vectors[0] = VectorDrawableCompat.create(getResources(), drawables[0], getContext().getTheme());
        vectors[1] = VectorDrawableCompat.create(getResources(), drawables[1], getContext().getTheme());

        // Mutating keeps the per-side tints set in setSideButtonState from changing the drawable
        // state shared with other users of the same resources.
        vectors[0].mutate();
        vectors[1].mutate();

        setButtonState(ColorState.IDLE);
        // ignoreDisabled is passed as isMorphed (initially true), so both sides start idle
        // whatever their enabled flags are.
        setSideButtonState(ColorState.IDLE, 0, isMorphed);
        setSideButtonState(ColorState.IDLE, 1, isMorphed);
        drawableRadius = (int) (getDensity() * 19);
        // Padding is the sum of all four view paddings, used as one margin; with no view padding
        // it falls back to the stroke width.
        padding = getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop();
        if (padding == 0) {
            padding = strokeWidth;
        }
        a.recycle();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        button1Enabled = enabled;
        button2Enabled = enabled;
        setButtonState(ColorState.IDLE);
        setSideButtonState(ColorState.IDLE, 0, false);
        setSideButtonState(ColorState.IDLE, 1, false);
        invalidate();
    }

    @Override
    public boolean isEnabled() {
        // The widget counts as enabled while either side is enabled, which is what lets the merged
        // button stay clickable with one side disabled.
        return button1Enabled || button2Enabled;
    }

    private float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    private int getColor(int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When morphed, button1 spans the whole width less padding; when separated it is a square
        // as wide as it is tall.
        int width2 = isMorphed ? getMeasuredWidth() - padding : getMeasuredHeight();
        button1 = new RectF(0, 0, width2, getMeasuredHeight());
        // button2 is always a square at the right edge, so in the morphed state it lies under
        // button1.
        button2 = new RectF(getMeasuredWidth() - getMeasuredHeight() - padding, 0, getMeasuredWidth() - padding, getMeasuredHeight());
        button1Fill = new RectF(button1);
        button2Fill = new RectF(button2);
        // The reported size adds half a stroke plus padding on each axis so the outer half of the
        // strokes is not clipped; onDraw shifts the canvas to center the shapes in that margin.
        int totalWidth = getMeasuredWidth() + strokeWidthHalf + padding;
        int totalHeight = getMeasuredHeight() + strokeWidthHalf + padding;
        setDrawingCacheEnabled(false);
        cornerRadius = Math.min(button1.width() / 2, button1.height() / 2);
        // The rectangles were built from super's size, before the margin was added, so they stay
        // inside the enlarged view.
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of the extra margin added in onMeasure, rounded down: with half-stroke 3 and
        // padding 6 the margin is 9 and the shift is 4.
        int stroke = (strokeWidthHalf + padding) / 2;
        canvas.translate(stroke, stroke);
        // Strokes are drawn before fills so the fill hides the inner half of each stroke and only
        // the outer half stays visible.
        canvas.drawRoundRect(button1, cornerRadius, cornerRadius, strokePaints[0]);
        canvas.drawRoundRect(button2, cornerRadius, cornerRadius, strokePaints[1]);
        canvas.drawRoundRect(button1Fill, cornerRadius, cornerRadius, fillPaints[0]);
        canvas.drawRoundRect(button2Fill, cornerRadius, cornerRadius, fillPaints[1]);

        // showDrawables is false at the start of a morph until the fade-in begins, so no content
        // is drawn during that short delay.
        if (showDrawables) {
            if (showText) {
                Rect textBounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                // Subtracting exactCenterY puts the text's visual center on the view's middle; the
                // canvas shift is taken back out because the canvas is already translated.
                int yPos = (int) (getHeight() / 2 - textBounds.exactCenterY() - (useTextPadding ? stroke : 0));
                int xPos = getWidth() / 2 - (useTextPadding ? stroke : 0);
                canvas.drawText(text, xPos, yPos, textPaint);
            } else {
                vectors[0].setAlpha(drawableAlpha);
                vectors[1].setAlpha(drawableAlpha);
                // Each icon is centered on its own button rectangle, so the icons move with the
                // rectangles during a morph.
                vectors[1].setBounds((int) button2.centerX() - drawableRadius, (int) button2.centerY() - drawableRadius, (int) button2.centerX() + drawableRadius, (int) button2.centerY() + drawableRadius);
                vectors[0].setBounds((int) button1.centerX() - drawableRadius, (int) button1.centerY() - drawableRadius, (int) button1.centerX() + drawableRadius, (int) button1.centerY() + drawableRadius);

                vectors[0].draw(canvas);
                vectors[1].draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored while morphing so no half-finished state gets pressed.
        if (isAnimated) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isMorphed) {
                    setButtonState(ColorState.PRESSED);
                } else {
                    // In the separated state the half of the view under the finger decides which
                    // side is pressed; the same test on the release position picks which callback
                    // fires.
                    if (event.getX() < getWidth() / 2) {
                        setSideButtonState(ColorState.PRESSED, 0, false);
                        invalidate();
                    } else {
                        setSideButtonState(ColorState.PRESSED, 1, false);
                        invalidate();
                    }
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Listeners are notified only when the touch is released, not cancelled
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isMorphed) {
                        // The merged button fires when either side is enabled, since isEnabled is
                        // an OR of both flags.
                        if (morphingListener != null && isEnabled()) {
                            morphingListener.onMainButton(MorphingButton.this);
                        }
                    } else {
                        if (event.getX() < getWidth() / 2) {
                            if (morphingListener != null && button1Enabled) {
                                morphingListener.onButtonOne(this);
                            }
                        } else {
                            if (morphingListener != null && button2Enabled) {
                                morphingListener.onButtonTwo(this);
                            }
                        }
                    }
                }
                // Every release or cancel returns all parts to idle; setButtonState and
                // setSideButtonState still turn disabled parts to the disabled colors.
                setButtonState(ColorState.IDLE);
                setSideButtonState(ColorState.IDLE, 0, false);
                setSideButtonState(ColorState.IDLE, 1, false);

                invalidate();
                break;
            }
        }
        return true;
    }

    /**
     * Updates initial BackroundColor
     *
     * @param color New color of background
     */
    public void setColorBackground(int color) {
        this.colorBackground = color;
        updateColors();
    }

    /**
     * Updates initial text and drawable color
     *
     * @param color New color of text
     */
    public void setColorContent(int color) {
        this.colorContent = color;
        updateColors();
    }

    private void updateColors() {
        // Reapplies the last state so the new color shows at once; the side icons keep their tints
        // until the next setSideButtonState call.
        setButtonState(state);
        invalidate();
    }

    /**
     * Changes UI and color of button
     *
     * @param state Sate of the Button
     */
    private void setButtonState(ColorState state) {
        // A disabled widget always shows the disabled colors, whatever state was asked for.
        if (!isEnabled()) {
            state = ColorState.DISABLED;
        }
        this.state = state;
        switch (state) {
            case IDLE: {
                strokePaints[0].setColor(colorStroke);
                strokePaints[1].setColor(colorStroke);
                textPaint.setColor(colorContent);

                fillPaints[0].setColor(colorBackground);
                fillPaints[1].setColor(colorBackground);
                break;
            }
            case PRESSED: {
                strokePaints[0].setColor(colorPressed);
                strokePaints[1].setColor(colorPressed);
                textPaint.setColor(colorContentPressed);

                fillPaints[0].setColor(colorPressed);
                fillPaints[1].setColor(colorPressed);
                break;
            }
            case DISABLED: {
                strokePaints[0].setColor(colorDisabledStroke);
                strokePaints[1].setColor(colorDisabledStroke);
                textPaint.setColor(colorDisabledStroke);
                fillPaints[0].setColor(colorDisabledFill);
                fillPaints[1].setColor(colorDisabledFill);
                break;
            }
        }
    }

    private void setSideButtonState(ColorState state, int index, boolean ignoreDisabled) {
        // ignoreDisabled lets callers force the given state even on a disabled side; init and
        // animateState use this, the touch handlers do not.
        if ((index == 0 ? !button1Enabled : !button2Enabled) && !ignoreDisabled) {
            state = ColorState.DISABLED;
        }
        switch (state) {
            case IDLE: {
                strokePaints[index].setColor(colorStroke);
                fillPaints[index].setColor(colorBackground);
                vectors[index].setTint(colorContent);
                break;
            }
            case PRESSED: {
                strokePaints[index].setColor(colorPressed);
                fillPaints[index].setColor(colorPressed);
                vectors[index].setTint(colorContentPressed);
                break;
            }
            case DISABLED: {
                fillPaints[index].setColor(colorDisabledFill);
                strokePaints[index].setColor(colorDisabledStroke);
                vectors[index].setTint(colorDisabledContent);
                break;
            }
        }
    }

    private void animateAppear() {
        // Fades content from alpha 0 to 255 over 150ms after a 150ms delay, so it appears during
        // the second half of the 300ms morph.
        ValueAnimator appear = ValueAnimator.ofInt(0, 255);
        appear.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // isMorphed is still inverted here, so true means the target is the separated state
            // and the icons fade; false means the text fades in.
            if (isMorphed) {
                drawableAlpha = value;
            } else {
                textPaint.setAlpha(value);
            }
            invalidate();
        });

        appear.addListener(new AnimatorListenerAdapter() {
            @Override
            @SuppressWarnings("ConstantConditions")
            public void onAnimationStart(Animator animation) {
                showDrawables = true;
            }
        });
        appear.setDuration(150);
        appear.setStartDelay(150);
        appear.start();
    }

    /**
     * Animates changing state
     *
     * @param state State To begin animation
     */
    @SuppressWarnings("ConstantConditions")
    private void animateState(boolean state) {
        if (isAnimated) {
            return;
        }
        // Before the first measure there are no rectangles to animate, so the view just jumps to
        // the separated state.
        if (button1 == null || button2 == null) {
            setMorphed(false);
            return;
        }

        isAnimated = true;
        // The incoming flag is the opposite of the target; it is set now and flipped in
        // onAnimationEnd.
        isMorphed = state;
        // The animated value is the visible extent of each button: full width less padding and
        // stroke when merged, the height when separated; the values are swapped when the target is
        // the merged state.
        float from = getMeasuredWidth() - padding - strokeWidth;
        float to = getMeasuredHeight();
        if (!isMorphed) {
            float t = to;
            to = from;
            from = t;
        }
        showDrawables = false;
        showText = !isMorphed;
        animateAppear();
        ValueAnimator appear = ValueAnimator.ofFloat(from, to);
        appear.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // button1's right edge and button2's left edge move in opposite directions by the same
            // value, so the shapes grow or shrink symmetrically.
            button1.right = value - (strokeWidth / 2 + padding);
            button1Fill.right = button1.right;
            button2.left = getMeasuredWidth() - value - padding;
            button2Fill.left = getMeasuredWidth() - value - padding;
            invalidate();
        });

        appear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                isMorphed = !isMorphed;
                isAnimated = false;
            }
        });
        // A separated target decelerates and a merged target accelerates.
        if (isMorphed) {
            appear.setInterpolator(new DecelerateInterpolator());
        } else {
            appear.setInterpolator(new AccelerateInterpolator());
        }
        appear.setDuration(DEFAULT_ANIMATION_DURATION);
        appear.start();
        // Sides are reset to idle even if disabled, so the icons fade in with normal colors.
        setSideButtonState(ColorState.IDLE, 0, true);
        setSideButtonState(ColorState.IDLE, 1, true);

        invalidate();
    }

    /**
     * Does nothing when already in the requested state; the animated path passes the inverted flag
     * because animateState flips isMorphed when it finishes.
     */
    public void setMorphed(boolean state, boolean animate) {
        if (isMorphed == state) {
            return;
        }
        if (animate) {
            animateState(!state);
        } else {
            setMorphed(state);
        }
    }

    public void setButton1Enabled(final boolean isEnabled) {
        executeAfterAnimation(() -> {
            button1Enabled = isEnabled;
            setSideButtonState(isEnabled ? ColorState.IDLE : ColorState.DISABLED, 0, false);
            invalidate();
        });
    }

    public void setButton2Enabled(final boolean isEnabled) {
        executeAfterAnimation(() -> {
            button2Enabled = isEnabled;
            setSideButtonState(isEnabled ? ColorState.IDLE : ColorState.DISABLED, 1, false);
            invalidate();
        });
    }

    /**
     * While a morph runs, the change is posted on a Handler to run one animation duration later
     * rather than on the animation's end, so it may run before or after the flip.
     */
    private void executeAfterAnimation(final Runnable runnable) {
        if (isAnimated) {
            // wait for the running morph animation to finish
            new Handler().postDelayed(runnable, DEFAULT_ANIMATION_DURATION);
        } else {
            runnable.run();
        }
    }

    /**
     * Changes state without animation; requestLayout is needed so onMeasure rebuilds the
     * rectangles for the new layout.
     */
    public void setMorphed(boolean state) {
        isMorphed = state;
        showDrawables = true;
        // Text shows only in the merged state; in the separated state onDraw shows the icons
        // instead.
        showText = isMorphed;

        requestLayout();
        invalidate();
    }

    /**
     * Update text displayed in button
     *
     * @param text New text
     */
    public void setText(String text) {
        // Follows the same rule as init: null becomes empty, and the text is uppercased when
        // textAllCaps is set.
        if (text != null) {
            if (textAllCaps) {
                text = text.toUpperCase();
            }
        } else {
            text = "";
        }
        this.text = text;
        invalidate();
    }

    enum ColorState {
        IDLE,
        PRESSED,
        DISABLED
    }

    public interface MorphingListener {
        void onMainButton(MorphingButton button);

        void onButtonOne(MorphingButton button);

        void onButtonTwo(MorphingButton button);
    }
}

/*
 * Draws an indeterminate progress bar: a gradient line half the view's width sweeps horizontally
 * across the view, and the view's corners are clipped round. onMeasure records the size and builds
 * the gradient shader. A ValueAnimator, started from setVisibility, moves translateX and
 * invalidates on each frame. draw renders the view and the line into an offscreen bitmap, erases
 * the corners with a mask, then copies the result to the screen canvas. setGradient must run
 * before measurement for its colors to reach the shader.
 */
package com.telvavik.dorletro.presentation.widget.progressBar

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class GradientProgressView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

    var viewWidth = 0f
    var viewHeight = 0f

    private var paint: Paint = Paint()
    private var anim: ValueAnimator? = null

    /**
     * This is computed while viewWidth is still 0, so the line starts at x 0 until the animator
     * supplies values.
     */
    private var translateX = -viewWidth / 3f
    private var maskPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private var colorStart = 0
    private var colorEnd = 0

    /**
     * Negative widths are ignored, and the paint copies this value only in init.
     */
    var strokeWidth = 15f
        set(value) {
            if (value >= 0) {
                field = value
            }
        }
    /**
     * Corner radius of the mask, 60 dp converted to pixels; at density 2.0 this is 120 px.
     */
    private var round = getPx(60)

    private lateinit var containerPaint: Paint

    init {
        init()
    }

    constructor(context: Context) : this(context, null) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init()
    }

    /**
     * The colors are only stored here; onMeasure reads them when it builds the shader, so a change
     * appears after the next measure pass.
     */
    fun setGradient(colorStart: Int, colorEnd: Int) {
        this.colorStart = colorStart
        this.colorEnd = colorEnd
    }

    fun getPx(px: Int): Float {
        return px * Resources.getSystem().displayMetrics.density
    }

    fun init() {
        containerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // CLEAR mode erases the destination wherever the mask bitmap is opaque, which draw uses to
        // cut off the corners.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // This is needed to render mask
        // Without this, canvas.drawBitmap() would draw nothing
        setWillNotDraw(false)

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.pathEffect = CornerPathEffect(10f)
        paint.strokeWidth = strokeWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = resolveSize(widthMeasureSpec, widthMeasureSpec) + paddingLeft + paddingRight
        val h = resolveSize(heightMeasureSpec, heightMeasureSpec) + paddingTop + paddingBottom

        // Gradient shader for the progress line
        paint.shader = LinearGradient(0f, 0f, w / 2f, 0f, colorStart, colorEnd, Shader.TileMode.CLAMP)

        setMeasuredDimension(w, h)

        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

    /**
     * The mask starts fully opaque, then the rounded rectangle is cleared, which leaves alpha only
     * in the four corners outside the radius.
     */
    private fun createMask(width: Int, height: Int, round: Float): Bitmap? {
        val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)

        val canvas = Canvas(mask)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), round, round, paint)

        return mask
    }

    override fun draw(canvas: Canvas) {
        // Drawing goes to an offscreen ARGB bitmap first so the mask can erase pixels before
        // anything reaches the screen canvas.
        val bitmap = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        val canvasBitmap = Canvas(bitmap)

        super.draw(canvasBitmap)

        // The line is drawn after super.draw so it lies above the view's own content and is
        // clipped along with it.
        drawProgress(canvasBitmap)

        // Create mask bitmap
        val mask = createMask(canvas.width, canvas.height, round)

        if (mask != null) {
            // Draw mask
            canvasBitmap.drawBitmap(mask, 0f, 0f, maskPaint)
            // Draw container
            canvas.drawBitmap(bitmap, 0f, 0f, containerPaint)
        }
    }

    private fun drawProgress(canvas: Canvas) {
        val height = viewHeight / 2f
        canvas.save()
        // Moves the origin to the vertical middle and the animated x offset, so the line is always
        // drawn from local 0 to half the width.
        canvas.translate(translateX, height)
        canvas.drawLine(0f, 0f, viewWidth / 2, 0f, paint)
        canvas.restore()
    }

    /**
     * Hiding the view stops the animation, and any other value restarts it after cancelling the
     * earlier animator.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == GONE || visibility == INVISIBLE) {
            stopAnimation()
        } else {
            startAnimation()
        }

        super.setVisibility(visibility)
    }

    private fun startAnimation() {
        anim?.cancel()
        // The line is viewWidth/2 long, so in a 400 px view it moves from -200 (fully left of the
        // view) to 600 (fully right), then repeats.
        anim = ValueAnimator.ofFloat(-viewWidth / 2, viewWidth * 1.5f)

        anim?.run {
            duration = 1300
        }

        anim?.run {
            repeatCount = ValueAnimator.INFINITE
        }

        anim?.addUpdateListener { animation ->
            translateX = animation.animatedValue as Float
            postInvalidate()
        }

        anim?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animation restarts here only when anim is non-null; stopAnimation sets it to null
        // after pausing a started animator, so a stopped view stays stopped here.
        if (anim != null && visibility == VISIBLE) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        anim?.cancel()
        super.onDetachedFromWindow()
    }

    private fun stopAnimation() {
        // Listeners are removed in every case, but the animator is paused and released only if it
        // has started.
        anim?.run {
            if (anim != null) {
                anim?.removeAllListeners()
                if (anim!!.isStarted) {
                    anim?.pause()
                    anim = null
                }
            }
        }
    }
}

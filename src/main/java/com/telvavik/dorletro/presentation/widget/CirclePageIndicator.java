/*
 * Draws a row of page dots for a ViewPager, using one StateListDrawable repeated at its intrinsic
 * size and switched to the selected state for the current page. setPager stores the pager and page
 * total, asks for a new layout when the adapter reports a change, and redraws when a page is
 * selected while forwarding every page event to the optional listener from
 * setOnPageChangeListener. onMeasure works out how many dots fit the available width and keeps
 * that in visibleItemCount, which onDraw and getSelectedItem both read. When there are more pages
 * than dots, getSelectedItem maps the current page onto a dot slot so the row behaves like a
 * sliding window.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telvavik.dorletro.R;

@SuppressWarnings("unused")
public class CirclePageIndicator extends View {

    private final static boolean DEBUG_MODE = false;

    private ViewPager pager;
    /**
     * Set only by setPager or setCount; getPageCount returns this value, not the adapter's count,
     * so adapter changes alone never change it.
     */
    private int count;               //  Total count...
    /**
     * How many dots fit the width from the last measure pass; zero until onMeasure runs with a
     * non-zero count.
     */
    private int maxPageCount;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The number of dots actually drawn: the smaller of the page total and maxPageCount, or zero
     * while no pager is set.
     */
    private int visibleItemCount;

    private int itemWidth;
    private int itemHeight;
    private int itemsMargin;
    private StateListDrawable indicatorDrawable;

    /**
     * An empty state set matches the drawable's default (unselected) item.
     */
    private static final int[] STATE_NORMAL = new int[]{};
    private static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};

    public int getMaxPageCount() {
        return maxPageCount;
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int styleAttr) {
        super(context, attrs, defStyleAttr, styleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);

        // The drawable attribute is required: without it indicatorDrawable is null and the
        // intrinsic-size reads below throw a NullPointerException.
        indicatorDrawable = (StateListDrawable) a.getDrawable(0);
        itemsMargin = a.getDimensionPixelSize(1, 0);

        a.recycle();

        // Every dot shares this size, so a drawable with no intrinsic size (-1) gives unusable
        // measurements.
        itemWidth = indicatorDrawable.getIntrinsicWidth();
        itemHeight = indicatorDrawable.getIntrinsicHeight();
    }

    public void setPager(ViewPager view, int count) {

        pager = view;
        this.count = count;

        // The pager must already have an adapter here, or getAdapter() returns null and this call
        // throws; the observer only triggers a new measure, it does not update count.
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                requestLayout();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if(pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
                // Selection never changes the view's size, so a redraw is enough and no layout is
                // requested.
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        requestLayout();
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With no pages the view collapses to 0 x 0 and onMeasure returns before reading the width
        // spec.
        if (count == 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int totalPageCount = pager == null ? 0 : getPageCount();

        // n dots take n*itemWidth + (n-1)*itemsMargin pixels, so n <= (width + margin) /
        // (itemWidth + margin); integer division already floors. Example: width 100, item 20,
        // margin 8 gives 108 / 28 = 3 dots (76 px), as 4 would need 104 px.
        maxPageCount = (int) Math.floor((widthSize + itemsMargin) / (itemWidth + itemsMargin));
        visibleItemCount = Math.min(totalPageCount, this.maxPageCount);

        int measuredWidth = 0;

        if (visibleItemCount != 0) {
            measuredWidth = itemWidth * visibleItemCount + (visibleItemCount - 1) * itemsMargin;
        }

        // The height spec is ignored; the height is always the drawable's intrinsic height.
        setMeasuredDimension(Math.min(measuredWidth, widthSize), itemHeight);
    }

    private int getPageCount() {
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before setPager, even if setCount was called.
        if (pager == null) return;

        int activeItem = getSelectedItem();

        int left = 0;
        for (int i = 0; i < visibleItemCount; i++) {

            indicatorDrawable.setState(i == activeItem ? STATE_SELECTED : STATE_NORMAL);
            indicatorDrawable.setBounds(left, 0, left + itemWidth, itemHeight);

            indicatorDrawable.draw(canvas);
            left += itemWidth + itemsMargin;
        }
    }

    /**
     * Turns the pager's current page into a dot index. Example with 10 pages and 5 dots:
     * spacerCount = max(5/2 - 1, 0) = 1 and nextToTheEndCount = 5 - 1 - 1 = 3, so pages 0 and 1
     * map to dots 0 and 1, pages 2 to 5 stay on dot 1, and from page 10 - 1 - 3 = 6 on the index
     * is page - 5, so page 6 gives dot 1 and page 9 gives dot 4.
     */
    private int getSelectedItem() {

        int activeItem = pager.getCurrentItem();

        int totalPageCount = getPageCount();
        // When every page has a dot, the page index is the dot index.
        if (totalPageCount == visibleItemCount) {
            return activeItem;
        }

        int spacerCount = Math.max(visibleItemCount / 2 - 1, 0);
        int nextToTheEndCount = visibleItemCount - spacerCount - 1;

        // in the beginning
        if (activeItem <= spacerCount) {
            return activeItem;
        }

        // at the end
        if (activeItem >= getPageCount() - 1 - nextToTheEndCount) {
            return activeItem - (getPageCount() - visibleItemCount);
        }

        // somewhere in middle
        return spacerCount;
    }
}

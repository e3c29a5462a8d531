/*
 * A two-child LinearLayout in which one child, chosen by the primaryViewIndex attribute, is the
 * primary view that gives up width so the other keeps its wrapped width. After inflation both
 * children are reset to WRAP_CONTENT. Each layout pass then checks whether the primary leaves room
 * for the secondary plus margins and paddings, and if not, fixes the primary's width and requests
 * another layout.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvavik.dorletro.R;

public class PrimaryViewLayout extends LinearLayout {

	private int primaryViewIndex;

	public PrimaryViewLayout(Context context) {
		super(context);
		init(null);
	}

	public PrimaryViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public PrimaryViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PrimaryViewLayout);
		// Reads the first attribute of the PrimaryViewLayout styleable, defaulting to 0; the index
		// math below expects 0 or 1, so the other child is 1 - index.
		primaryViewIndex = a.getInteger(0, 0);
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		View secondaryView = getChildAt(1 - primaryViewIndex);
		View primaryView = getChildAt(primaryViewIndex);

		LinearLayout.LayoutParams primaryViewParams = (LayoutParams) primaryView.getLayoutParams();
		LinearLayout.LayoutParams secondaryViewParams = (LayoutParams) secondaryView.getLayoutParams();

		// Shrink the primary view so the secondary view keeps its full width
		if ((getWidth() - primaryView.getMeasuredWidth())
			< (secondaryView.getMeasuredWidth() + getMarginsAndPaddings(primaryViewParams, secondaryViewParams))) {

			// Example: width 300, primary 250, secondary 80, margins and paddings 20 gives 50 <
			// 100, so primary becomes 200; on the next pass 100 is not below 100, so the loop
			// stops.
			int primaryViewWidth = getWidth()
				- (secondaryView.getMeasuredWidth() + getMarginsAndPaddings(primaryViewParams, secondaryViewParams));

			int secondaryViewWidth = secondaryView.getMeasuredWidth();

			primaryViewParams.width = primaryViewWidth;
			secondaryViewParams.width = secondaryViewWidth;

			secondaryView.setLayoutParams(secondaryViewParams);
			primaryView.setLayoutParams(primaryViewParams);

			// The new widths only take effect in a further measure and layout pass.
			requestLayout();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Any count above two throws; the index arithmetic assumes exactly two children exist.
		if (getChildCount() > 2) {
			throw new IllegalArgumentException("PrimaryViewLayout can not contain more than 2 views");
		}

		View secondaryView = getChildAt(1 - primaryViewIndex);
		View primaryView = getChildAt(primaryViewIndex);

		LinearLayout.LayoutParams primaryLayoutParams = createLayoutParams(primaryView);
		secondaryView.setLayoutParams(createLayoutParams(secondaryView));
		primaryView.setLayoutParams(primaryLayoutParams);

		secondaryView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int getMarginsAndPaddings(LayoutParams primaryViewParams, LayoutParams secondaryViewParams) {
		return getMargins(primaryViewParams, secondaryViewParams) + getPaddings();
	}

	private int getMargins(LayoutParams primaryViewParams, LayoutParams secondaryViewParams) {
		// Any orientation other than VERTICAL sums left and right margins; vertical sums top and
		// bottom.
		if (getOrientation() != LinearLayout.VERTICAL) {
			return primaryViewParams.leftMargin
				+ primaryViewParams.rightMargin
				+ secondaryViewParams.leftMargin
				+ secondaryViewParams.rightMargin;
		} else {
			return primaryViewParams.topMargin
				+ primaryViewParams.bottomMargin
				+ secondaryViewParams.topMargin
				+ secondaryViewParams.bottomMargin;
		}
	}

	private int getPaddings() {
		if (getOrientation() != LinearLayout.VERTICAL) {
			return getPaddingRight() + getPaddingLeft();
		} else {
			return getPaddingBottom() + getPaddingTop();
		}
	}

	private LayoutParams createLayoutParams(View childView) {
		LinearLayout.LayoutParams params = (LayoutParams) childView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		return params;
	}

}

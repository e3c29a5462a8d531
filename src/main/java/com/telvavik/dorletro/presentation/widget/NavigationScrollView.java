/*
 * Scroll view that, before each measure, passes its available height to its first child through
 * setMinMeasureHeight. The first child must be a NavigationLayout, otherwise the cast fails.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NavigationScrollView extends ScrollView {

   public NavigationScrollView(Context context) {
      super(context);
   }

   public NavigationScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public NavigationScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public NavigationScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      NavigationLayout layout = (NavigationLayout) getChildAt(0);

      // The height is taken from the spec before super.onMeasure, so the child has the value when
      // it is measured.
      layout.setMinMeasureHeight(MeasureSpec.getSize(heightMeasureSpec));

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}

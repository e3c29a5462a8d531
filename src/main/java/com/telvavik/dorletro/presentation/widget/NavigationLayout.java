/*
 * Measures a vertical LinearLayout normally and, if that comes out shorter than a height set from
 * outside, measures it a second time with that height fixed.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container of the navigation drawer that is at least as tall as the height its
 * NavigationScrollView hands it, so weighted children can push the last items to the bottom.
 */
public class NavigationLayout extends LinearLayout {

   /**
    * Zero until set, and a measured height is never negative, so by default the second pass never
    * runs.
    */
   private int minMeasureHeight;

   public NavigationLayout(Context context) {
      super(context);
   }

   public NavigationLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public NavigationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Only stored; it takes effect at the next measure pass, since the setter requests no layout.
    */
   public void setMinMeasureHeight(int minMeasureHeight) {
      this.minMeasureHeight = minMeasureHeight;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if (getMeasuredHeight() < minMeasureHeight) {
         // An EXACTLY spec makes LinearLayout share the leftover space among weighted children;
         // e.g. 400 px of content and a 900 px minimum give a 900 px layout with 500 px spread by
         // weight.
         super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(minMeasureHeight, MeasureSpec.EXACTLY));
      }
   }
}

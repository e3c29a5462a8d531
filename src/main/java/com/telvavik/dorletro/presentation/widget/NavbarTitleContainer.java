/*
 * Lays out a navigation bar title, a dropdown arrow and an optional subtitle. onFinishInflate
 * finds the three children by id, so they must be in the inflated layout. onMeasure lets each
 * child take its natural size, and onLayout positions them. With no subtitle the title's baseline
 * is pinned to a fixed dimension; with a subtitle the title row and the subtitle are centered
 * together vertically.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telvavik.dorletro.R;

public class NavbarTitleContainer extends ViewGroup {

   private View title;
   private View subtitle;
   private View arrowIcon;

   /**
    * Distance in pixels from the container top at which the title baseline sits when the subtitle
    * is gone.
    */
   private int titleBaselinePosition;

   public NavbarTitleContainer(Context context) {
      super(context);

      init();
   }

   public NavbarTitleContainer(Context context, AttributeSet attrs) {
      super(context, attrs);

      init();
   }

   public NavbarTitleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      init();
   }

   public NavbarTitleContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);

      init();
   }

   private void init() {
      titleBaselinePosition = getResources().getDimensionPixelSize(R.dimen.navbar_title_baseline_position);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();

      title = findViewById(butterknife.R.id.title);
      arrowIcon = findViewById(R.id.menu_arrow);
      subtitle = findViewById(R.id.menu_description);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);

      // Children are measured with no limit so each takes its natural size; the container takes
      // exactly the size given by its parent.
      int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

      title.measure(childWidthMeasureSpec, childHeightMeasureSpec);
      arrowIcon.measure(childWidthMeasureSpec, childHeightMeasureSpec);
      subtitle.measure(childWidthMeasureSpec, childHeightMeasureSpec);

      setMeasuredDimension(width, height);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      int bottom = b - t;

      if (subtitle.getVisibility() == GONE) {
         // Align title vertically by its baseline
         int titleYOffset = titleBaselinePosition - title.getBaseline();

         // The offset places the title baseline at titleBaselinePosition: with a position of 30
         // and a baseline of 22 the title top is 8.
         title.layout(0, titleYOffset, title.getMeasuredWidth(), titleYOffset + title.getMeasuredHeight());

         // Center arrow icon vertically
         int arrowYOffset = (bottom - arrowIcon.getMeasuredHeight()) / 2;

         // The arrow sits directly right of the title, since both use the title's measured width
         // as the boundary.
         arrowIcon.layout(title.getMeasuredWidth(), arrowYOffset, title.getMeasuredWidth() + arrowIcon.getMeasuredWidth(), arrowYOffset + arrowIcon.getMeasuredHeight());
      } else {
         int titleAndArrowHeight = Math.max(title.getMeasuredHeight(), arrowIcon.getMeasuredHeight());

         // Total vertical space divided equally between top and bottom
         int topOffset = (bottom - (titleAndArrowHeight + subtitle.getMeasuredHeight())) / 2;

         // Title and arrow are each centered inside the shared row: with height 56, row 24 and
         // subtitle 16 the row starts at 8, a 20px title at 10, and the subtitle at 32.
         int titleYOffset = topOffset + (titleAndArrowHeight - title.getMeasuredHeight()) / 2;

         title.layout(0, titleYOffset, title.getMeasuredWidth(), titleYOffset + title.getMeasuredHeight());

         int arrowYOffset = topOffset + (titleAndArrowHeight - arrowIcon.getMeasuredHeight()) / 2;

         arrowIcon.layout(title.getMeasuredWidth(), arrowYOffset, title.getMeasuredWidth() + arrowIcon.getMeasuredWidth(), arrowYOffset + arrowIcon.getMeasuredHeight());

         int subtitleYOffset = topOffset + titleAndArrowHeight;

         subtitle.layout(0, subtitleYOffset, subtitle.getMeasuredWidth(), subtitleYOffset + subtitle.getMeasuredHeight());
      }
   }
}

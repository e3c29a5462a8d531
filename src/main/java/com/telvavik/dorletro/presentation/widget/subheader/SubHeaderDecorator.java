/*
 * Draws two levels of sticky group titles over a RecyclerView. The adapter's header and subheader
 * ids decide where a group starts. getItemOffsets reserves space above those items, and onDrawOver
 * paints the title views into that space, keeping the topmost group's titles at the top until the
 * next group pushes them up. Title holders are created, bound and measured once per id and kept in
 * two caches, so a title whose content changes needs the matching clear method. The same caches
 * back the hit-testing methods that find a title under a touch point.
 */
package com.telvavik.dorletro.presentation.widget.subheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class SubHeaderDecorator extends RecyclerView.ItemDecoration {

    private ISubHeader adapter;
    /**
     * Keyed by subheader id: one holder per id, reused for every position that has that id.
     */
    private Map<Long, RecyclerView.ViewHolder> subHeaderCache;
    /**
     * Keyed by header id, with the same reuse rule as subHeaderCache.
     */
    private Map<Long, RecyclerView.ViewHolder> headerCache;
    /**
     * When true, the subheader's base position is its item's top rather than above it; see
     * getSubHeaderHeightForLayout.
     */
    private boolean renderInline;


    public SubHeaderDecorator(ISubHeader adapter) {
        this(adapter, false);
    }

    public SubHeaderDecorator(ISubHeader adapter, boolean renderInLineSubHeader) {
        this.adapter = adapter;
        this.subHeaderCache = new HashMap<>();
        this.headerCache = new HashMap<>();
        this.renderInline = renderInLineSubHeader;
    }

    /**
     * Cached holders are never rebound, so call this after data changes that alter a title's
     * content.
     */
    public void clearDoubleHeaderCache() {
        clearSubHeaderCache();
        clearHeaderCache();
    }

    public void clearSubHeaderCache() {
        subHeaderCache.clear();
    }

    public void clearHeaderCache() {
        headerCache.clear();
    }

    /**
     * Binds with the first position that asks for this id; later positions sharing the id reuse
     * that bound view without rebinding.
     */
    private RecyclerView.ViewHolder getSubHeader(RecyclerView parent, int position) {
        long key = adapter.getSubHeaderId(position);
        if (subHeaderCache.containsKey(key)) {
            return subHeaderCache.get(key);
        } else {
            RecyclerView.ViewHolder holder;
            holder = adapter.onCreateSubHeaderHolder(parent);
            View header = holder.itemView;
            adapter.onBindSubHeaderHolder(holder, position);
            // Measuring and laying out the detached view gives it a height for getItemOffsets and
            // the draw code; without this, getHeight would return 0.
            measureView(parent, header);
            subHeaderCache.put(key, holder);
            return holder;
        }
    }

    /**
     * The title views are never attached, so only the translation stored when they were last drawn
     * records where they appear on screen. Returns the first cached view that contains the point,
     * or null; among overlapping views the HashMap's iteration order decides.
     */
    public View findHeaderViewUnder(float x, float y) {
        for (RecyclerView.ViewHolder holder : headerCache.values()) {
            View child = holder.itemView;
            float translationX = ViewCompat.getTranslationX(child);
            float translationY = ViewCompat.getTranslationY(child);
            if (x >= child.getLeft() + translationX
                    && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY
                    && y <= child.getBottom() + translationY) {
                return child;
            }
        }
        return null;
    }

    /**
     * Same test as findHeaderViewUnder, against the cached subheader views.
     */
    public View findSubHeaderViewUnder(float x, float y) {
        for (RecyclerView.ViewHolder holder : subHeaderCache.values()) {
            View child = holder.itemView;
            float translationX = ViewCompat.getTranslationX(child);
            float translationY = ViewCompat.getTranslationY(child);
            if (x >= child.getLeft() + translationX
                    && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY
                    && y <= child.getBottom() + translationY) {
                return child;
            }
        }
        return null;
    }

    /**
     * Same create-once-per-id rule as getSubHeader, for header ids.
     */
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        if (headerCache.containsKey(key)) {
            return headerCache.get(key);
        } else {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderHolder(parent);
            View header = holder.itemView;
            adapter.onBindHeaderHolder(holder, position);
            measureView(parent, header);
            headerCache.put(key, holder);
            return holder;
        }
    }

    private void measureView(RecyclerView parent, View header) {
        // Width is forced to the RecyclerView's width and height is left open, so a wrap_content
        // title takes its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(),
                View.MeasureSpec.UNSPECIFIED);

        // getChildMeasureSpec subtracts the parent's padding and applies the title's own layout
        // params, which must not be null here.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                header.getLayoutParams().height);

        header.measure(childWidthSpec, childHeightSpec);

        // Laid out at the origin; the draw code positions the view by translating the canvas
        // instead.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }


    /**
     * At position 0 a subheader starts when the id is non-negative; after that, only when the id
     * also differs from the previous position's. Example: ids 5, 5, 7 give true, false, true, and
     * an id of -1 never starts one.
     */
    private boolean hasSubHeader(int position) {
        if (position == 0) {
            return adapter.getSubHeaderId(position) > -1;
        } else {
            return adapter.getSubHeaderId(position) != adapter.getSubHeaderId(
                    position - 1) && adapter.getSubHeaderId(position) > -1;
        }
    }

    /**
     * Same rule as hasSubHeader, applied to header ids.
     */
    private boolean hasHeader(int position) {
        if (position == 0) {
            return adapter.getHeaderId(position) > -1;
        } else {
            return adapter.getHeaderId(position) != adapter.getHeaderId(
                    position - 1) && adapter.getHeaderId(position) > -1;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int offset = 0;
        // A child with no adapter position, such as one being removed, gets a zero offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            // Both heights add up when a header and a subheader start at the same item. Example: a
            // 40 px header and a 24 px subheader give a 64 px top offset.
            if (hasHeader(position)) {
                Log.d("OFFSET_POSITION", "Позиция header " + position + " id " + adapter.getHeaderId(position));
                View header = getHeader(parent, position).itemView;
                offset += header.getHeight();
            }
            if (hasSubHeader(position)) {
                Log.d("OFFSET_POSITION", "Позиция subheader " + position + " id " + adapter.getHeaderId(position));
                View header = getSubHeader(parent, position).itemView;
                offset += header.getHeight();
            }
        }

        // Only the top is offset; onDrawOver paints the titles into this gap.
        outRect.set(0, offset, 0, 0);
    }

    private void drawHeader(Canvas c, RecyclerView parent, int adapterPos, View headerChild, boolean hasSubheader) {
        View header = getHeader(parent, adapterPos).itemView;
        c.save();
        int headerOffset = 0;
        if (hasSubheader) {
            headerOffset += getSubHeader(parent, adapterPos).itemView.getHeight();
        }
        int left = headerChild.getLeft();
        int top = headerChild.getTop() - header.getHeight() - headerOffset;
        c.translate(left, top);

        header.setTranslationX(left);
        header.setTranslationY(top);
        header.draw(c);
        c.restore();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // With no children there is nothing to draw.
        if (parent.getChildAt(0) == null) {
            return;
        }
        long headerId, subHeaderId, previousHeaderId, previousSubHeaderId;
        View subheader, header, child;
        int adapterPos;

        // Starting from -1 makes the first visible child open a group whenever its id is
        // non-negative, so the topmost titles are still drawn while their first item is scrolled
        // out of view.
        previousHeaderId = previousSubHeaderId = -1;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            adapterPos = parent.getChildAdapterPosition(child);

            headerId = adapter.getHeaderId(adapterPos);
            subHeaderId = adapter.getSubHeaderId(adapterPos);


            // The subheader is drawn before the header, so the header paints over it wherever they
            // overlap.
            if (previousSubHeaderId != subHeaderId && subHeaderId > -1) {
                canvas.save();
                header = getHeader(parent,adapterPos).itemView;
                subheader = getSubHeader(parent, adapterPos).itemView;
                int left = child.getLeft();
                // The header view is passed in so the subheader stops at the header's bottom
                // instead of sliding under it.
                int top = getSubHeaderTop(parent, child, header, adapterPos, i);
                canvas.translate(left, top);
                // These translations are what findSubHeaderViewUnder and findHeaderViewUnder test
                // against.
                subheader.setTranslationX(left);
                subheader.setTranslationY(top);
                subheader.draw(canvas);
                canvas.restore();
            }
            if (headerId != previousHeaderId && headerId > -1) {
                canvas.save();
                View header1 = getHeader(parent, adapterPos).itemView;

                // Repeats the subheader test above, so the header is placed above a subheader
                // drawn at this child.
                boolean subHeaderAdded = previousSubHeaderId != subHeaderId && subHeaderId > -1;

                int left = child.getLeft();
                int top = getHeaderTop(parent, child, header1, adapterPos, i, subHeaderAdded);
                canvas.translate(left, top);
                header1.setTranslationX(left);
                header1.setTranslationY(top);
                header1.draw(canvas);
                canvas.restore();
            }
            previousHeaderId = headerId;
            previousSubHeaderId = subHeaderId;
        }
    }

    /**
     * @param headerView разметка header
     * @param adapterPos позиция адаптера
     * @param layoutPos  позиция layout
     */
    private int getSubHeaderTop(RecyclerView parent, View child, View headerView, int adapterPos, int layoutPos) {
        // headerH is the subheader view. Its base top is the child's animated top minus the
        // subheader height, or the child's top itself when rendering inline.
        View headerH = getSubHeader(parent, adapterPos).itemView;
        int top = getAnimatedTop(child) - getSubHeaderHeightForLayout(headerH);

        // Only the topmost visible child can be pushed; titles of other children simply follow
        // their item.
        if (isFirstValidChild(layoutPos, parent)) {
            int childCount = parent.getChildCount();
            long currentId = adapter.getHeaderId(adapterPos);
            long currentIdSubHeader = adapter.getSubHeaderId(adapterPos);

            // Проходим дочерние элементы,
            // ищем следующий заголовок, если он толкает этот заголовок вверх
            for (int i = layoutPos + 1; i < childCount; i++) {
                View next = parent.getChildAt(i);
                int adapterPosHeader = parent.getChildAdapterPosition(next);
                if (adapterPosHeader != -1) {
                    long nextHeaderId = adapter.getHeaderId(adapterPosHeader);
                    long nextSubHeaderId = adapter.getSubHeaderId(adapterPosHeader);

                    // Children in the same subheader group are skipped; the search ends at the
                    // first child whose subheader id differs.
                    if (nextSubHeaderId != currentIdSubHeader) {
                        int maxHeaderHeight = 0;
                        if (nextSubHeaderId > -1) {
                            // текущий субхидер + следующий субхидер
                            maxHeaderHeight += headerH.getHeight();
                            maxHeaderHeight += getSubHeader(parent, adapterPosHeader).itemView.getHeight();
                        } else {
                            // следующий субхидер
                            maxHeaderHeight += getSubHeader(parent, adapterPosHeader).itemView.getHeight();
                        }
                        if (nextHeaderId != currentId) {
                            maxHeaderHeight += getHeader(parent, adapterPosHeader).itemView.getHeight();
                        }

                        // nextTop is where this subheader's top must be for its titles to end just
                        // where the next group's titles begin. Example: next child top 120, with a
                        // 24 px current subheader, a 24 px next subheader and a 40 px new header,
                        // gives 120 - 88 = 32.
                        int nextTop = getAnimatedTop(next) - maxHeaderHeight;

                        // Если любой из следующих хидеров в списке пересекается с хидером
                        if (nextTop < headerView.getHeight()) {
                            // Example: with a 40 px header, a nextTop of 32 is returned, so the
                            // subheader slides up under the header.
                            return nextTop;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Otherwise the subheader never rises above the header's bottom. Example: with a 40 px
        // header, a computed top of -10 becomes 40.
        return Math.max(headerView.getHeight(), top);
    }

    /**
     * The base position is directly above the child and above any subheader drawn at that child.
     */
    private int getHeaderTop(RecyclerView parent, View child, View headerView, int adapterPos, int layoutPos, boolean hasSubheader) {
        int subHeaderHeight = 0;
        if (hasSubheader) {
            subHeaderHeight = getSubHeader(parent, adapterPos).itemView.getHeight();
        }

        int top = child.getTop() - headerView.getHeight() - subHeaderHeight;
        // Only the topmost visible child's header sticks at 0, and only a following child with a
        // different, non-negative header id pushes it up.
        if (isFirstValidChild(layoutPos, parent)) {
            int childCount = parent.getChildCount();

            long currentId = adapter.getHeaderId(adapterPos);
            // проходим дочерние элементы,
            // ищем следующий заголовок, когда он толкает этот заголовок вверх
            for (int i = layoutPos + 1; i < childCount; i++) {
                View next = parent.getChildAt(i);
                int adapterPosHeader = parent.getChildAdapterPosition(next);
                if (adapterPosHeader != -1) {
                    long nextId = adapter.getHeaderId(adapterPosHeader);
                    if (nextId != currentId && nextId > -1) {
                        int maxHeaderHeight = 0;
                        maxHeaderHeight += headerView.getHeight();
                        if (nextId != currentId) {
                            maxHeaderHeight += getHeader(parent, adapterPosHeader).itemView.getHeight();
                        }
                        if (adapter.getSubHeaderId(adapterPosHeader) > -1) {
                            maxHeaderHeight += getSubHeader(parent, adapterPosHeader).itemView.getHeight();
                        }
                        // Subtracts the current header, the next header, the next subheader if
                        // present and this child's subheader. Example: next top 100, headers of 40
                        // and 40, a 24 px next subheader and no own subheader give -4, so the
                        // header slides off the top.
                        int nextTop = getAnimatedTop(next) - maxHeaderHeight - subHeaderHeight;

                        if (nextTop < 0) {
                            return nextTop;
                        } else {
                            break;
                        }
                    }
                }
            }
            // With no push, clamping at 0 keeps the header at the top while its first item scrolls
            // away.
            return Math.max(0, top);
        } else {
            return top;
        }
    }

    /**
     * A child is first when no earlier child with an adapter position still shows below the top
     * edge. Example: a 50 px child above it at top -60 fails -60 > -50, so it is not counted.
     */
    private boolean isFirstValidChild(int layoutPos, RecyclerView parent) {
        boolean first = true;

        for (int i = layoutPos - 1; i >= 0; i--) {
            View prev = parent.getChildAt(i);
            int adapterPosHeader = parent.getChildAdapterPosition(prev);
            if (adapterPosHeader != -1 && getAnimatedTop(prev) > -prev.getHeight()) {
                first = false;
                break;
            }
        }

        return first;
    }

    private int getAnimatedTop(View header) {
        // Adding translationY lets the titles follow item animations, not only the laid-out
        // position.
        return header.getTop() + (int) header.getTranslationY();
    }

    private int getSubHeaderHeightForLayout(View header) {
        // Inline rendering adds no height, so the subheader's base top is its item's own top.
        return renderInline ? 0 : header.getHeight();
    }


}

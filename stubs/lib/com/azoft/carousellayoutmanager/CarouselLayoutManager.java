/*
 * Stand-in for the carousel layout manager's CarouselLayoutManager (com.azoft.carousellayoutmanager),
 * which no package registry serves.
 * A small replacement written from the project's callers (MainActivity, CarouselZoom2PostLayoutListener),
 * not from the maker's source.
 */
package com.azoft.carousellayoutmanager;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays the cards out in a row (or column) around the centre of the RecyclerView, one card size apart:
 * the card at the centre and up to maxVisibleItems on each side. A post-layout listener may scale and
 * shift each card; cards nearer the centre are drawn on top. A circular carousel wraps around its ends.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final boolean circular;
    private int maxVisibleItems = 2;
    private PostLayoutListener postLayoutListener;
    /** Distance between the centres of two neighbouring cards (the card size along the axis), px. */
    private int step;
    /** Scrolled distance, px: scrollOffset / step is the (fractional) position at the centre. */
    private int scrollOffset;
    private int pendingPosition = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation, boolean circular) {
        this.orientation = orientation;
        this.circular = circular;
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    /** The adapter position of the card nearest the centre, or NO_POSITION when there are none. */
    public int getCenterItemPosition() {
        int count = getItemCount();
        if (count == 0) {
            return RecyclerView.NO_POSITION;
        }
        if (step == 0) {
            return pendingPosition == RecyclerView.NO_POSITION ? 0 : pendingPosition;
        }
        int position = Math.round(scrollOffset / (float) step);
        return circular ? floorMod(position, count) : Math.max(0, Math.min(count - 1, position));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View probe = recycler.getViewForPosition(0);
        addView(probe);
        measureChildWithMargins(probe, 0, 0);
        int newStep = Math.max(1, orientation == HORIZONTAL
                ? getDecoratedMeasuredWidth(probe) : getDecoratedMeasuredHeight(probe));
        detachAndScrapView(probe, recycler);
        if (step > 0 && newStep != step) {
            scrollOffset = Math.round(scrollOffset * (float) newStep / step);
        }
        step = newStep;
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = pendingPosition * step;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        scrollOffset = circular ? floorMod(scrollOffset, count * step)
                : Math.max(0, Math.min((count - 1) * step, scrollOffset));
        fill(recycler, count);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || step == 0) {
            return 0;
        }
        int target = circular ? scrollOffset + delta
                : Math.max(0, Math.min((count - 1) * step, scrollOffset + delta));
        int consumed = target - scrollOffset;
        scrollOffset = circular ? floorMod(target, count * step) : target;
        fill(recycler, count);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = getItemCount();
        if (step == 0 || count == 0) {
            scrollToPosition(position);
            return;
        }
        int distance = position * step - scrollOffset;
        if (circular) {
            int span = count * step;
            distance = floorMod(distance + span / 2, span) - span / 2;
        }
        recyclerView.smoothScrollBy(orientation == HORIZONTAL ? distance : 0, orientation == VERTICAL ? distance : 0);
    }

    /** Re-adds the cards within reach of the centre, farthest first, and applies the transformation. */
    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        final float centre = scrollOffset / (float) step;
        int nearest = Math.round(centre);
        int from = nearest - maxVisibleItems - 1;
        int to = nearest + maxVisibleItems + 1;
        if (circular && to - from + 1 > count) {
            from = nearest - count / 2;
            to = from + count - 1;
        }
        List<Integer> slots = new ArrayList<>();
        for (int slot = from; slot <= to; slot++) {
            if ((circular || (slot >= 0 && slot < count)) && Math.abs(slot - centre) < maxVisibleItems + 1) {
                slots.add(slot);
            }
        }
        Collections.sort(slots, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(Math.abs(b - centre), Math.abs(a - centre));
            }
        });
        int centreX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        for (int slot : slots) {
            View child = recycler.getViewForPosition(circular ? floorMod(slot, count) : slot);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            int shift = Math.round((slot - centre) * step);
            int left = centreX - width / 2 + (orientation == HORIZONTAL ? shift : 0);
            int top = centreY - height / 2 + (orientation == VERTICAL ? shift : 0);
            layoutDecorated(child, left, top, left + width, top + height);
            ItemTransformation transformation = postLayoutListener == null ? null
                    : postLayoutListener.transformChild(child, centre - slot, orientation);
            child.setScaleX(transformation == null ? 1 : transformation.scaleX);
            child.setScaleY(transformation == null ? 1 : transformation.scaleY);
            child.setTranslationX(transformation == null ? 0 : transformation.translationX);
            child.setTranslationY(transformation == null ? 0 : transformation.translationY);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private static int floorMod(int value, int modulus) {
        return ((value % modulus) + modulus) % modulus;
    }

    /** Decides how each card is drawn after layout. */
    public interface PostLayoutListener {
        /**
         * itemPositionToCenterDiff: how far the centre lies past the card, in cards (positive for a card
         * before the centre, i.e. left of or above it; fractional while scrolling).
         */
        ItemTransformation transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation);
    }
}

/*
 * Stand-in for the carousel layout manager's CenterScrollListener (com.azoft.carousellayoutmanager),
 * which no package registry serves.
 * A small replacement written from the project's callers (MainActivity, CarouselZoom2PostLayoutListener),
 * not from the maker's source.
 */
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

/** When a scroll comes to rest between two cards, moves on to put the nearest one at the centre. */
public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof CarouselLayoutManager) {
            int position = ((CarouselLayoutManager) layoutManager).getCenterItemPosition();
            if (position != RecyclerView.NO_POSITION) {
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }
}

/*
 * Stand-in for the carousel layout manager's ItemTransformation (com.azoft.carousellayoutmanager),
 * which no package registry serves.
 * A small replacement written from the project's callers (MainActivity, CarouselZoom2PostLayoutListener),
 * not from the maker's source.
 */
package com.azoft.carousellayoutmanager;

/** How a post-layout listener wants one card drawn: scale about its centre, then shift (px). */
public class ItemTransformation {
    final float scaleX;
    final float scaleY;
    final float translationX;
    final float translationY;

    public ItemTransformation(float scaleX, float scaleY, float translationX, float translationY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translationX = translationX;
        this.translationY = translationY;
    }
}

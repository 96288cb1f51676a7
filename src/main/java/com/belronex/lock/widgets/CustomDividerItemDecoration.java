/*
 * Draws dividers for a RecyclerView in two steps. getItemOffsets reserves a strip as wide as the
 * divider's intrinsic size at each item's bottom (rows) or right edge (columns). onDraw then
 * paints the drawable into that strip, using each child's decorated bounds. The orientation and
 * both paddings are fixed at construction, and a single scratch Rect is shared by the two draw
 * loops.
 */
package com.belronex.lock.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable after every item of a list. With orientation VERTICAL (1) the divider is
 * a row below each item, inset by {@code startPadding} on the left and {@code endPadding} on the
 * right; with HORIZONTAL (0) it is a column right of each item, inset at the top and bottom. A null
 * divider adds nothing.
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These equal RecyclerView's constants; any orientation other than VERTICAL takes the column
     * branches in both getItemOffsets and onDraw.
     */
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final Drawable divider;
    private final int orientation;
    private final int startPadding;
    private final int endPadding;
    /**
     * Overwritten by getDecoratedBoundsWithMargins for each child before it is read, so it holds
     * no state between children or frames.
     */
    private final Rect bounds = new Rect();

    /**
     * Same as the full constructor with no inset at either end of the divider.
     */
    public CustomDividerItemDecoration(Context context, int orientation, Drawable divider) {
        this(context, orientation, divider, 0, 0);
    }

    public CustomDividerItemDecoration(Context context, int orientation, Drawable divider, int startPadding,
            int endPadding) {
        this.orientation = orientation;
        this.divider = divider;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        // With no drawable the items get no extra space, matching onDraw, which then draws
        // nothing.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            // Every item, the last one too, gets space below it equal to the drawable's height; a
            // 2 px drawable adds 2 px under each row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager there are no laid-out children to decorate, so nothing is
        // drawn.
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == VERTICAL) {
            drawRows(c, parent);
        } else {
            drawColumns(c, parent);
        }
    }

    private void drawRows(Canvas canvas, RecyclerView parent) {
        // startPadding and endPadding shorten the row from the left and right, inside the list's
        // own padding.
        int left = parent.getPaddingLeft() + startPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - endPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The decorated bottom already includes the offset reserved in getItemOffsets, so the
            // divider fills that strip; adding translationY keeps it under an item that is being
            // animated. Example: bottom 120, translationY 3.4 gives 123, and a 2 px divider spans
            // 121 to 123.
            int bottom = bounds.bottom + Math.round(child.getTranslationY());
            int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    private void drawColumns(Canvas canvas, RecyclerView parent) {
        // In columns the same paddings inset the divider at the top and bottom instead.
        int top = parent.getPaddingTop() + startPadding;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - endPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Mirrors drawRows along x: the right edge of the decorated bounds plus translationX,
            // with the divider's intrinsic width measured back from it.
            int right = bounds.right + Math.round(child.getTranslationX());
            int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}

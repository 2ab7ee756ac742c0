/*
 * Flow layout: onMeasure and onLayout walk the visible children in the same order and wrap by the
 * same rule, so the measured rows match the laid-out rows. Selection is kept in selectIndex and
 * copied into each child's selected flag by setViewClickBg.
 */
package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit. One
 * child at a time is marked selected.
 */
public final class LineFeedLayout extends ViewGroup {
    /** -1 while no child is selected. */
    public int selectIndex = -1;

    public LineFeedLayout(Context context) {
        super(context);
    }

    public LineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the child at index and clears the others; an index outside the children clears all.
     */
    public final void setViewClickBg(int index) {
        // Out-of-range indexes map to -1. Example: with 3 children, index 5 or -2 sets -1 and
        // deselects every child.
        selectIndex = index >= 0 && index < getChildCount() ? index : -1;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selectIndex);
        }
    }

    public final void setViewClickBg(View child) {
        // A view that is not a child has index -1, so passing one clears the selection.
        setViewClickBg(indexOfChild(child));
    }

    public final int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width gives no limit, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and do not affect rows; onLayout skips them the same
            // way.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // rowWidth > 0 keeps a child wider than maxWidth on a row of its own instead of
            // opening an empty row first. Example: maxWidth 300 and widths 120, 120, 100 give a
            // first row of 240; the third child would make 340, so it starts row two.
            if (bounded && rowWidth > 0 && rowWidth + childWidth > maxWidth) {
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // usedWidth tracks the widest row, which becomes the requested width.
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // The last row's height is added only after the loop, because the loop adds a row's height
        // only when it wraps.
        height += rowHeight;
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually assigned, using the same test as onMeasure.
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > 0 && x + childWidth > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            // Coordinates are relative to this layout, and each child sits at the top of its row,
            // so a shorter child leaves space below it.
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}

/*
 * onMeasure walks the visible children in order and starts a new row when the next child would
 * overflow the inner width. It puts one fixed gap between children and between rows. onLayout
 * repeats the same wrapping rule, so the rows it places match the measured height, and then widens
 * the gaps when surplus spacing applies. Both setters request a new layout, so a change shows on
 * the next pass.
 */
package com.mibebex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit. With surplus spacing on, a full row of at least the minimum count spreads its leftover
 * width over the gaps between its children.
 */
public class FlowLayout extends ViewGroup {

    private final int spacing;
    private boolean usesSurplusSpacing;
    private int minUsesSurplusSpacingCount;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight density-independent pixels in device pixels, for example 16 at density 2; the same
        // gap is used across and down.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setUsesSurplusSpacing(boolean usesSurplusSpacing) {
        this.usesSurplusSpacing = usesSurplusSpacing;
        requestLayout();
    }

    public void setMinUsesSurplusSpacingCount(int minUsesSurplusSpacingCount) {
        this.minUsesSurplusSpacingCount = minUsesSurplusSpacingCount;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The lineWidth > 0 test keeps a first child on its row even when it is wider than the
            // space, so an empty row never forms.
            if (lineWidth > 0 && lineWidth + spacing + w > available) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        // Height goes through resolveSize, so an exact or at-most spec can cut it below the rows'
        // total.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        int count = getChildCount();
        while (start < count) {
            // Collect one row: [start, end).
            int end = start;
            int used = 0;
            int lineHeight = 0;
            int inRow = 0;
            while (end < count) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int w = child.getMeasuredWidth();
                    // This is the wrapping rule from onMeasure, so the rows match the measured
                    // ones as long as the laid-out width equals the measured width.
                    if (inRow > 0 && used + spacing + w > available) {
                        break;
                    }
                    used += (inRow > 0 ? spacing : 0) + w;
                    lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
                    inRow++;
                }
                end++;
            }
            // A row that ends at count is the last row, so it is never stretched; only a row
            // broken by a child that did not fit counts as full.
            boolean fullRow = end < count;
            int extra = 0;
            if (usesSurplusSpacing && fullRow && inRow > 1 && inRow >= minUsesSurplusSpacingCount) {
                // The leftover width is shared out over the gaps and rounded down: with available
                // 300 and used 260 over 3 children, each of the 2 gaps gets 40 / 2 = 20 extra px.
                extra = (available - used) / (inRow - 1);
            }
            int left = getPaddingLeft();
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + spacing + extra;
            }
            top += lineHeight + spacing;
            start = end;
        }
    }
}

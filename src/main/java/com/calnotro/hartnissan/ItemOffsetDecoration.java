/*
 * Gives every RecyclerView item the same fixed inset on each side. The public constructor turns
 * dimension resource ids into pixels, and getItemOffsets writes those four values for each child.
 */
package com.calnotro.hartnissan;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;

    private ItemOffsetDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public ItemOffsetDecoration(Context context, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        // A resource id of 0 skips the lookup and gives 0 pixels for that side.
        this(leftPadding != 0 ? context.getResources().getDimensionPixelSize(leftPadding) : 0,
                topPadding != 0 ? context.getResources().getDimensionPixelSize(topPadding) : 0,
                rightPadding != 0 ? context.getResources().getDimensionPixelSize(rightPadding) : 0,
                bottomPadding != 0 ? context.getResources().getDimensionPixelSize(bottomPadding) : 0);
    }

    /**
     * outRect.set overwrites what super set. Every item gets all four insets, so two stacked items
     * are separated by bottom plus top, for example 8px + 8px = 16px.
     */
    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(left, top, right, bottom);
    }
}

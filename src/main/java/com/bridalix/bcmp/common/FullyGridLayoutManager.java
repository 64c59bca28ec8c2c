package com.bridalix.bcmp.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical GridLayoutManager for a grid nested in a list or in a scroll view. It measures every
 * item in its cell, dividers and margins included, and adds up the rows, so a wrap_content grid is
 * as tall as all its rows and none is cut off.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private final Rect mInsets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Otherwise RecyclerView measures by laying out only the rows that fit the height it is
        // offered, and onMeasure below is not used.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY
                && View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            // A size fixed by the layout does not depend on the items.
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec));
            return;
        }
        int spans = getSpanCount();
        SpanSizeLookup lookup = getSpanSizeLookup();
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int space = View.MeasureSpec.getSize(widthSpec) - paddingWidth;
        int height = 0;
        int rowHeight = 0;
        int row = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            if (lookup.getSpanGroupIndex(i, spans) != row) {
                height += rowHeight;
                rowHeight = 0;
                row = lookup.getSpanGroupIndex(i, spans);
            }
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, mInsets);
            int extraWidth = mInsets.left + mInsets.right + params.leftMargin + params.rightMargin;
            int extraHeight = mInsets.top + mInsets.bottom + params.topMargin + params.bottomMargin;
            // The cell is its share of the width; the height is what the item wants.
            int cell = space * lookup.getSpanSize(i) / spans;
            view.measure(getChildMeasureSpec(cell, View.MeasureSpec.EXACTLY, extraWidth, params.width, false),
                    getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, extraHeight, params.height, true));
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + extraHeight);
            recycler.recycleView(view);
        }
        height += rowHeight;
        setMeasuredDimension(chooseSize(widthSpec, space + paddingWidth, getMinimumWidth()),
                chooseSize(heightSpec, height + paddingHeight, getMinimumHeight()));
    }
}

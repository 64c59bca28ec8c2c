package com.bridalix.bcmp.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager for a list nested in another list or in a scroll view. It measures every
 * item, dividers and margins included, so a wrap_content list is as long as all its rows and none
 * is cut off.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    private final Rect mInsets = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Otherwise RecyclerView measures by laying out only the items that fit the size it is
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
        boolean vertical = getOrientation() == VERTICAL;
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, mInsets);
            int extraWidth = mInsets.left + mInsets.right + params.leftMargin + params.rightMargin;
            int extraHeight = mInsets.top + mInsets.bottom + params.topMargin + params.bottomMargin;
            // Across the list the item gets the list's own width (or height); along it, all the
            // room it wants.
            view.measure(
                    getChildMeasureSpec(vertical ? View.MeasureSpec.getSize(widthSpec) : 0,
                            vertical ? View.MeasureSpec.getMode(widthSpec) : View.MeasureSpec.UNSPECIFIED,
                            paddingWidth + extraWidth, params.width, !vertical),
                    getChildMeasureSpec(vertical ? 0 : View.MeasureSpec.getSize(heightSpec),
                            vertical ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.getMode(heightSpec),
                            paddingHeight + extraHeight, params.height, vertical));
            int itemWidth = view.getMeasuredWidth() + extraWidth;
            int itemHeight = view.getMeasuredHeight() + extraHeight;
            recycler.recycleView(view);
            if (vertical) {
                height += itemHeight;
                width = Math.max(width, itemWidth);
            } else {
                width += itemWidth;
                height = Math.max(height, itemHeight);
            }
        }
        setMeasuredDimension(chooseSize(widthSpec, width + paddingWidth, getMinimumWidth()),
                chooseSize(heightSpec, height + paddingHeight, getMinimumHeight()));
    }
}

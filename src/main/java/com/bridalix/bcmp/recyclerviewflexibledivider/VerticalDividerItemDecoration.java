/*
 * Draws a vertical line of mSize pixels right of each item that hasDivider allows, and
 * getItemOffsets reserves that width on the item's right so the line fills the gap instead of
 * covering the next column. Both methods pass HORIZONTAL, the direction in which these lines
 * follow each other, so the reserved space and the drawn lines always match.
 */
package com.bridalix.bcmp.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a vertical line right of each item, so columns are separated. The space for the line is
 * added on the item's right.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the right offset is set; an item without a line, or a view with no adapter
        // position, gets no extra space.
        outRect.set(0, 0, hasDivider(parent, position, LinearLayoutManager.HORIZONTAL) ? mSize : 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child), LinearLayoutManager.HORIZONTAL)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins and translation keep the line on the item's outer edge while it animates:
            // right 200, rightMargin 4 and translationX -10 put the line at x 194.
            int left = child.getRight() + params.rightMargin + (int) child.getTranslationX();
            c.drawRect(left, child.getTop() - params.topMargin + (int) child.getTranslationY(),
                    left + mSize, child.getBottom() + params.bottomMargin + (int) child.getTranslationY(), mPaint);
        }
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}

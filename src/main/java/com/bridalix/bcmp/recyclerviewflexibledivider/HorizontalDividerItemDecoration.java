/*
 * Draws a horizontal line of mSize pixels below each item that hasDivider allows, and
 * getItemOffsets reserves that height under the item so the line fills the gap instead of covering
 * the next row. Both methods pass VERTICAL, the direction in which these lines follow each other,
 * so the reserved space and the drawn lines always match.
 */
package com.bridalix.bcmp.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a horizontal line below each item, so rows are separated. The space for the line is
 * added under the item.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the bottom offset is set; an item without a line, or a view with no adapter
        // position, gets no extra space.
        outRect.set(0, 0, 0, hasDivider(parent, position, LinearLayoutManager.VERTICAL) ? mSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child), LinearLayoutManager.VERTICAL)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins and translation keep the line on the item's outer edge while it animates:
            // bottom 100, bottomMargin 4 and translationY 6 put the line at y 110.
            int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
            c.drawRect(child.getLeft() - params.leftMargin + (int) child.getTranslationX(), top,
                    child.getRight() + params.rightMargin + (int) child.getTranslationX(), top + mSize, mPaint);
        }
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}

package com.bridalix.bcmp.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Base of the two divider decorations: a line of one colour and size after each item. The line
 * after the last row (or column) of items is left out unless the builder asked for it with
 * showLastDivider().
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    protected final Paint mPaint = new Paint();
    protected final int mSize;
    protected final boolean mShowLastDivider;

    protected FlexibleDividerDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
        mShowLastDivider = builder.mShowLastDivider;
    }

    /**
     * Whether the item at position gets a line after it. stackOrientation is the direction in
     * which the lines follow each other: VERTICAL for lines between rows, HORIZONTAL for lines
     * between columns. On a grid the last row (or column) is found through its span lookup, so
     * every item of it counts as last.
     */
    protected boolean hasDivider(RecyclerView parent, int position, int stackOrientation) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (mShowLastDivider) {
            return true;
        }
        int last = parent.getAdapter().getItemCount() - 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spans = grid.getSpanCount();
            if (grid.getOrientation() == stackOrientation) {
                return lookup.getSpanGroupIndex(position, spans) != lookup.getSpanGroupIndex(last, spans);
            }
            return lookup.getSpanIndex(position, spans) + lookup.getSpanSize(position) < spans;
        }
        // A linear list has a single line of items across its orientation, so only the items
        // along it are separated.
        return ((LinearLayoutManager) manager).getOrientation() == stackOrientation && position < last;
    }

    /**
     * Collects the size, colour and last-line choice; build() of the subclass builders makes
     * the decoration.
     */
    public static class Builder<T extends Builder> {

        private final Context mContext;
        private int mSize = DEFAULT_SIZE;
        private int mColor = Color.LTGRAY;
        private boolean mShowLastDivider = false;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * @param size line thickness in pixels
         */
        public T size(int size) {
            mSize = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            return size(mContext.getResources().getDimensionPixelSize(sizeId));
        }

        public T colorResId(int colorId) {
            mColor = ContextCompat.getColor(mContext, colorId);
            return (T) this;
        }

        public T showLastDivider() {
            mShowLastDivider = true;
            return (T) this;
        }
    }
}

package com.bridalix.bcmp.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Page container that switches between its content (the children from the layout) and a centred
 * progress bar. The content is shown until showLoading() is called. While loading, the content is
 * neither drawn nor touchable, but its children keep their own visibility, so whatever the screen
 * set on them is still there after showContent(). Both calls may be repeated.
 */
public class AloadingView extends FrameLayout {

    private ProgressBar mProgressBar;
    private boolean mLoading = false;

    public AloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void showLoading() {
        mLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        invalidate();
    }

    public void showContent() {
        mLoading = false;
        mProgressBar.setVisibility(View.GONE);
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Skipping the content here also hides children drawn above the bar by their elevation.
        return (!mLoading || child == mProgressBar) && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mLoading || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mLoading || super.onTouchEvent(event);
    }
}

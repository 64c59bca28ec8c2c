/*
 * Stand-in for the AndroidSwipeLayout library's SwipeLayout: a FrameLayout whose first child is
 * the menu (ll_menu) and whose last child is the surface drawn over it. A sideways drag or open()
 * slides the surface aside by the menu's width and shows the menu; close() slides it back and
 * hides the menu. Swipe listeners hear onOpen when it opens, and a double tap goes to the
 * DoubleClickListener.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private DoubleClickListener doubleClickListener;
    private final GestureDetector gestureDetector;
    private final int touchSlop;

    private boolean open;
    private boolean dragging;
    private float downX, downY, downOffset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    View surface = getSurfaceView();
                    float left = surface.getLeft() + surface.getTranslationX();
                    boolean onSurface = e.getX() >= left && e.getX() < left + surface.getWidth();
                    doubleClickListener.onDoubleClick(SwipeLayout.this, onSurface);
                }
                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Closed to begin with: the menu stays hidden under the surface.
        getMenuView().setVisibility(INVISIBLE);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    private void setOpen(boolean opened) {
        getSurfaceView().setTranslationX(opened ? openOffset() : 0);
        getMenuView().setVisibility(opened ? VISIBLE : INVISIBLE);
        if (opened == open) {
            return;
        }
        open = opened;
        if (opened) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onOpen(this);
            }
        }
    }

    private View getMenuView() {
        return getChildAt(0);
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * How far the surface moves to show the whole menu: to the left when the menu sits at the
     * right edge, to the right when it sits at the left edge.
     */
    private float openOffset() {
        View menu = getMenuView();
        return menu.getLeft() > 0 ? -menu.getWidth() : menu.getWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = getSurfaceView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSideways(ev);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragIfSideways(ev);
                if (dragging) {
                    float max = openOffset();
                    float offset = downOffset + ev.getX() - downX;
                    offset = max < 0 ? Math.max(max, Math.min(0, offset)) : Math.min(max, Math.max(0, offset));
                    getSurfaceView().setTranslationX(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Released past half the menu's width it snaps open, otherwise back closed.
                    setOpen(Math.abs(getSurfaceView().getTranslationX()) > Math.abs(openOffset()) / 2);
                }
                break;
        }
        return true;
    }

    private void startDragIfSideways(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getMenuView().setVisibility(VISIBLE);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}

package com.bridalix.bcmp.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bridalix.bcmp.base.listener.MyItemClickListener;

/**
 * Turns a single tap on a RecyclerView row into onItemClick(row view, position). The position is
 * the row's layout position, so header rows of a wrapping adapter count too. Touches are only
 * watched, never consumed, so scrolling and the rows' own click listeners keep working.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * The callback, onItemClick(View, int), comes from MyItemClickListener.
     */
    public interface OnItemClickListener extends MyItemClickListener {
    }

    private OnItemClickListener mListener;

    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildLayoutPosition(childView));
        }
        return false;
    }

    /**
     * Not called: onInterceptTouchEvent never claims the gesture.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    /**
     * Nothing to release: the listener keeps no gesture state of its own.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

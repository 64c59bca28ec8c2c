/*
 * Stand-in for the AndroidSwipeLayout library's SimpleSwipeListener: a SwipeLayout.SwipeListener
 * that does nothing, so callers override only the calls they want.
 */
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }
}

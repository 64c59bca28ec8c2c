/*
 * Drives an AdvTextSwitcher on a timer. The tick runnable calls next() and then posts itself
 * again, so texts change every period milliseconds. The handler runs on the main looper, so next()
 * touches views on the UI thread.
 */
package com.bridalix.bcmp.advtextswitcher;

import android.content.Context;
import android.os.Handler;

/**
 * Moves an AdvTextSwitcher on to its next text every period milliseconds, from start() on.
 */
public class Switcher {

    private final AdvTextSwitcher mSwitcher;
    private final int mPeriod;
    private final Handler mHandler;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSwitcher.next();
            mHandler.postDelayed(this, mPeriod);
        }
    };

    public Switcher(Context context, AdvTextSwitcher switcher, int period) {
        mSwitcher = switcher;
        mPeriod = period;
        mHandler = new Handler(context.getMainLooper());
    }

    public void start() {
        // Drops any pending tick first, so calling start twice keeps one chain and not two running
        // at double speed.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, mPeriod);
    }
}

/*
 * Callback that receives the clicked view and its position.
 */
package com.bridalix.bcmp.base.listener;

import android.view.View;

public interface MyItemClickListener {
    void onItemClick(View v, int position);
}

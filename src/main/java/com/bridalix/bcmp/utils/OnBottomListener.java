/*
 * Single-method callback interface; implementers put their reaction in onBottom.
 */
package com.bridalix.bcmp.utils;

public interface OnBottomListener {
    void onBottom();
}

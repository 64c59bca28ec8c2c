package com.bridalix.bcmp.base.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder type of MBaseAdapter; each adapter's own holder extends it and finds its views.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}

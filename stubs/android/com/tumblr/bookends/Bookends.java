/*
 * Stand-in for Tumblr's Bookends: a RecyclerView adapter that wraps another adapter and shows
 * header views before its rows and footer views after them. notifyDataSetChanged on the wrapped
 * adapter is passed on, so notifying only the wrapped adapter is enough.
 */
package com.tumblr.bookends;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Bookends<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Header i has view type HEADER_TYPE + i, footer i has FOOTER_TYPE + i. */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private final T base;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public Bookends(T base) {
        this.base = base;
        base.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeader(View view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(View view) {
        footers.add(view);
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return headers.size() + base.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int rows = base.getItemCount();
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        if (position < headers.size() + rows) {
            return base.getItemViewType(position - headers.size());
        }
        return FOOTER_TYPE + position - headers.size() - rows;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            return new BookendHolder(headers.get(viewType - HEADER_TYPE));
        }
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
            return new BookendHolder(footers.get(viewType - FOOTER_TYPE));
        }
        return base.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and footers are the callers' own views and need no binding.
        if (!(holder instanceof BookendHolder)) {
            base.onBindViewHolder(holder, position - headers.size());
        }
    }

    private static class BookendHolder extends RecyclerView.ViewHolder {
        BookendHolder(View view) {
            super(view);
            // A view inflated without a parent has no layout params; it spans the list's width.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}

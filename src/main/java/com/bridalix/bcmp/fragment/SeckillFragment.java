/*
 * Shows a list of goods in a RecyclerView built in code, with no layout file, and opens
 * GoodsDetailActivity when a row is tapped. The list comes in through newInstance. It survives
 * recreation because onSaveInstanceState serializes it under KEY_CONTENT and onCreateView reads it
 * back. The click listener and the adapter share mlist, so list positions match the rows.
 */
package com.bridalix.bcmp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.adapter.viewholder.SeckillAdapter;
import com.bridalix.bcmp.base.fragment.LFragment;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.SeckillBean;
import com.bridalix.bcmp.utils.RecyclerItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeckillFragment extends LFragment {

    private RecyclerView recyclerView;
    private SeckillAdapter adapter;

    /**
     * Bundle key under which the goods list is saved and restored.
     */
    private static final String KEY_CONTENT = "SeckillFragment:Content";

    private List<SeckillBean.SeckillGoods> mlist = new ArrayList<>();

    /**
     * The list is kept in a field rather than in the fragment arguments, so after recreation only
     * the saved state brings it back.
     */
    public static SeckillFragment newInstance(List<SeckillBean.SeckillGoods> list) {
        SeckillFragment pager = new SeckillFragment();
        pager.mlist = list;
        return pager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system through the default constructor, the fragment gets back the
        // list that onSaveInstanceState kept.
        if (savedInstanceState != null) {
            mlist = (List<SeckillBean.SeckillGoods>) savedInstanceState.getSerializable(KEY_CONTENT);
        }
        // The view is created in code with a vertical linear layout and dividers that include one
        // after the last row.
        RecyclerView recyclerView = new RecyclerView(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).showLastDivider()
                .colorResId(R.color.line).build());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(mActivity,GoodsDetailActivity.class);
                // The goods_id is passed under the extra name "gc_id", and the position indexes
                // mlist, the same list the adapter displays.
                intent.putExtra("gc_id",mlist.get(position).goods_id);

                startActivity(intent);
            }
        }));
        SeckillAdapter adapter = new SeckillAdapter(mActivity, mlist);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 设置数据
     */
    private void setData() {
        // A null or empty list returns at once without creating or updating an adapter.
        if (mlist == null || mlist.size() == 0) {
            return;
        }
        if (adapter == null) {
            adapter = new SeckillAdapter(mActivity, mlist);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.getAdapter().setList(mlist);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the stored list object to be Serializable: an ArrayList passes, while
        // another List type throws ClassCastException.
        outState.putSerializable(KEY_CONTENT, (Serializable) mlist);
    }
}

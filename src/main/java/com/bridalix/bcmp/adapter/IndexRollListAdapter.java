/*
 * Binds recommended goods to cells holding only a name and an image, inflated from
 * index_roll_list_item and wrapped in IndexRollListViewholder. Tapping a cell opens
 * GoodsDetailActivity with the goods id as a string extra under "gc_id". Unlike the other goods
 * adapters here, it takes no Handler and offers no add-to-cart action.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.adapter.viewholder.IndexRollListViewholder;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexRollListAdapter extends MBaseAdapter<IndexBean.Recommend> {
    private Context context;
    private ImageLoader imageLoader;

    public IndexRollListAdapter(Context context, List<IndexBean.Recommend> datas) {
        super(context, datas);
        this.context = context;
        imageLoader = MApplication.getInstance().getImageLoader();
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, int i, List<IndexBean.Recommend> mItemDataList) {
        final IndexBean.Recommend recommend = mItemDataList.get(i);
        IndexRollListViewholder viewholder = (IndexRollListViewholder) baseViewHolder;
        viewholder.textView.setText(recommend.goods_name);
        imageLoader.displayImage(recommend.goods_image_url,viewholder.img);
        // The listener is replaced on each bind, so a reused cell always opens the item now bound
        // to it.
        viewholder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("gc_id",recommend.goods_id);
                intent.setClass(context, GoodsDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        View convertView = View.inflate(context, R.layout.index_roll_list_item, null);
        return convertView;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new IndexRollListViewholder(view);
    }
}

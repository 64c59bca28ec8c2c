/*
 * Shows the user's watched goods with the same cell layout and holder as IndexRollListAdapter,
 * adding a price line. Each cell takes its name, price and image from a MeBean.Watched entry. A
 * tap opens GoodsDetailActivity with the goods id under "gc_id".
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
import com.bridalix.bcmp.response.bean.MeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MeWatchedAdapter extends MBaseAdapter<MeBean.Watched> {
    private Context context;
    private ImageLoader imageLoader;

    public MeWatchedAdapter(Context context, List<MeBean.Watched> datas) {
        super(context, datas);
        this.context = context;
        imageLoader = MApplication.getInstance().getImageLoader();
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, int i, List<MeBean.Watched> mItemDataList) {
        final MeBean.Watched watched = mItemDataList.get(i);
        IndexRollListViewholder viewholder = (IndexRollListViewholder) baseViewHolder;
        viewholder.textView.setText(watched.goods_name);
        // Price reads "￥" + goods_price + "元" with no space, e.g. goods_price "120" gives "￥120元".
        // This fills the holder's price view, which the roll-list adapter leaves unset.
        viewholder.price.setText("￥"+watched.goods_price+"元");
        // Watched entries carry their picture in goods_image, not in goods_image_url as
        // recommended items do.
        imageLoader.displayImage(watched.goods_image,viewholder.img);
        viewholder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("gc_id",watched.goods_id);
                intent.setClass(context, GoodsDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Reuses the roll-list layout so that IndexRollListViewholder can wrap it unchanged.
     */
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

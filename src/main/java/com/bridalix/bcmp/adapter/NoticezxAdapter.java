/*
 * Shows notices as rows with an image and a title, inflated from notice_zx_item. showData loads
 * notice_img_url into the image and sets notice_name as the title. The adapter needs no particular
 * activity type and sets no size, scale or click behavior.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.NoticeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoticezxAdapter extends MBaseAdapter<NoticeBean> {
    private Context mContext;
    private ImageLoader imageLoader;

    public NoticezxAdapter(Context context, List<NoticeBean> datas) {
        super(context, datas);
        mContext = context;
        imageLoader = MApplication.getInstance().getImageLoader();
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, int i, List<NoticeBean> mItemDataList) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // Image and title both come from the entry at position i.
        imageLoader.displayImage(mItemDataList.get(i).notice_img_url,viewHolder.img);
        viewHolder.title.setText(mItemDataList.get(i).notice_name);
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        View convertView = View.inflate(mContext, R.layout.notice_zx_item, null);
        return convertView;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Caches the two views once per row; the image id notice_img_item is the same one
     * NoticeAdapter looks up in its own layout.
     */
    private class ViewHolder extends BaseViewHolder{
        private ImageView img;              //图片
        private TextView title;             //标题

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.notice_img_item);
            title = (TextView) view.findViewById(R.id.notice_title);
        }
    }
}

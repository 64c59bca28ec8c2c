/*
 * Shows notice images, one per row, from NoticeBean entries. Each bind caps the image width at the
 * screen width, stretches the image to the view bounds and loads notice_img_url. Rows have no text
 * and no click handling.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.NoticeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoticeAdapter extends MBaseAdapter<NoticeBean> {
    private Context mContext;
    private ImageLoader imageLoader;

    public NoticeAdapter(Context context, List<NoticeBean> datas) {
        super(context, datas);
        mContext = context;
        imageLoader = MApplication.getInstance().getImageLoader();
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, int i, List<NoticeBean> mItemDataList) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // The context given at construction must be a MainActivity; any other context makes this
        // cast throw ClassCastException on the first bind.
        MainActivity activity = (MainActivity) mContext;
        // The width of the activity's default display is read on every bind and used as the
        // image's maximum width.
        viewHolder.img.setMaxWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        // FIT_XY scales both axes independently, so an image whose ratio differs from the view is
        // distorted rather than cropped.
        viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(mItemDataList.get(i).notice_img_url,viewHolder.img);
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        View convertView = View.inflate(mContext, R.layout.notice_item, null);
        return convertView;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Holds the single image view looked up in notice_item.
     */
    private class ViewHolder extends BaseViewHolder{
        private ImageView img;              //图片

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.notice_img_item);
        }
    }
}

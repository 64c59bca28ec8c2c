/*
 * Shows map points by address and, when one is tapped, hands it back as the result of the hosting
 * BaiduMapPoiActivity and closes that screen.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.BaiduMapPoiActivity;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;

import java.util.List;

public class PoiAdapter extends MBaseAdapter<PoiInfo> {

    private Context mContext;

    public PoiAdapter(Context context, List<PoiInfo> mItemDataList) {
        super(context, mItemDataList);
        this.mContext = context;
    }

    @Override
    public void showData(final BaseViewHolder baseViewHolder, int position, final List<PoiInfo> mItemDataList) {
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        final PoiInfo point = mItemDataList.get(position);
        viewHolder.poiText.setText(point.address);
        // A new listener per bind captures this position's point, so a recycled row returns the
        // point it now shows, not an earlier one.
        viewHolder.poiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must be built with that activity as its context; any other context
                // makes this cast throw ClassCastException on tap.
                BaiduMapPoiActivity activity = (BaiduMapPoiActivity) mContext;
                Intent intent = new Intent();
                intent.putExtra("data",point);
                // The caller tells this result apart by code 998 and reads the point under the
                // "data" key.
                activity.setResult(998,intent);
                activity.finish();
            }
        });
    }


    @Override
    public View createView(ViewGroup parent, int viewType) {

        View view = View.inflate(mContext, R.layout.poi_item, null);
        return view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        BaseViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    private class ViewHolder extends BaseViewHolder {
        private TextView poiText;

        public ViewHolder(View itemView) {
            super(itemView);
            poiText = (TextView) itemView.findViewById(R.id.poi_location);
        }
    }
}

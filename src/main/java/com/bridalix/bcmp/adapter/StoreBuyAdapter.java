/*
 * Lists stores with the name, distance and address of each StoreBuyBean. The distance text is
 * chosen per row: a missing value shows a fixed placeholder, and any other value gets a kilometre
 * unit. showData relies on the nested ViewHolder from createViewHolder holding the three text
 * views.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.StoreBuyBean;
import com.bridalix.bcmp.utils.LSharePreference;

import java.util.List;

public class StoreBuyAdapter extends MBaseAdapter<StoreBuyBean> {

    private Context context;
    private LSharePreference sp;

    public StoreBuyAdapter(Context context, List<StoreBuyBean> mItemDataList) {
        super(context, mItemDataList);
        this.context = context;
        sp = LSharePreference.getInstance(context);
    }

    class ViewHolder extends BaseViewHolder {
        public TextView name;
        public TextView distance;
        public TextView address;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.store_buy_name);
            distance = (TextView) itemView.findViewById(R.id.store_buy_distance);
            address = (TextView) itemView.findViewById(R.id.store_buy_address);
        }
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, int position, List<StoreBuyBean> mItemDataList) {
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        final StoreBuyBean bean = mItemDataList.get(position);

        viewHolder.name.setText(bean.storage_name);
        // TextUtils.isEmpty treats null and "" alike, so both show 未知; a distance of "3.2" shows
        // as 3.2km, with no rounding or unit conversion.
        if(TextUtils.isEmpty(bean.distance)){
            viewHolder.distance.setText("未知");
        }else{
            viewHolder.distance.setText(bean.distance+"km");
        }

        viewHolder.address.setText(bean.address);

    }

    @Override
    public View createView(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the row root's layout width and height attributes are not
        // applied from a container.
        View view = View.inflate(context, R.layout.store_buy_item, null);

        return view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        BaseViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
}

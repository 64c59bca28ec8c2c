/*
 * Lists red packets and keeps a selection total over the same list it displays. Every row is
 * styled by the adapter-wide type flag, not by the item. countSelectList walks the list,
 * collecting entries whose hasSelect flag is set and summing their gift_money, and getSelectList
 * exposes the collected entries. The list is empty and the total null until countSelectList has
 * run.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.PacketBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  我的红包Adapter
 */
public class PacketAdapter extends MBaseAdapter<PacketBean> {
    private Context mContext;
    private List<PacketBean> giftList = new ArrayList<>();
    private List<PacketBean> selectList = new ArrayList<>();
    private PacketBean selbean = new PacketBean();
    private Float totalGiftMoney;
    private String type;
    private String edit;
    private Handler mhandler;


    public PacketAdapter(Context context, List<PacketBean> mItemDataList,String type) {
        super(context, mItemDataList);
        this.mContext = context;
        // Keeps the caller's list itself, so hasSelect changes the caller makes on its items are
        // seen by countSelectList.
        this.giftList = mItemDataList;
        this.type=type;

    }

    public PacketAdapter(Context context, List<PacketBean> mItemDataList, String type, String edit, Handler handler) {
        super(context, mItemDataList);
        this.mContext = context;
        this.edit=edit;
        this.type=type;
        this.giftList = mItemDataList;
        this.mhandler =handler;



    }
    @Override
    public void showData(final BaseViewHolder baseViewHolder, int position, final List<PacketBean> mItemDataList) {


        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        final PacketBean bean = mItemDataList.get(position);
        // Only the exact string "1" picks black text and the used background; null or any other
        // type gets the other colour and background.
        if("1".equals(type)){
            viewHolder.money.setTextColor(mContext.getResources().getColor(R.color.common_black));
            viewHolder.packetLayout.setBackgroundResource(R.drawable.bg_used_packet);
        }else{
            viewHolder.money.setTextColor(mContext.getResources().getColor(R.color.color_login_btn));
            viewHolder.packetLayout.setBackgroundResource(R.drawable.bg_using_packet);
        }
        viewHolder.money.setText(bean.gift_money+"元红包");
        viewHolder.time.setText("有效期"+bean.start_time+"-"+bean.end_time);

    }

    /**
     * Recomputes from scratch on each call, so repeated calls do not double count; two selected
     * packets with gift_money "5" and "10.5" leave two entries and a total of 15.5. A null or
     * non-numeric gift_money makes Float.valueOf throw and stops the walk.
     */
    protected void countSelectList() {
        selectList.clear();
        totalGiftMoney = 0.0f;
        for (PacketBean bean : giftList) {
            if (bean.hasSelect) {
                selectList.add(bean);
                totalGiftMoney += Float.valueOf(bean.gift_money);
            }
        }


    }


    @Override
    public View createView(ViewGroup parent, int viewType) {

        View view = View.inflate(mContext, R.layout.packet_item, null);

        return view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        BaseViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    private class ViewHolder extends BaseViewHolder {
        private TextView money;
        private TextView time;
        private TextView select;
        private LinearLayout packetLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            money = (TextView) itemView.findViewById(R.id.packet_money);
            time = (TextView) itemView.findViewById(R.id.packet_time);
            select = (TextView) itemView.findViewById(R.id.packet_select);
            packetLayout= (LinearLayout) itemView.findViewById(R.id.packet_layout);
        }
    }

    /**
     * Returns the live list, which the next countSelectList clears and refills in place.
     */
    public List<PacketBean> getSelectList(){
        return selectList;
    }

    public PacketBean getSelbean(){ return selbean; }
}

/*
 * Binds orders to rows showing time, state, discount, amount paid, a nested list of the order's
 * goods and one action button. The type string given at construction applies to every row: it
 * picks the button's label and decides whether a tap does anything. Only for type "20" does the
 * button post a Message to the handler. The message carries the order id, the row position and the
 * type, so the receiver can act on the order and find its row.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.common.FullyLinearLayoutManager;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.bridalix.bcmp.response.bean.OrderBean;

import java.util.List;

public class OrderAdapter extends MBaseAdapter<OrderBean> {
    private Boolean ver = false;
    /**
     * Order status code for the whole list, fixed for the adapter's lifetime.
     */
    private String type;
    private Context context;
    private Handler myHandler;

    public OrderAdapter(Context context, List<OrderBean> list, String type, Handler handler) {
        super(context, list);
        this.context = context;
        this.myHandler = handler;
        this.type = type;
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, final int i, List<OrderBean> mItemDataList) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        final OrderBean orderBean = mItemDataList.get(i);
        viewHolder.orderTime.setText(orderBean.add_time);
        viewHolder.orderType.setText(orderBean.order_state);
        // Shows the voucher amount, e.g. voucher_price "5" gives "已优惠：￥5元"; the paid amount below
        // follows the same pattern.
        viewHolder.orderNum.setText("已优惠：￥"+orderBean.voucher_price+"元");
        viewHolder.orderMoney.setText("实付款：￥"+orderBean.order_amount+"元");
        // The nested list of the order's goods gets its layout manager and adapter again on every
        // bind; its divider is added only on the first bind of the row.
        viewHolder.recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        if (viewHolder.recyclerView.getItemDecorationCount() == 0) {
            viewHolder.recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .size(1)
                    .colorResId(R.color.line)
                    .build());
        }
        OrderItemAdapter orderItemAdapter = new OrderItemAdapter(context,orderBean.goods);
        viewHolder.recyclerView.setAdapter(orderItemAdapter);
        // Each check asks whether the literal ends with type rather than whether they are equal,
        // and the first match wins. For type "30", "10" and "20" fail and "30" passes, giving
        // "确认收货". Types "40" and "50" both give "删除订单". When no branch matches, the label keeps
        // the text it already had.
        if("10".endsWith(type)){
            viewHolder.orderAct.setText("去付款");
        }else if("20".endsWith(type)){
            viewHolder.orderAct.setText("查看详情");
        }else if("30".endsWith(type)){
            viewHolder.orderAct.setText("确认收货");
        }else if("40".endsWith(type)){
            viewHolder.orderAct.setText("删除订单");
        }else if("50".endsWith(type)){
            viewHolder.orderAct.setText("删除订单");
        }
        // For any type other than "20" the tap does nothing.
        viewHolder.orderAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("20".equals(type)) {
                    Message message = new Message();
                    // order_id must be a decimal int string, or parseInt throws. arg2 is the row
                    // position captured at bind time, and what is always 20 here.
                    message.arg1 = Integer.parseInt(orderBean.order_id);
                    message.arg2 = i;
                    message.what = Integer.parseInt(type);
                    myHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        View convertView = View.inflate(context, R.layout.order_item,null);
        return convertView;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Looks up each view of order_item once. orderAct is the action button and recyclerView holds
     * the order's goods.
     */
    public final class ViewHolder extends BaseViewHolder{
        public TextView orderTime;          //订单时间
        public TextView orderMoney;         //实付款
        public TextView orderNum;           //已优惠。
        public TextView orderType;          //订单状态
        public TextView orderId;
        public TextView orderAct;
        public RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            orderTime = (TextView) view.findViewById(R.id.order_time);
            orderMoney = (TextView) view.findViewById(R.id.order_total_price);
            orderNum = (TextView) view.findViewById(R.id.order_total_gift);
            orderType = (TextView) view.findViewById(R.id.order_type);
            orderAct = (TextView) view.findViewById(R.id.go_pay_order);
            recyclerView = (RecyclerView) view.findViewById(R.id.order_item_recycler);
        }
    }
}

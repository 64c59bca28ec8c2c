/*
 * Fills flash-sale rows from SeckillGoods items. createView inflates the row and createViewHolder
 * wraps it in the inner ViewHolder. showData casts the holder it gets to that ViewHolder, so it
 * depends on holders made by createViewHolder. For each row it shows the image, name and both
 * prices, the sold percentage with a proportional bar, a button whose text and colors follow the
 * item's state, and a hot badge.
 */
package com.bridalix.bcmp.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.SeckillBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

public class SeckillAdapter extends MBaseAdapter<SeckillBean.SeckillGoods> {
    private ImageLoader imageLoader;
    private Context context;

    /**
     * The context is kept for inflating rows and reading colors. The image loader comes from the
     * application singleton.
     */
    public SeckillAdapter(Context context, List<SeckillBean.SeckillGoods> listBeanss) {
        super(context, listBeanss);
        this.context = context;
        imageLoader = MApplication.getInstance().getImageLoader();
    }

    @Override
    public void showData(BaseViewHolder baseViewHolder, int position, List<SeckillBean.SeckillGoods> itemDataList) {
        ViewHolder holder = (ViewHolder) baseViewHolder;
        SeckillBean.SeckillGoods item = itemDataList.get(position);
        imageLoader.displayImage(item.goods_image, holder.seckillimg);
        holder.seckillname.setText(item.goods_name);
        holder.seckillprice.setText(item.xianshi_price);
        holder.seckillnprice.setText(item.goods_price);
        // Example: 30 sold of 120 gives 0.25.
        float total = soldShare(item);
        // The share is scaled to a percentage and rounded half up to two decimals. 0.25 becomes
        // 25.0, and 1 of 3 gives 33.33, so the label reads 已抢购33.33%.
        total = new BigDecimal(total * 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        holder.seckillpercent.setText("已抢购" + total + "%");
        holder.seckillnum.setText("已抢" + item.goods_sale + "件");
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // With UNSPECIFIED specs on both axes, the measured size is the frame's natural content
        // size.
        holder.frame.measure(w, h);
        int width = holder.frame.getMeasuredWidth();
        float share = soldShare(item);
        // The bar is 300 pixels at 100 percent sold. A share of 0.25 gives 75, and the int cast
        // drops any fraction. An unparsable or zero storage gives share 0 and a zero-width bar.
        float barWidth = 300 * share;
        holder.seckillpercentImg.setWidth((int) barWidth);
        // Only states "1" to "4" change the button. Any other value leaves the text and colors
        // from the row's previous binding. States "3" and "4" set no text color, so the color from
        // an earlier binding stays.
        if ("1".equals(item.state)) {
            holder.seckillAction.setText("即将开秒");
            holder.seckillAction.setBackgroundResource(R.color.seckill_btn);
            holder.seckillAction.setTextColor(context.getResources().getColor(R.color.common_white));
        } else if ("2".equals(item.state)) {
            holder.seckillAction.setText("马上抢");
            holder.seckillAction.setTextColor(context.getResources().getColor(R.color.seckill_text_color));
            holder.seckillAction.setBackgroundResource(R.color.seckill_btn_start);

        } else if ("3".equals(item.state)) {
            holder.seckillAction.setText("已售罄");
            holder.seckillAction.setBackgroundResource(R.color.grey_bg);

        } else if ("4".equals(item.state)) {
            holder.seckillAction.setText("秒杀结束");
            holder.seckillAction.setBackgroundResource(R.color.grey_bg);
        }

        if ("1".equals(item.hot)) {
            holder.wineStatus.setText("热销");
            holder.wineStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between hot and normal items.
            holder.wineStatus.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * goods_sale over goods_storage; 0 when either is not a number or the storage is 0.
     */
    private static float soldShare(SeckillBean.SeckillGoods item) {
        try {
            // Dividing two floats never throws. Zero storage gives Infinity, or NaN when sales are
            // also zero, and the next line turns both into 0.
            float share = Float.parseFloat(item.goods_sale) / Float.parseFloat(item.goods_storage);
            return Float.isNaN(share) || Float.isInfinite(share) ? 0 : share;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so attributes that need a parent ViewGroup are not
        // resolved at inflation time.
        View view = View.inflate(context, R.layout.seckill_list_item, null);
        return view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        BaseViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Inner, not static, so each instance holds a reference to the adapter.
     */
    class ViewHolder extends BaseViewHolder {
        public ImageView seckillimg;
        public TextView seckillpercent;
        public TextView seckillnum;

        public TextView wineStatus;
        public TextView seckillname;
        public TextView seckillAction;
        public TextView seckillprice;
        public TextView seckillnprice;
        /**
         * This TextView is used as a progress bar. showData sets its pixel width to the sold share
         * of 300.
         */
        public TextView seckillpercentImg;
        public TextView frame;

        public ViewHolder(View itemView) {
            super(itemView);
            seckillimg = (ImageView) itemView.findViewById(R.id.seckill_img);
            seckillname = (TextView) itemView.findViewById(R.id.seckill_wine_name);
            seckillprice = (TextView) itemView.findViewById(R.id.wine_price_profits);
            seckillnprice = (TextView) itemView.findViewById(R.id.wine_price);
            seckillAction = (TextView) itemView.findViewById(R.id.seckill_action);
            seckillpercent = (TextView) itemView.findViewById(R.id.seckill_percent);
            seckillpercentImg = (TextView) itemView.findViewById(R.id.seckill_percent_img);
            // frame is measured in showData before the bar width is set.
            frame = (TextView) itemView.findViewById(R.id.frame);
            seckillnum = (TextView) itemView.findViewById(R.id.seckill_num);
            wineStatus = (TextView) itemView.findViewById(R.id.wine_status);

        }
    }
}

/*
 * Shows the cells of one category's child grid and handles taps on them. Two lists are kept:
 * mList, the list the grid starts with, and lList, the full child list. A tap on the "更多" cell
 * swaps the grid to lList and a tap on "收起" swaps it back to mList. A tap on any other cell opens
 * GoodsListActivity. The named cells "低价扫货" and "热销商品" pass an order extra instead of a category
 * id.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.GoodsListActivity;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.response.bean.ClassifyBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassifyGridAdapter extends MBaseAdapter<ClassifyBean> {

		private Context context;
		
		private ImageLoader imageLoader;
		
		/**
		 * mList is the starting list and lList the full one, both stored as passed in.
		 */
		private List<ClassifyBean> mList,lList;

	    public ClassifyGridAdapter(Context context, List<ClassifyBean> list, List<ClassifyBean> LongList) {
	        super(context, list);
	        
	        this.context=context;
	        
	        this.mList = list;
	        
	        this.lList = LongList;
	        
	        imageLoader = MApplication.getInstance().getImageLoader();
	    }
	    

		@Override
		public void showData(BaseViewHolder viewHolder, int position,final List<ClassifyBean> mItemDataList) {
			ClassifyGridViewholder holder = (ClassifyGridViewholder) viewHolder;
			
			final ClassifyBean bt = mItemDataList.get(position);
			
			// Binding is skipped for a null item or for a cell whose layout lacks the title view.
			if(bt!=null && holder.title!=null){
				
				holder.title.setText(bt.class_name);
				if("收起".equals(bt.class_name)){
					holder.img.setBackgroundResource(R.drawable.classify_up);
					holder.title.setTextColor(context.getResources().getColor(R.color.common_orange));
				}else if("更多".equals(bt.class_name)){
					holder.img.setBackgroundResource(R.drawable.classify_down);
					holder.title.setTextColor(context.getResources().getColor(R.color.common_orange));
				}else{
					// Clearing the background resource and resetting the colour stops a recycled
					// cell from keeping the arrow icon and orange text of a toggle cell.
					holder.img.setBackgroundResource(0);
					holder.title.setTextColor(Color.BLACK);
				}
				
				// A new listener replaces the one from the cell's previous bind. bt is captured,
				// so the tap acts on the item bound now.
				holder.title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if("更多".equals(bt.class_name)){
							
							// setList on the base adapter replaces the backing data, and
							// notifyDataSetChanged redraws the grid with the longer list.
							getAdapter().setList(lList);
							notifyDataSetChanged();
							
						}else if("收起".equals(bt.class_name)){
							
							getAdapter().setList(mList);
							notifyDataSetChanged();
							
						}else if("低价扫货".equals(bt.class_name)){
							
							Intent intent = new Intent(context,GoodsListActivity.class);
							// These two cells open the goods list by an order value ("1" or "4")
							// rather than by gc_id.
							intent.putExtra("order", "1");
							intent.putExtra("title", bt.class_name);
							context.startActivity(intent);
							
						}else if("热销商品".equals(bt.class_name)){
						
							
							Intent intent = new Intent(context,GoodsListActivity.class);
							intent.putExtra("order", "4");
							intent.putExtra("title", bt.class_name);
							context.startActivity(intent);
							
						}else{
							
							Intent intent = new Intent(context,GoodsListActivity.class);
							intent.putExtra("gc_id", bt.gc_id);
							intent.putExtra("title", bt.class_name);
							context.startActivity(intent);
							
						}
						
						
						
					}
				});
				
			}

		}


		@Override
		public View createView(ViewGroup viewGroup, int position) {
			return View.inflate(context, R.layout.classify_grid_item, null);
		}


		@Override
		public BaseViewHolder createViewHolder(View view) {
			return new ClassifyGridViewholder(view);
		}

		class ClassifyGridViewholder extends BaseViewHolder {
			public TextView title;
			public ImageView img;

			public ClassifyGridViewholder(View itemView) {
				super(itemView);
				title = (TextView) itemView.findViewById(R.id.gridview_item_button);
				img = (ImageView) itemView.findViewById(R.id.gridview_item_image);

			}

		}
	}

/*
 * Binds each top-level category row: its image and name, plus a nested grid of second-level
 * categories run by ClassifyGridAdapter. showData trims the children to class_show_num entries and
 * appends a "更多" cell when there are more. The grid gets both that list and the full child list,
 * so it can switch between them.
 */
package com.bridalix.bcmp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.viewholder.ClassifyListViewholder;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.base.adapter.MBaseAdapter;
import com.bridalix.bcmp.common.FullyGridLayoutManager;
import com.bridalix.bcmp.response.bean.ClassifyBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler分类listAdapter
 * 
 * 
 */
public class ClassifyAdapter extends MBaseAdapter<ClassifyBean> {
	private Context context;
	private ImageLoader imageLoader;



	public ClassifyAdapter(Context context, List<ClassifyBean> list) {
		super(context, list);
		
		this.context = context;
		
		imageLoader = MApplication.getInstance().getImageLoader();

	}

	

	@Override
	public void showData(BaseViewHolder viewHolder, int position, final List<ClassifyBean> mItemDataList) {
		// 正常item绑定数据
		ClassifyListViewholder holder = (ClassifyListViewholder)viewHolder;
		ClassifyBean bean = mItemDataList.get(position);
		// 图片 标题
		imageLoader.displayImage(bean.class_image_url, holder.img);
		holder.title.setText(bean.class_name);
		
		// 二级分类
		List<ClassifyBean> shownList = new ArrayList<ClassifyBean>();
		// An empty class_show_num means no limit, so the grid shows every child and shares the
		// bean's own list.
		if(TextUtils.isEmpty(bean.class_show_num)){
			
			shownList = bean.child_class2;
			
		}else{
			
			// With no children, shownList stays the fresh empty list.
			if(!(bean.child_class2.size() == 0)){
				// Example: class_show_num "3" with 5 children gives children 0-2 plus a "更多" item,
				// 4 cells in all. With 3 or fewer children the full list is used as it is. A
				// non-numeric value makes parseInt throw NumberFormatException.
				if(Integer.parseInt(bean.class_show_num) < bean.child_class2.size()){
					for(int k=0;k<Integer.parseInt(bean.class_show_num);k++){
						shownList.add(bean.child_class2.get(k));
					}
					ClassifyBean moreItem = new ClassifyBean();
					moreItem.class_name = "更多";
					shownList.add(moreItem);
				}else{
					shownList = bean.child_class2;
				}
			}
			
		}

		// A new grid adapter and layout manager are made on every bind, so a recycled row starts
		// again from the trimmed list.
		ClassifyGridAdapter gridAdapter = new ClassifyGridAdapter(context, shownList, bean.child_class2);

		FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 4);
		manager.setOrientation(FullyGridLayoutManager.VERTICAL);
		holder.detail.setLayoutManager(manager);
		holder.detail.setAdapter(gridAdapter);
		
	}

	@Override
	public View createView(ViewGroup viewGroup, int position) {
		return View.inflate(context, R.layout.classify_list_item, null);
	}

	@Override
	public BaseViewHolder createViewHolder(View view) {
		return new ClassifyListViewholder(view);
	}
}

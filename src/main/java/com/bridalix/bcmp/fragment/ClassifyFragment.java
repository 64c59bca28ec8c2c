/*
 * Shows a category list in a RecyclerView, fetched by a POST to the goods_class action on the
 * server address stored in preferences under Common.SERVER_URL. Once the activity exists,
 * onActivityCreated builds the search title bar, binds the views and starts a load, and refresh
 * repeats that load. The response callback may append a "收起" entry to child lists, then hands the
 * list to progressData. progressData creates the adapter on the first data and reuses it after
 * that.
 */
package com.bridalix.bcmp.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.ClassifyAdapter;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.fragment.LFragment;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.FullyLinearLayoutManager;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.bean.ClassifyBean;
import com.bridalix.bcmp.response.callback.ClassifyCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.SearchTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ClassifyFragment extends LFragment {
	
	private SearchTitleBar titleBar;
	private RecyclerView classify_list;
	private AloadingView pageLoading;
	private ClassifyAdapter classifyAdapter;
	private LSharePreference sp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_classify, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// sp must be set before pageLoad, because requestData reads the server URL from it.
		sp = LSharePreference.getInstance(mActivity);
		initTitleBar();
		initView();
		pageLoad();
	}

	private void initTitleBar(){
		titleBar = new SearchTitleBar(mActivity, getView());
	}

	private void initView(){
		// Views are looked up through the hosting activity rather than this fragment's root, so
		// these ids must be reachable from the activity's view tree.
		classify_list = (RecyclerView) mActivity.findViewById(R.id.classify_list);
		classify_list.setLayoutManager(new FullyLinearLayoutManager(mActivity));
		pageLoading = (AloadingView) mActivity.findViewById(R.id.page_loading);
	}

	private void pageLoad(){
		pageLoading.showLoading();
		requestData();
	}
	private void requestData(){
		complete();
		String url = sp.getString(Common.SERVER_URL) + "/index.php?act=goods_class";
		// The params map stays empty, so the request carries no form fields.
		Map<String,String > params = new HashMap<String, String>();
		OkHttpUtils
			.post()
			.url(url)
			.params(params)
			.build()
			.execute(new ClassifyCallback() {
				
				@Override
				public void onResponse(LMessage response) {
					complete();
					if(response.getWhat() == 200){
						List<ClassifyBean> list = response.getList();
						for(int i = 0; i < list.size(); i++){
							// For each category whose class_show_num is set, one extra item named
							// "收起" is added to the end of child_class2 when that number is smaller
							// than the child count. Example: "4" with 6 children gives 7 entries,
							// while "6" with 6 children leaves the list unchanged. A non-numeric
							// value makes parseInt throw inside this callback.
							if(!TextUtils.isEmpty(list.get(i).class_show_num)){
								if(Integer.parseInt(list.get(i).class_show_num) < list.get(i).child_class2.size()){
									ClassifyBean collapseItem = new ClassifyBean();
									collapseItem.class_name = "收起";
									list.get(i).child_class2.add(collapseItem);
								}
							}
						}
						progressData(list);
					}else{
						// Any status other than 200 shows the server's message as a toast and
						// leaves the list as it was.
						T.ss(response.getStr());
					}
				}
				
				@Override
				public void onError(Call call, Exception e) {
					complete();
					T.ss(e.getMessage());
				}
			});
	}
	
	private void progressData(List<ClassifyBean> data){
		// An empty list returns early, so the categories shown before stay on screen.
		if( data.size() == 0 ){return; }
		// The adapter is built once. Later loads pass the new list through its
		// getAdapter().setList and redraw.
		if(classifyAdapter == null){
			classifyAdapter = new ClassifyAdapter(mActivity, data);
			classify_list.setAdapter(classifyAdapter);
		}else{
			classifyAdapter.getAdapter().setList(data);
			classifyAdapter.notifyDataSetChanged();
		}
	}

	private void complete(){
		// The null check lets this run even before initView has bound the loading view.
		if(pageLoading != null){
			pageLoading.showContent();
		}
	}
	public void refresh() {
		pageLoad();
	}	
}

/*
 * Abstract RecyclerView adapter that keeps its items in an LAdapters holder and hands counting and
 * ids to it. onCreateViewHolder calls the subclass's createView and then createViewHolder.
 * onBindViewHolder passes the position and the holder's full list to showData. It also has the
 * same stored-login expiry check as the base activity and fragment.
 */
package com.bridalix.bcmp.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.utils.LSharePreference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>基类adapter，可以处理多种类型；</p>
 */
public abstract class MBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder>{
	private LSharePreference sp;

	private LAdapters<T> mAdapter;
	
	protected ArrayList<T> mItemDataList = new ArrayList<T>();
	/**
	 * All three constructors go through initAdapter; arguments that are left out default to a null
	 * list and no async image loading.
	 */
	public MBaseAdapter(Context context){
		initAdapter(context, null,false);
	}
	public MBaseAdapter(Context context,List<T> list){
		initAdapter(context, list,false);
	}
	public MBaseAdapter(Context context,List<T> list,boolean aysncImage){
		initAdapter(context, list,aysncImage);
	}
	
	@SuppressWarnings("unchecked")
	private void initAdapter(Context context,List<T> list,boolean aysncImage){
		//初始化sp
		sp = LSharePreference.getInstance(context);
		mAdapter = new LAdapters<T>(context, list,aysncImage);
	}
	
	/**
	 * 返回adapter数据集
	 */
	public LAdapters<T> getAdapter(){
		return mAdapter;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		long id = 0;
		// The guard returns id 0 when no holder exists.
		if(mAdapter!=null){
			id = mAdapter.getItemId(position);
		}
		return id;
	}


	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		int count = 0;
		if(mAdapter!=null){
			count = mAdapter.getCount();
		}
		return count;
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(BaseViewHolder viewHolder, int pos) {
		// Unlike the count and id methods, this has no null guard, and showData gets the adapter
		// position (named type in its signature), not the view type.
		showData(viewHolder,pos,mAdapter.getList());
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = createView(viewGroup, type);
		BaseViewHolder viewHolder = createViewHolder(view);
		return viewHolder;
	}
	public abstract View createView(ViewGroup viewGroup, int type);
	
	public abstract BaseViewHolder createViewHolder(View view);

	/**
	 * The int given here is the item position, so implementations index list with it to fetch the
	 * item to show.
	 */
	public abstract void showData(BaseViewHolder viewHolder,int type,List<T> list);

	//验证用户登录
	public boolean checkLogin(){
		Boolean loggedIn = false;
		if (!TextUtils.isEmpty(sp.getString(Common.SP_LOGIN_KEY, ""))) {
			//当前时间
			long currentTime = System.currentTimeMillis();

			//1、当前时间戳(秒)
			long currentSeconds  = TimeUnit.MILLISECONDS.toSeconds(currentTime);
			//2、过期时间
			if(TextUtils.isEmpty(sp.getString(Common.SP_EXPIRED_TIME))){
				loggedIn =false;
			}else{
				// Throws NumberFormatException if the stored expiry is not a decimal number.
				long expiredTime = Long.parseLong(sp.getString(Common.SP_EXPIRED_TIME, ""));
				if (currentSeconds < expiredTime) {
					loggedIn = true;
				}else{
					loggedIn = false;
					// Wipes all preferences on expiry, so the session ends for every screen that
					// shares this storage.
					sp.clearAll();
				}
			}
		} else {
			loggedIn = false;
		}
		return loggedIn;
	}

}

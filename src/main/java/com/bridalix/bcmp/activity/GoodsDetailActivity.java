/*
 * Shows one product's detail page. onCreate builds the title bar, a two-tab pager (an intro web
 * page and an evaluation page) with a sliding indicator, and then posts a goods_detail request.
 * Its response fills the text fields, the image carousel and its dots, the intro WebView, the
 * favourite icon and the seckill panel. The favourite, buy and add-to-cart buttons each check the
 * login first, and otherwise open LoginActivity. Their requests carry the stored login key and
 * goods_id. The carousel's auto-scroll runs through GoodsDetailViewpageImageHandler messages that
 * the carousel's page listener posts.
 */
package com.bridalix.bcmp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.MyViewPagerAdapter;
import com.bridalix.bcmp.advtextswitcher.Switcher;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.CustomViewPager;
import com.bridalix.bcmp.common.GoodsDetailViewpageImageHandler;
import com.bridalix.bcmp.common.MyNewViewPagerAdapter;
import com.bridalix.bcmp.loadingview.AloadingView;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.bean.GoodsBean;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.response.callback.GoodsDetailCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class GoodsDetailActivity extends LActivity implements View.OnClickListener {
	private TitleBar titleBar;
	//商品id
	private String goods_id;
	//价格
	private TextView winePrice,secNorPrice;
	private TextView secPrice,secNum;
	private LinearLayout secProLyt;
	private TextView secPro,secProTxt;
	/**
	 * Takes the measured width of secNorPrice in progressData, so the two views are the same
	 * width.
	 */
	private TextView secNorPriceLine;
	//商品详细
	private GoodsBean bean;
	//名字
	private TextView wineName;
	//红包
	private TextView winePacket;
	//多买优惠
	private TextView wineProfit;
	private TextView addCart;
	private TextView brand;
	//收藏
	private TextView favo_txt;
	//菜单
	private LinearLayout favo_lyt,profitsLayout,packetLayout,allLayout;
	/**
	 * 秒杀
	 */
	private LinearLayout secLayout;
	
	private TextView buy;
	private AloadingView pageLoading;
	private LSharePreference sp;
	private CustomViewPager viewPager;
	private List<View> views;
	/**
	 * Half the screen width in pixels, set by initImageView, and the distance the tab indicator
	 * moves per tab; currIndex is the tab it now sits on.
	 */
	private int offset = 0;
	private int currIndex = 0;
	//滚动条
	private ImageView imageView;
	private WebView webView;
	private Switcher switcher;
	private View introView;
	private View evaView;
	/**
	 * drawable marks the product as a favourite (is_fav "1") and drawable2 marks it as not one;
	 * onCreate sets their bounds because setCompoundDrawables draws with the bounds it is given.
	 */
	private Drawable drawable,drawable2;
	//图片
	public CustomViewPager mViewPager;
	private MyViewPagerAdapter myViewPagerAdapter;
	/**
	 * Holds the activity only through a WeakReference; it receives the MSG_UPDATE_IMAGE,
	 * MSG_PAGE_CHANGED and MSG_KEEP_SILENT messages posted in this class.
	 */
	public GoodsDetailViewpageImageHandler handler = new GoodsDetailViewpageImageHandler(
			new WeakReference<GoodsDetailActivity>(GoodsDetailActivity.this));
	private ImageLoader iLoader;
	// 对应广告图数据的View集合
	private List<View> mViews = new ArrayList<View>();
	// 对应指示圆点的容器
	private LinearLayout mViewDotLayout;
	/**
	 * Number of carousel images, set from the response and used as the modulus for dot selection;
	 * 0 until data arrives.
	 */
	private int point=0;
	// 当前选中的view
	private ImageView mCurSelectedImgView;
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		sp=LSharePreference.getInstance(this);
		iLoader=MApplication.getInstance().getImageLoader();
		drawable=getResources().getDrawable(R.drawable.icon_me_favo);
		drawable2=getResources().getDrawable(R.drawable.icon_favo);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		// initView must run before requestData, because the response callback writes into the
		// views it looks up.
		initTitleBar();
		initView();
		
		requestData();
		
	}
	
	
	
	
	private void initTitleBar() {
		// Binds to the first child of the content frame, which is the root of the layout set in
		// onCreate, so setContentView must come first.
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("商品详情");
		titleBar.initLeftBtn("", R.drawable.back_arrow, null);
	}
	
	
	private void initView(){
		
		wineName=(TextView) findViewById(R.id.goods_detail_wine_name);
		winePrice=(TextView) findViewById(R.id.goods_detail_wine_price);
		winePacket=(TextView) findViewById(R.id.goods_detail_packet);
		wineProfit=(TextView) findViewById(R.id.goods_detail_profits);
		brand=(TextView) findViewById(R.id.goods_detail_wine_brand);
		favo_txt=(TextView) findViewById(R.id.favo_txt);
		profitsLayout=(LinearLayout) findViewById(R.id.profits_layout);
		packetLayout=(LinearLayout) findViewById(R.id.packet_layout);
		secLayout=(LinearLayout) findViewById(R.id.seckill_layout);
		allLayout=(LinearLayout) findViewById(R.id.all_layout);
		favo_lyt=(LinearLayout) findViewById(R.id.favo_lyt);
		favo_lyt.setOnClickListener(this);
		addCart=(TextView) findViewById(R.id.gd_add_cart);
		pageLoading=(AloadingView) findViewById(R.id.page_loading);
		buy=(TextView) findViewById(R.id.goods_detail_buy);
		addCart.setOnClickListener(this);
		buy.setOnClickListener(this);
		
		secPrice=(TextView) findViewById(R.id.seckill_price);
		secNorPrice=(TextView) findViewById(R.id.seckill_nor_price);
		secNum=(TextView) findViewById(R.id.seckill_num);
		secProLyt=(LinearLayout) findViewById(R.id.sec_pro_lyt);
		secPro=(TextView) findViewById(R.id.sec_pro);
		secProTxt=(TextView) findViewById(R.id.sec_pro_txt);
		secNorPriceLine=(TextView) findViewById(R.id.seckill_nor_price_line);
		
		// initImageView sets offset, which MyOnPageChangeListener needs once the tab pager is
		// live.
		initImageView();
		initViewPager();
	}
	
	public void initImageView() {
		imageView = (ImageView)findViewById(R.id.goods_detail_page_diver);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);//获取分辨率
        int screenW = dm.widthPixels;
        // The indicator is half the screen wide and 8 px high; on a 1080 px screen it is 540x8 and
        // offset is 540.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenW/2, 8);
        imageView.setLayoutParams(lp);
        offset = screenW/2;
		
	}

	
	private void initViewPager() {

		// Tab pager; it is not the carousel, which the overload initViewPager(String[]) sets up
		// later.
		viewPager = (CustomViewPager) findViewById(R.id.goods_detail_vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		introView = inflater.inflate(R.layout.good_detail_intro_layout, null);
		evaView = inflater.inflate(R.layout.good_detail_eva_layout, null);
		views.add(introView);
		views.add(evaView);
		myViewPagerAdapter = new MyViewPagerAdapter(views);
		viewPager.setAdapter(myViewPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The WebView lives inside the inflated intro page, so it is looked up in introView and
		// not in the activity layout.
		webView=(WebView) introView.findViewById(R.id.goods_detail_intro_webview);
	
	}

	

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// An empty or null goods_body_url falls back to a fixed page under the application service
		// URL.
		if (TextUtils.isEmpty(url)) {
			webView.loadUrl(MApplication.get().getAppServiceUrl()
					+ "html/weichat.html");

		} else {
			webView.loadUrl(url);
		}

		// Each link is loaded into this same WebView, and returning true marks the navigation as
		// handled here.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {

			}
		});
	}
	
	
	/**
	 * Fetches the product; when no login key is stored, the key param is left out so guests can
	 * still load the page. The goods id comes from the "gc_id" intent extra.
	 */
	private void requestData(){
		String url=sp.getString(Common.SERVER_URL)+"/index.php?act=member_goods&op=goods_detail";
		Map<String,String> params=new HashMap<String,String>();
		String key= sp.getString(Common.SP_LOGIN_KEY);
		if(!TextUtils.isEmpty(key)){
			params.put("key", sp.getString(Common.SP_LOGIN_KEY));
		}
		params.put("goods_id", getIntent().getStringExtra("gc_id"));
		
		OkHttpUtils.post().url(url).params(params).build().execute(new GoodsDetailCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				T.ss(e.getMessage());
			}

			@Override
			public void onResponse(LMessage response) {
				// 200 means success; any other code shows the response string as a toast.
				if(response.getWhat()==200){
					bean=(GoodsBean) response.getObj();
					// goods_id and bean stay null until this response arrives. Adding to cart,
					// the favourite and buying check for that.
					goods_id=bean.goods_id;
					progressData(bean);
				}else{
					T.ss(response.getStr());
				}
			}
		});
	}
	
	
	/**
	 * 处理数据
	 */
	private void progressData(GoodsBean bean){
		wineName.setText(bean.goods_name);
		winePrice.setText("￥"+bean.goods_price+"元");
		brand.setText("品牌:"+bean.goods_brand);
		if(bean.buymore!=null&&bean.buymore.size()!=0){
			profitsLayout.setVisibility(View.VISIBLE);
			// Only the first buymore tier is shown; a limit of 6 and a price of 88 give
			// "满6瓶,每瓶88元".
			wineProfit.setText("满"+bean.buymore.get(0).buymore_limit+"瓶,每瓶"+bean.buymore.get(0).buymore_price+"元");
		}else{
			profitsLayout.setVisibility(View.GONE);
		}
		// Any gift_money other than "0", null included, shows the packet row.
		if(!"0".equals(bean.gift_money)){
			packetLayout.setVisibility(View.VISIBLE);
			winePacket.setText("下单立反"+bean.gift_money+"元红包");
		}else{
			packetLayout.setVisibility(View.GONE);
		}
		// allLayout is hidden only when gift_money is "0" and buymore is null; an empty buymore
		// list hides only profitsLayout.
		if("0".equals(bean.gift_money)&&bean.buymore==null){
			allLayout.setVisibility(View.GONE);
		}
		
		initViewPager(bean.goods_images_arr);
		initWebView(bean.goods_body_url);
		
		if("1".equals(bean.is_fav)){
			favo_txt.setCompoundDrawables(drawable, null, null, null);
		}else{
			favo_txt.setCompoundDrawables(drawable2, null, null, null);
		}
		
		// The seckill panel needs type "seckill" and seckill_state "2"; in every other case the
		// plain price shows.
		if("seckill".equals(bean.type)&&"2".equals(bean.seckill_state)){
			secLayout.setVisibility(View.VISIBLE);
			winePrice.setVisibility(View.GONE);
			String html="<small>￥</small>"+bean.seckill_price;
			secPrice.setText(Html.fromHtml(html));
			secNorPrice.setText("￥"+bean.normal_price);
			// Measuring with UNSPECIFIED specs gives the width the text wants before any layout
			// pass has run.
			int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			secNorPrice.measure(w, h);
			int wh=secNorPrice.getMeasuredWidth();
			secNorPriceLine.setWidth(wh);
			secNum.setText("已抢"+bean.seckill_goods_sale+"件");
			// Share already sold. With 30 of 120 sold, f is 0.25 and the bar is 97 px (390 times
			// 0.25 is 97.5, truncated). Non-numeric strings make parseFloat throw
			// NumberFormatException.
			float f=Float.parseFloat(bean.seckill_goods_sale)/Float.parseFloat(bean.seckill_goods_num);
			float width=390*f;
			secPro.setWidth((int)width);
			
			// Rounds half up to a whole percent and subtracts it from 100; for f 0.125, 12.5
			// becomes 13 and the text is "剩余87%".
			BigDecimal b=new  BigDecimal(100*f);
			b=new BigDecimal(100).subtract(b.setScale(0, BigDecimal.ROUND_HALF_UP));
			secProTxt.setText("剩余"+b+"%");
			
		}else{
			secLayout.setVisibility(View.GONE);
			winePrice.setVisibility(View.VISIBLE);
		}
		
	}
	
	

	
	@Override
	public void onClick(View v) {
		// Each button checks checkLogin first and sends a logged-out user to LoginActivity.
		switch (v.getId()) {
		
		case R.id.favo_lyt:
			if(checkLogin()){
				// Nothing to mark before the detail has come in.
				if(bean==null) break;
				// The icon and bean.is_fav flip at once, without waiting for the server; a failed
				// request only shows a toast and does not revert them.
				if("0".equals(bean.is_fav)){
					addFavo();
					favo_txt.setCompoundDrawables(drawable, null, null, null);
					bean.is_fav="1";
				}else{
					delFavo();
					bean.is_fav="0";
					favo_txt.setCompoundDrawables(drawable2, null, null, null);
				}
			}else{
				Intent intent = new Intent();
				intent.setClass(GoodsDetailActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.goods_detail_buy:
			if(checkLogin()){
				if(bean==null) break;
				Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
				Bundle bundle = new Bundle();
				List<GoodsBean> list = new ArrayList<GoodsBean>();
				// goods_num is set to "1" on the shared bean itself, so the order screen receives
				// a single unit of this product.
				bean.goods_num="1";
				list.add(bean);
				// ArrayList is Serializable, so the cast holds; "ifcart" "0" goes along with it.
				bundle.putSerializable("datalist", (Serializable) list);
				bundle.putString("ifcart", "0");
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(GoodsDetailActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.gd_add_cart:
			if(checkLogin()){
				// goods_id is empty until the detail arrives, so a tap before then does nothing.
				if(!TextUtils.isEmpty(goods_id)){
					add2cart();
				}
			}else{
				Intent intent = new Intent();
				intent.setClass(GoodsDetailActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			
			
			
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Adds one unit; the success toast appears only when the server string is "1", and a 200 with
	 * any other string shows nothing.
	 */
	private void add2cart(){
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("key", sp.getString(Common.SP_LOGIN_KEY));
	    params.put("goods_id", goods_id);
	    params.put("buy_count", "1");
	    String url=sp.getString(Common.SERVER_URL)+"/index.php?act=member_cart&op=cart_add";
	    OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
	    	
			@Override
			public void onError(Call call, Exception e) {
				T.ss(e.getMessage());
			}
			@Override
			public void onResponse(LMessage response) {
				if (response.getWhat() == 200) {
					if("1".equals(response.getStr())){
						T.ss("添加成功");
					}
				} else {
					T.ss(response.getStr());
				}
			}
		});
	}
	
	
	
	/**
	 * Same response handling as add2cart: a toast only on "1", and the server string on any other
	 * status.
	 */
	private void addFavo(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", sp.getString(Common.SP_LOGIN_KEY));
		params.put("goods_id", goods_id); 
		String url=sp.getString(Common.SERVER_URL)+"/index.php?act=member_favorites&op=favorites_add";
		OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				T.ss(e.getMessage());
			}
			
			@Override
			public void onResponse(LMessage response) {
				if(response.getWhat()==200){
					if("1".equals(response.getStr())){
						T.ss("收藏成功");
					}
				}else{
					T.ss(response.getStr());
				}
			}
		});
	}
	
	private void delFavo(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", sp.getString(Common.SP_LOGIN_KEY));
		// The fav_id param carries the goods id.
		params.put("fav_id", goods_id); 
		String url=sp.getString(Common.SERVER_URL)+"/index.php?act=member_favorites&op=favorites_del";
		OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				T.ss(e.getMessage());
			}
			
			@Override
			public void onResponse(LMessage response) {
				if(response.getWhat()==200){
					if("1".equals(response.getStr())){
						T.ss("取消收藏");
					}
				}else{
					T.ss(response.getStr());
				}
			}
		});
		
	}
		
	
	/**
	 * 加载商品图片轮播及指示圆点
	 */
	private void initViewPager(String[] arr) {
		// point is set before the empty check, so an empty array leaves point at 0 and the old
		// carousel views in place; arr must be non-null.
		point=arr.length;
		mViewPager = (CustomViewPager) findViewById(R.id.goods_detail_view_page);
		if(arr.length==0){
			return;
		}
		// Clearing first keeps repeated calls from stacking old pages and dots.
		mViewPager.removeAllViews();
		mViews.clear();
		for (String s : arr) {
			mViews.add(createImageViewWithUrl(s));
		}
		

		mViewDotLayout = (LinearLayout) findViewById(R.id.goods_detail_page_dot_layout);
		mViewDotLayout.removeAllViews();
		// Each dot is the dimension plus 4 px square, with 4 px padding on every side.
		int width = (int) getResources().getDimension(R.dimen.index_adv_dot_width)+4;
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imgView = new ImageView(this);
			imgView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			imgView.setPadding(4, 4, 4, 4);
			imgView.setImageResource(R.drawable.icon_dot_nor);
			mViewDotLayout.addView(imgView);
		}
		

		// clickHandler is handed to the adapter for carousel pages.
		MyNewViewPagerAdapter viewPagerAdapter = new MyNewViewPagerAdapter(mViews,clickHandler);//点击效果在这里实现。
		mViewPager.setAdapter(viewPagerAdapter);
		// Auto-scroll only starts with two or more images: MSG_UPDATE_IMAGE is posted after
		// MSG_DELAY. A single image also turns off swiping.
		if(arr.length>1){
			
			mViewPager.setOnPageChangeListener(new OnPageChangeListener());
			mViewPager.setCurrentItem(0);
			handler.sendEmptyMessageDelayed(GoodsDetailViewpageImageHandler.MSG_UPDATE_IMAGE, GoodsDetailViewpageImageHandler.MSG_DELAY);
			// Lights the first dot, which also gives mCurSelectedImgView a value before the first
			// page change.
			setViewDotSelected(0);
		}else{
			mViewPager.setScrollble(false);
		}
		
	}
	
	
	/**
	 * createImageViewWithUrl
	 * 根据ImageView的链接创建ImageView
	 */
	protected ImageView createImageViewWithUrl(String fileUrl) {
		// ImageLoader.displayImage fetches asynchronously, so the view is returned at once and the
		// picture appears when it has loaded.
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setAdjustViewBounds(true);// 自动调整图片的属性
		iLoader.displayImage(fileUrl, imageView);
		return imageView;
	}
	
	/** 
	 * 选中被点击的指示圆点 
	 */ 
	protected void setViewDotSelected(int position) { 
			// position must be below the number of dots; the view is remembered so the next
			// selection can reset it to the normal dot.
			ImageView imageView = (ImageView) mViewDotLayout.getChildAt(position);
			// Caps the dot at the screen width.
			imageView.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth());
			imageView.setAdjustViewBounds(true);
			imageView.setImageResource(R.drawable.icon_dot_sel); 
			mCurSelectedImgView = imageView; 
	} 
	
	/**
	 * Carousel listener, registered only when there are two or more images.
	 */
	public class OnPageChangeListener implements ViewPager.OnPageChangeListener{  
	        @Override  
	        public void onPageSelected(int index) {//当页面被选中时调用  
	                // Forwards the selected page index to the handler as arg1 of MSG_PAGE_CHANGED.
	                handler.sendMessage(Message.obtain(handler, GoodsDetailViewpageImageHandler.MSG_PAGE_CHANGED, index, 0));
	                // Resets the previously lit dot before lighting the new one, so one dot at a
	                // time looks selected.
	                if (mCurSelectedImgView != null) 
	                    { 
	                	mCurSelectedImgView 
	                                    .setImageResource(R.drawable.icon_dot_nor); 
	                    } 
	                    // 以焦点图片数组的元素数量值为周期，刷新指示圆点的选中状态         
	                    setViewDotSelected(index % point); 
	        }  
	        @Override  
	        public void onPageScrolled(int arg0, float arg1, int arg2) {  
	                
	        }  
	        @Override  
	        public void onPageScrollStateChanged(int state) {//当页面滚动状态改变时调用  
	                switch (state) { 
	                // Idle re-posts the delayed scroll, and dragging sends MSG_KEEP_SILENT, so a
	                // user's swipe is not fought by the timer.
	                case ViewPager.SCROLL_STATE_IDLE: 
	                    handler.sendEmptyMessageDelayed(GoodsDetailViewpageImageHandler.MSG_UPDATE_IMAGE, GoodsDetailViewpageImageHandler.MSG_DELAY);//重新发送定时滚动消息         
	                    break; 

	            case ViewPager.SCROLL_STATE_DRAGGING:           
	                    handler.sendEmptyMessage(GoodsDetailViewpageImageHandler.MSG_KEEP_SILENT);//停止轮播的消息           
	                    break; 

	            default: 
	                    break; 
	            }          
	        }  
	        
	}
	
	/** 
	 * 定义ViewPager的页面改变监听器类，在这个监听器类改变页面滑动的动画特效 
	 */ 
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// Moves the indicator from the old tab to the new; with offset 540, going from tab 0
			// to 1 moves it from 0 to 540 px over 300 ms. currIndex is updated only after the
			// start point has been read.
			Animation animation = new TranslateAnimation(offset*currIndex, offset*arg0, 0, 0);
			currIndex = arg0;
			// setFillAfter keeps the indicator at its end position after the animation.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.setAnimation(animation);
		}
	}
	
	/**
	 * Created as a field initializer during activity construction, so it binds to the main
	 * thread's looper; both message cases return without action.
	 */
	private Handler clickHandler = new Handler() { 
		 
	    public void handleMessage(Message msg) { 
	        //根据msg处理click 
	        switch (msg.what) { 
	            case 1:// click事件 
	                
	            break; 
	 
	            case 2:// fling向左事件  //向左，上一张
	                break; 
	        } 
	    } 
	}; 

}

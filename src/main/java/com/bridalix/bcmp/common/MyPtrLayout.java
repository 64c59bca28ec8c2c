/*
 * Pull-to-refresh frame that installs a StoreHouseHeader from every constructor, so code and XML
 * inflation get the same header. The header draws a fixed text in the login-button color, padded
 * 15 dp from the top.
 */
package com.bridalix.bcmp.common;

import android.content.Context;
import android.util.AttributeSet;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.utils.CommonUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

public class MyPtrLayout extends PtrFrameLayout {

    private StoreHouseHeader mStoreHouseHeader;

    public MyPtrLayout(Context context) {
        super(context);
        initViews();
    }

    public MyPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {


        mStoreHouseHeader = new StoreHouseHeader(getContext());
        mStoreHouseHeader.setPadding(0, CommonUtil.dp2px(15), 0, 0);
        mStoreHouseHeader.initWithString("BCMP");
        mStoreHouseHeader.setTextColor(getResources().getColor(R.color.color_login_btn));
        // With this false, the refresh starts when the user releases the pull rather than as soon
        // as the pull distance is reached.
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        setHeaderView(mStoreHouseHeader);
        // Registering the header as a UI handler lets it animate with the pull progress and
        // refresh state.
        addPtrUIHandler(mStoreHouseHeader);
    }

}

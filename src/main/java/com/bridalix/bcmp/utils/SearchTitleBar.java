/*
 * Binds a search-style title bar inside an activity's layout: the constructor looks up its widgets
 * by id under rootView and makes both the search icon and the title text open SearchActivity.
 * Callers then set the title and configure the side buttons, where the left button's default
 * closes the hosting activity. The getters hand out the widgets for further changes.
 */
package com.bridalix.bcmp.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.activity.SearchActivity;

public class SearchTitleBar {
    private Activity mActivity= null;
    private Button leftBtn = null;
    private Button rightBtn = null;
    private TextView titleTxt = null;
    private ImageView search = null;
    private LinearLayout searchLyt = null;

    /**
     * rootView must contain the search title ids; findViewById returns null for a missing
     * search_btn or input_info, and the listener setup in initWidget then throws.
     */
    public SearchTitleBar(Activity act, View rootView){
        this.mActivity = act;
        initWidget(rootView);
    }

    private void initWidget(View rootView) {
        leftBtn = (Button)rootView.findViewById(R.id.search_title_left);
        rightBtn = (Button)rootView.findViewById(R.id.search_title_right);
        search = (ImageView)rootView.findViewById(R.id.search_btn);
        searchLyt = rootView.findViewById(R.id.input_info_layout);
        titleTxt = (TextView)rootView.findViewById(R.id.input_info);
        titleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts SearchActivity from the hosting activity with an explicit-class intent
                // and no extras.
                Intent intent = new Intent();
                intent.setClass(mActivity, SearchActivity.class);
                mActivity.startActivity(intent);
            }
        });
        // A view keeps only its latest click listener, so this replaces the empty one set above
        // and tapping the title also opens search.
        titleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, SearchActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    public void setTitle(String title) {
        titleTxt.setText(title);
    }


    /**
     * titleId is a string resource id, which the TextView resolves itself.
     */
    public void setTitle(int titleId) {
        titleTxt.setText(titleId);
    }

    /**
     * Always shows the button; resId above zero sets a left-side drawable, and zero or below
     * clears all drawables. For example, initLeftBtn(0, null) gives a bare button that finishes
     * the activity. With a null listener, the default ignores taps that
     * CommonUtil.isFastDoubleClick() flags.
     */
    public void initLeftBtn(int resId, View.OnClickListener onClickListener) {
        leftBtn.setVisibility(View.VISIBLE);
        if (resId > 0) {
            leftBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        } else {
            leftBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (onClickListener != null) {
            leftBtn.setOnClickListener(onClickListener);
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.isFastDoubleClick()){
                        mActivity.finish();
                    }
                }
            });
        }
    }

    /**
     * The drawable goes on the right side; a null listener leaves whatever listener the button
     * already had.
     */
    public void initRightBtn(int resId, View.OnClickListener onClickListener) {
        if (resId > 0) {
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        } else {
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        rightBtn.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            rightBtn.setOnClickListener(onClickListener);
        }
    }

    /**
     * The getters return the live widgets, so changes made through them show on screen.
     */
    public Button getLeftBtn() {
        return leftBtn;
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    public ImageView getImgView() {
        return search;
    }
    public TextView getTitleTxt() {
        return titleTxt;
    }

}

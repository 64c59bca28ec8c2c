/*
 * Wraps a plain title bar found under rootView: the constructor binds the left button, the right
 * text, the title text and the image by id, and callers then fill them through setTitle and the
 * two init methods. The left button falls back to closing the activity, and the getters give
 * access to each widget.
 */
package com.bridalix.bcmp.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.bcmp.R;

public class TitleBar {
    private Activity mActivity= null;
    private Button leftBtn = null;
    private TextView rightBtn = null;
    private TextView titleTxt = null;
    private ImageView imgView = null;

    /**
     * findViewById returns null for ids absent from rootView, and later setters on that widget
     * would then throw.
     */
    public TitleBar(Activity act, View rootView){
        this.mActivity = act;
        initWidget(rootView);
    }

    private void initWidget(View rootView) {
        leftBtn = (Button)rootView.findViewById(R.id.title_left);
        rightBtn = (TextView) rootView.findViewById(R.id.title_right);
        titleTxt = (TextView)rootView.findViewById(R.id.title_txt);
        imgView = (ImageView)rootView.findViewById(R.id.title_img);
    }

    public void setTitle(String title) {
        titleTxt.setText(title);
    }


    public void setTitle(int titleId) {
        titleTxt.setText(titleId);
    }


    /**
     * Null or empty text clears the label to "", so a second call can drop earlier text; resId
     * above zero puts an icon on the left, and otherwise drawables are cleared. A null listener
     * installs the default, which finishes the activity unless CommonUtil.isFastDoubleClick()
     * returns true.
     */
    public void initLeftBtn(String text, int resId, View.OnClickListener onClickListener) {
        leftBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            leftBtn.setText(text);
        } else {
            leftBtn.setText("");
        }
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
     * Unlike initLeftBtn, empty text keeps the previous label and a null listener keeps the
     * previous listener. For example, initRightBtn(null, 0, null) only shows the view and removes
     * its icons.
     */
    public void initRightBtn(String text, int resId, View.OnClickListener onClickListener) {
        rightBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            rightBtn.setText(text);
        }
        if (resId > 0) {
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        } else {
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (onClickListener != null) {
            rightBtn.setOnClickListener(onClickListener);
        }
    }

    public Button getLeftBtn() {
        return leftBtn;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    public ImageView getImgView() {
        return imgView;
    }
    public TextView getTitleTxt() {
        return titleTxt;
    }

}

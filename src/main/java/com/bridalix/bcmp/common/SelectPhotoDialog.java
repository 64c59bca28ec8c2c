/*
 * Shows a titled dialog with two buttons that are handed to caller-supplied listeners. Take-photo
 * goes to the confirm listener as BUTTON_POSITIVE and select-picture goes to the cancel listener
 * as BUTTON_NEGATIVE. Views are looked up and the title is applied in onCreate, so they exist only
 * once the dialog is shown.
 */
package com.bridalix.bcmp.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridalix.bcmp.R;

public class SelectPhotoDialog extends AlertDialog implements View.OnClickListener {

    private TextView titleTv;
    private Button takePhotoBtn;
    private Button selectPicBtn;
    private DialogInterface.OnClickListener mConfirmListener;
    private DialogInterface.OnClickListener mCancelListener;
    private String title;

    /**
     * Either listener may be null, and that button then does nothing. msg becomes the title text.
     */
    public SelectPhotoDialog(Context context, String msg, DialogInterface.OnClickListener confirmclickListener,
                             DialogInterface.OnClickListener cancelclickListener) {
        super(context);
        mConfirmListener = confirmclickListener;
        mCancelListener = cancelclickListener;
        title = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_select_photo_dialog_layout);
        takePhotoBtn = (Button) findViewById(R.id.btn_take_photo);
        selectPicBtn = (Button) findViewById(R.id.btn_select_picture);
        titleTv = (TextView) findViewById(R.id.title);

        takePhotoBtn.setOnClickListener(this);
        selectPicBtn.setOnClickListener(this);
        // The title is applied here rather than in the constructor because titleTv is only found
        // after the layout is set.
        titleTv.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                if (mConfirmListener != null) {
                    // The click does not close the dialog by itself. The listener receives this
                    // dialog as its first argument and can dismiss it.
                    mConfirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.btn_select_picture:
                if (mCancelListener != null) {
                    mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
    }

}

/*
 * Builds and shows a dialog in code, with no layout file: a white vertical column holds the
 * caller's view on top and a row of two equal-width buttons below. Builder collects the view and
 * each button's text and listener, and show() assembles the window from them, so every setter has
 * to be called before show(). A button click only calls its listener; the dialog itself does
 * nothing on a click.
 */
package com.bridalix.bcmp.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog with a caller's view above two buttons, built with PromptDialog.Builder. A button click
 * goes to its listener with BUTTON_POSITIVE (button 1) or BUTTON_NEGATIVE (button 2); the dialog
 * stays open until the listener dismisses it. Back and outside taps do not close it, so one of
 * the buttons always decides.
 */
public class PromptDialog extends Dialog {

    /**
     * Private, so a dialog only comes from Builder.show().
     */
    private PromptDialog(Context context) {
        super(context);
    }

    /**
     * The dialog is passed in so the listener can dismiss it.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog, int which);
    }

    public static class Builder {

        private Context mContext;
        private View mView;
        private String mButton1Text;
        private OnClickListener mButton1Listener;
        private String mButton2Text;
        private OnClickListener mButton2Listener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setButton1(String text, OnClickListener listener) {
            mButton1Text = text;
            mButton1Listener = listener;
            return this;
        }

        public Builder setButton2(String text, OnClickListener listener) {
            mButton2Text = text;
            mButton2Listener = listener;
            return this;
        }

        /**
         * Makes a new dialog on every call. The no-title feature is requested before
         * setContentView, because Android rejects window features requested after content is set.
         */
        public PromptDialog show() {
            PromptDialog dialog = new PromptDialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // 16dp in pixels: at density 2.0 that is 32 px on every side, and it overrides any
            // padding the view had.
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            mView.setPadding(padding, padding, padding, padding);
            root.addView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Button 1 is added first, so it sits on the left of the row.
            addButton(dialog, buttons, mButton1Text, mButton1Listener, DialogInterface.BUTTON_POSITIVE);
            addButton(dialog, buttons, mButton2Text, mButton2Listener, DialogInterface.BUTTON_NEGATIVE);
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }

        private void addButton(final PromptDialog dialog, LinearLayout buttons, String text,
                               final OnClickListener listener, final int which) {
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
            // Width 0 with weight 1 makes the two buttons split the row equally whatever their
            // text.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}

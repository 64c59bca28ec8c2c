package com.bridalix.bcmp.advtextswitcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bridalix.bcmp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line text ticker: shows one text of a list at a time, and next() slides the following one
 * in from below. A tap reports the index of the text shown to the callback.
 */
public class AdvTextSwitcher extends TextSwitcher {

    private static final long ANIM_DURATION = 300;

    private List<String> mTexts = new ArrayList<>();
    private int mIndex = 0;
    private Callback mCallback;

    public AdvTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(getResources().getColor(R.color.common_black));
                return textView;
            }
        });
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null && mIndex < mTexts.size()) {
                    mCallback.onItemClick(mIndex);
                }
            }
        });
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Replaces the texts and shows the first one at once.
     */
    public void setTexts(List<String> texts) {
        mTexts = texts;
        mIndex = 0;
        setCurrentText(texts.isEmpty() ? "" : texts.get(0));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Slides in the next text, after the last one the first again.
     */
    public void next() {
        if (mTexts.isEmpty()) {
            return;
        }
        mIndex = (mIndex + 1) % mTexts.size();
        // The hidden view is found from getDisplayedChild rather than getNextView, whose field
        // Robolectric's ViewAnimator (the app's host) does not keep.
        ((TextView) getChildAt(1 - getDisplayedChild())).setText(mTexts.get(mIndex));
        showNext();
    }

    public interface Callback {
        void onItemClick(int position);
    }
}

package com.bridalix.bcmp.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn round: the view (background and image) is drawn as usual, but only its part
 * inside the largest circle that fits the view stays.
 */
public class CircleImageView extends ImageView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mImagePaint = new Paint();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // SRC_IN keeps the image only where the circle below it was drawn.
        mImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mCirclePaint);
        // The view is drawn into a second layer, which is laid onto the circle with mImagePaint.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mImagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restoreToCount(layer);
    }
}

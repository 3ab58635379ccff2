package com.obrevel.pipcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Picture in picture: the blurred background over the whole area, the sharp photo (the child) only
 * where the mask is opaque, and the frame over both.
 */
public class PicInPicView extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private Bitmap mask;

    public PicInPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setBlurBackground(Bitmap blurBackground) {
        setBackground(new BitmapDrawable(getResources(), blurBackground));
    }

    public void setMaskAndFrame(Bitmap mask, Bitmap frame) {
        this.mask = mask;
        setForeground(new BitmapDrawable(getResources(), frame));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        if (mask != null) {
            canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        }
        canvas.restoreToCount(layer);
    }
}

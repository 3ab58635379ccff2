/*
 * The background is the blurred bitmap. The child is drawn into an offscreen layer, and the mask
 * drawn over it with DST_IN keeps the child only where the mask is opaque. The frame, set as
 * foreground, is drawn after all children, so it sits on top unmasked.
 */
package com.obrevel.pipcollage.view;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The photo (its child) sharp inside the mask, over its blur, under the frame. */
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
        // The separate layer makes DST_IN cut only the child, not the background already drawn
        // beneath it.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // Without a mask, the child shows whole.
        if (mask != null) {
            // A null source rectangle takes the whole mask and stretches it to the view's size.
            canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        }
        canvas.restoreToCount(layer);
    }
}

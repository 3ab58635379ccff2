/*
 * Touches feed both gesture detectors. A tap starts a gallery pick through the activity with
 * request code index + 1, a drag adds a translation to photoMatrix, and a pinch scales it about
 * the fingers' focus. onDraw applies that matrix to the canvas, so the photo moves without
 * changing the ImageView's own image matrix. init must run before the first tap, since activity is
 * null until then.
 */
package com.obrevel.pipcollage.view;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.*;
import android.widget.ImageView;

/** The user's photo: a tap picks one from the gallery, a drag moves it and a pinch zooms it. */
public class ExchangeImageView extends ImageView {
    private final Matrix photoMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private Activity activity;
    private int index;

    public ExchangeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // request codes count from 1
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), index + 1);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous point minus the current one, so they are negated
                // to follow the finger. A drag from x 50 to x 90 gives distanceX -40 and a
                // translation of +40.
                photoMatrix.postTranslate(-distanceX, -distanceY);
                invalidate();
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale composes the zoom after the earlier moves. The factor is the ratio of
                // the current finger span to the previous one: a span growing from 240 to 480
                // scales by 2.
                photoMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void init(Activity activity, int index, Bitmap bitmap) {
        this.activity = activity;
        this.index = index;
        // A null bitmap clears the cell.
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Claiming every event keeps the move and up events coming after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix must be set before the image is drawn, so that it moves and scales the photo.
        canvas.concat(photoMatrix);
        super.onDraw(canvas);
    }
}

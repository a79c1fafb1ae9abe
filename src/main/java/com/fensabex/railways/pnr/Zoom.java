/*
 * Draws its image through one matrix that both gestures edit. onSizeChanged resets the matrix to
 * fit and centre the drawable. The scale detector's onScale scales it around the pinch focus,
 * keeping the total zoom between 1 and maxZoom. One-finger moves translate it. The fit is computed
 * only in onSizeChanged, so an image set after sizing is not fitted.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image, zooms it with a pinch (up to setMaxZoom times the fitted size)
 * and drags it with one finger.
 */
public class Zoom extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * scale is the zoom relative to the fitted size; lastX and lastY hold the previous touch
     * point.
     */
    private float scale = 1f, maxZoom = 3f, lastX, lastY;
    // True from the first finger down until a second finger starts a pinch.
    private boolean drag;

    public Zoom(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // f is the step that reaches the clamped total, e.g. scale 2.5, maxZoom 3 and
                // factor 1.5 give min(3, 3.75) = 3, so f = 3 / 2.5 = 1.2.
                float f = Math.max(1f, Math.min(maxZoom, scale * d.getScaleFactor())) / scale;
                scale *= f;
                matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable d = getDrawable();
        if (d != null) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            scale = 1f;
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drag = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                drag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                break;
        }
        // Updated on every event, so the first move after a down measures from the down point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}

// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.view.TouchImageView: only the members this app calls.
package org.lasque.tusdk.core.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView the user can drag and pinch. In cover mode the picture always fills the view (what
 * shows is a crop of it); otherwise it starts fitted inside the view. The listener hears every move.
 */
public class TouchImageView extends ImageView {

    /** Told whenever the user moved or zoomed the picture. */
    public interface OnTouchImageViewListener {
        void onMove();
    }

    private static final float MAX_ZOOM = 4f;

    private Matrix displayMatrix;
    private ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener touchListener;
    private boolean coverMode;
    private RectF pendingRegion;
    private float lastX;
    private float lastY;
    private int activePointerId = -1;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        displayMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        resetMatrix();
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.touchListener = listener;
    }

    /** True keeps the view filled by the picture; false fits the picture inside the view. */
    public void setCoverMode(boolean coverMode) {
        this.coverMode = coverMode;
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the ImageView constructor too, before this class is set up.
        if (displayMatrix != null) {
            pendingRegion = null;
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * The part of the picture now visible, as fractions (0..1) of its width and height. Returns the
     * whole picture when nothing is shown yet.
     */
    public RectF getVisibleRegion() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return new RectF(0f, 0f, 1f, 1f);
        }
        Matrix inverse = new Matrix();
        if (!displayMatrix.invert(inverse)) {
            return new RectF(0f, 0f, 1f, 1f);
        }
        RectF view = new RectF(0f, 0f, getWidth(), getHeight());
        inverse.mapRect(view);
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        RectF region = new RectF(view.left / dw, view.top / dh, view.right / dw, view.bottom / dh);
        if (!region.intersect(0f, 0f, 1f, 1f)) {
            return new RectF(0f, 0f, 1f, 1f);
        }
        return region;
    }

    /** Moves and zooms so that {@code region} (fractions of the picture) fills the view. */
    public void setVisibleRegion(RectF region) {
        pendingRegion = region == null ? null : new RectF(region);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    int other = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!scaleDetector.isInProgress()) {
                    displayMatrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix(true);
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float current = currentScale();
        float base = baseScale();
        float target = Math.max(base, Math.min(base * MAX_ZOOM, current * factor));
        if (current > 0f) {
            displayMatrix.postScale(target / current, target / current, focusX, focusY);
            applyMatrix(true);
        }
    }

    private float currentScale() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private float baseScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        float sx = (float) getWidth() / d.getIntrinsicWidth();
        float sy = (float) getHeight() / d.getIntrinsicHeight();
        return coverMode ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private void resetMatrix() {
        if (displayMatrix == null) {
            return;
        }
        Drawable d = getDrawable();
        displayMatrix.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float base = baseScale();
            if (pendingRegion != null && pendingRegion.width() > 0f && pendingRegion.height() > 0f) {
                RectF r = pendingRegion;
                float scale = Math.min(getWidth() / (r.width() * dw), getHeight() / (r.height() * dh));
                scale = Math.max(base, Math.min(base * MAX_ZOOM, scale));
                displayMatrix.postScale(scale, scale);
                displayMatrix.postTranslate(getWidth() / 2f - r.centerX() * dw * scale, getHeight() / 2f - r.centerY() * dh * scale);
            } else {
                displayMatrix.postScale(base, base);
                displayMatrix.postTranslate((getWidth() - dw * base) / 2f, (getHeight() - dh * base) / 2f);
            }
        }
        applyMatrix(false);
    }

    /** Keeps the picture on screen (covering the view in cover mode) and shows the matrix. */
    private void applyMatrix(boolean moved) {
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            RectF bounds = new RectF(0f, 0f, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            displayMatrix.mapRect(bounds);
            float dx = 0f;
            float dy = 0f;
            if (bounds.width() <= getWidth()) {
                dx = (getWidth() - bounds.width()) / 2f - bounds.left;
            } else if (bounds.left > 0f) {
                dx = -bounds.left;
            } else if (bounds.right < getWidth()) {
                dx = getWidth() - bounds.right;
            }
            if (bounds.height() <= getHeight()) {
                dy = (getHeight() - bounds.height()) / 2f - bounds.top;
            } else if (bounds.top > 0f) {
                dy = -bounds.top;
            } else if (bounds.bottom < getHeight()) {
                dy = getHeight() - bounds.bottom;
            }
            displayMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(displayMatrix);
        if (moved && touchListener != null) {
            touchListener.onMove();
        }
    }
}

/*
 * Gives an ImageView drawn with a matrix pinch, double-tap, drag and fling zoom. onTouch hands
 * each event to ScaleDragDetector, whose drag, scale and fling callbacks come back into this
 * class, and to a platform GestureDetector for taps, double taps and long presses. Each change
 * edits suppMatrix; checkMatrixBounds then translates it back so the picture stays in view and
 * records the reached edge, and baseMatrix concatenated with suppMatrix goes to setImageMatrix.
 * Zoom and fling animations are Runnables posted to the view that repost themselves each frame.
 */
package com.callelia.beautycamp.view.img.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.callelia.beautycamp.view.img.gestures.GestureDetector;
import com.callelia.beautycamp.view.img.gestures.OnGestureListener;
import com.callelia.beautycamp.view.img.gestures.ScaleDragDetector;

import java.lang.ref.WeakReference;

/**
 * 图片缩放手势：双指缩放、双击缩放、拖动、快速滑动
 * <p>
 * The picture is drawn with baseMatrix (fit centre in the view) followed by suppMatrix (the
 * user's zoom and pan). Scale runs from 1 (fits the view) to 3; a double tap steps 1 → 2 → 3 →
 * 1 around the tapped point; a pinch below 1 springs back when the fingers lift. While the
 * picture's edge is reached, a sideways drag is handed to the parent (the pager turns the page).
 * A single tap goes to OnViewTapListener, a long press to the OnLongClickListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * The zoom limits are relative to the fitted picture, which getScale reports as 1;
     * ZOOM_DURATION is in milliseconds.
     */
    static final float MIN_SCALE = 1.0f;
    static final float MID_SCALE = 2.0f;
    static final float MAX_SCALE = 3.0f;
    static final int ZOOM_DURATION = 200;

    /**
     * Which horizontal edge of the picture lies at the view's edge, set by checkMatrixBounds and
     * read by onDrag; EDGE_BOTH when the picture is no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * The view is held weakly, so every path fetches it and returns when it is gone.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * getDrawMatrix overwrites this on each call, so a caller must not keep it across calls;
     * displayRect is likewise overwritten by each getDisplayRect.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;

    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;
    private FlingRunnable currentFling;
    private int scrollEdge = EDGE_BOTH;

    public PhotoViewAttacher(ImageView imageView) {
        imageViewRef = new WeakReference<>(imageView);
        Context context = imageView.getContext();
        imageView.setOnTouchListener(this);

        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);

        tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                ImageView view = getImageView();
                if (longClickListener != null && view != null) {
                    longClickListener.onLongClick(view);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ImageView view = getImageView();
                if (viewTapListener != null && view != null) {
                    viewTapListener.onViewTap(view, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float x = e.getX();
                float y = e.getY();
                // The 0.01 margin absorbs float drift after an animated zoom: at 1.999 the picture
                // counts as at 2 and goes to 3, and from 2.995 it returns to 1.
                if (scale < MID_SCALE - 0.01f) {
                    setScale(MID_SCALE, x, y, true);
                } else if (scale < MAX_SCALE - 0.01f) {
                    setScale(MAX_SCALE, x, y, true);
                } else {
                    setScale(MIN_SCALE, x, y, true);
                }
                return true;
            }
        });
        // Before layout the view's size is 0, so baseMatrix stays the identity until onSizeChanged
        // calls update again.
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /** Fits a new picture or a new view size again and drops the zoom. */
    public void update() {
        ImageView view = getImageView();
        if (view == null) {
            return;
        }
        updateBaseMatrix(view);
        // Dropping suppMatrix resets zoom and pan; checkMatrixBounds then centres the fitted
        // picture.
        suppMatrix.reset();
        checkMatrixBounds();
        view.setImageMatrix(getDrawMatrix());
    }

    /** Stops a running fling (the view is going away). */
    public void cleanup() {
        cancelFling();
    }

    /** The current zoom, 1 when the picture fits the view. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // The length of the mapped x unit vector, which stays correct if the matrix also rotates;
        // a plain zoom of 2 has scaleX 2 and skewY 0, giving 2.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        ImageView view = getImageView();
        if (view == null) {
            return;
        }
        // A request for 5 ends at 3.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        if (animate) {
            // The start scale is read now; the runnable then steps toward the target and reposts
            // itself each frame.
            view.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
        } else {
            // setScale replaces the whole supplementary matrix, so any pan is dropped before the
            // bounds check re-centres the picture.
            suppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!hasDrawable((ImageView) v)) {
            // Without a picture the event is not consumed and the view handles it as usual.
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // keep the events until a drag reaches an edge (see onDrag)
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops a running fling at once.
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch may end below 1; the picture then animates back to 1 around its own
                // centre.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        v.post(new AnimatedZoomRunnable(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
                    }
                }
                break;
            default:
                break;
        }
        // Both detectors see every event; returning true keeps the rest of the gesture coming to
        // this view.
        scaleDragDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch runs, finger movement belongs to the zoom, so it does not also pan.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        ImageView view = getImageView();
        if (view == null) {
            return;
        }
        // The move is applied first and clamped after, so at an edge the clamp undoes the part
        // that would show a gap.
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        ViewParent parent = view.getParent();
        // The parent may take over when the picture fits the width, or when a reached edge faces
        // the drag: at the left edge a drag of +5 goes to the pager, while one of -5 keeps
        // panning. Moves under 1 px never release the gesture.
        if (parent != null && (scrollEdge == EDGE_BOTH
                || (scrollEdge == EDGE_LEFT && dx >= 1f)
                || (scrollEdge == EDGE_RIGHT && dx <= -1f))) {
            // nothing more to pan this way: let the pager take the gesture
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        ImageView view = getImageView();
        if (view == null) {
            return;
        }
        // Kept in currentFling so the next ACTION_DOWN can cancel it.
        currentFling = new FlingRunnable(view.getContext());
        currentFling.fling(getImageViewWidth(view), getImageViewHeight(view), (int) velocityX, (int) velocityY);
        view.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // below the minimum only half way (it springs back on lift), above the maximum not at all
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    // ---- matrix ----

    private ImageView getImageView() {
        return imageViewRef.get();
    }

    private static boolean hasDrawable(ImageView view) {
        return view != null && view.getDrawable() != null;
    }

    private static int getImageViewWidth(ImageView view) {
        // The content width inside the padding, the area the picture is fitted to.
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    private static int getImageViewHeight(ImageView view) {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        // Clamps suppMatrix first, so reading the rectangle can also move the picture.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    private RectF getDisplayRect(Matrix matrix) {
        ImageView view = getImageView();
        Drawable d = view == null ? null : view.getDrawable();
        if (d == null) {
            return null;
        }
        // Mapping the drawable's intrinsic bounds through the matrix gives where the picture lies
        // in the view.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private void updateBaseMatrix(ImageView view) {
        baseMatrix.reset();
        Drawable d = view.getDrawable();
        int viewWidth = getImageViewWidth(view);
        int viewHeight = getImageViewHeight(view);
        if (d == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        // A drawable without an intrinsic size reports -1 and is left with the identity matrix.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales evenly to fit and centres: a 2000 by 1000 picture in a 1000 by 1000 view
        // is halved to 1000 by 500 with its top at 250.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            ImageView view = getImageView();
            if (view != null) {
                view.setImageMatrix(getDrawMatrix());
            }
        }
    }

    /**
     * Keeps the picture on screen: centred along a side where it is smaller than the view,
     * otherwise with no gap at its edges. Notes which horizontal edges are reached.
     */
    private boolean checkMatrixBounds() {
        ImageView view = getImageView();
        if (view == null) {
            return false;
        }
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        int viewHeight = getImageViewHeight(view);
        // A picture shorter than the view is centred: height 500 in 1000 with top 100 gets a
        // deltaY of 150, bringing its top to 250.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getImageViewWidth(view);
        if (width <= viewWidth) {
            // The same rules apply horizontally and also record the reached edge; a picture that
            // fits leaves both edges open to the pager.
            deltaX = (viewWidth - width) / 2 - rect.left;
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            scrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }
        // An edge within half a pixel after the correction counts as reached, so a left of -0.3
        // gives EDGE_LEFT.
        if (rect.left + deltaX >= -0.5f && scrollEdge == EDGE_NONE) {
            scrollEdge = EDGE_LEFT;
        } else if (rect.right + deltaX <= viewWidth + 0.5f && scrollEdge == EDGE_NONE) {
            scrollEdge = EDGE_RIGHT;
        }

        // Only suppMatrix is corrected, so baseMatrix keeps the plain fit.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private void cancelFling() {
        if (currentFling != null) {
            // forceFinished makes the next run() return at its isFinished check, which ends the
            // reposting.
            currentFling.cancel();
            currentFling = null;
        }
    }

    private class AnimatedZoomRunnable implements Runnable {

        private final float focalX;
        private final float focalY;
        private final long startTime;
        private final float zoomStart;
        private final float zoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = System.currentTimeMillis();
            this.zoomStart = currentZoom;
            this.zoomEnd = targetZoom;
        }

        @Override
        public void run() {
            ImageView view = getImageView();
            if (view == null) {
                return;
            }
            // Elapsed time as a fraction of ZOOM_DURATION, capped at 1; at 100 ms that is 0.5,
            // which the accelerate-decelerate curve leaves at 0.5.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            t = interpolator.getInterpolation(t);
            // Each frame scales relative to the current value, since suppMatrix also holds the pan
            // and bounds corrections: going from 1 to 2, t 0.5 targets 1.5, and from a current 1.2
            // the step is 1.25.
            float scale = zoomStart + t * (zoomEnd - zoomStart);
            float current = getScale();
            if (current > 0) {
                float deltaScale = scale / current;
                suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
                checkAndDisplayMatrix();
            }
            // Reposts until t reaches 1, so the last frame lands on zoomEnd before the bounds
            // check.
            if (t < 1f) {
                ViewCompat.postOnAnimation(view, this);
            }
        }
    }

    private class FlingRunnable implements Runnable {

        private final OverScroller scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroller coordinates count how far the view's left lies inside the picture: a
            // picture 3000 wide in a 1000 view with left -500 starts at 500 and ranges from 0 to
            // 2000.
            int startX = Math.round(-rect.left);
            int minX;
            int maxX;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                // On an axis where the picture fits, min and max equal the start, which pins that
                // axis.
                minX = maxX = startX;
            }
            int startY = Math.round(-rect.top);
            int minY;
            int maxY;
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            currentX = startX;
            currentY = startY;
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            // Stops after cancel() or once the scroller has settled.
            if (scroller.isFinished()) {
                return;
            }
            ImageView view = getImageView();
            if (view != null && scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                // The scroller offset grows as the picture moves left, so the picture moves by old
                // minus new: from 500 to 520 it translates by -20.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                checkAndDisplayMatrix();
                currentX = newX;
                currentY = newY;
                // Runs again next frame while computeScrollOffset reports motion.
                ViewCompat.postOnAnimation(view, this);
            }
        }
    }

    /** A single tap on the view; x, y in the view's coordinates. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}

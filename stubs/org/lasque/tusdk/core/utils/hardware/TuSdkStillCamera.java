// Part of the stand-in for TuSDK 2.x's org.lasque.tusdk.core.utils.hardware package: the still camera TuSdk.camera returns, built on android.hardware.Camera.
package org.lasque.tusdk.core.utils.hardware;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.components.camera.TuFocusTouchView;

import java.io.IOException;
import java.util.List;

/**
 * Still camera drawing its preview into a TextureView added to the holder view (centre-cropped, so
 * a square holder shows the middle of the frame). Pictures are decoded, turned upright, cut to the
 * adapter's region ratio and handed to the listener on the main thread. Without a camera, or while
 * the CAMERA permission is missing, it shows no preview and {@link #captureImage()} does nothing.
 */
public final class TuSdkStillCamera implements TuSdkStillCameraInterface, TextureView.SurfaceTextureListener {

    private static final String TAG = "TuSdkStillCamera";

    private static final int REQUEST_CAMERA_PERMISSION = 0x7553;
    private static final int MAX_PICTURE_PIXELS = 8 * 1000 * 1000;
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;
    private static final int MAX_RESULT_EDGE = 2560;
    private static final long FOCUS_RING_MS = 800;
    private static final int FOCUS_RING_DP = 70;

    private final Context context;
    private final RelativeLayout holderView;
    private final TextureView textureView;
    private final GuideLineView guideLineView;
    private final TuSdkStillCameraAdapter adapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideFocusView = new Runnable() {
        @Override
        public void run() {
            if (focusView != null) {
                focusView.setVisibility(View.GONE);
            }
        }
    };

    private View focusView;
    private int focusViewLayoutId;
    private MediaActionSound sound;

    private CameraConfigs.CameraFacing facing;
    private TuSdkStillCameraListener listener;
    private boolean disableMirrorFrontFacing;

    private Camera camera;
    private Camera.CameraInfo cameraInfo;
    private int previewWidth;
    private int previewHeight;
    private SurfaceTexture surfaceTexture;
    private boolean wantPreview;
    private boolean previewing;
    private boolean capturing;
    private boolean destroyed;
    private boolean permissionAsked;

    public TuSdkStillCamera(Context context, CameraConfigs.CameraFacing facing, RelativeLayout holderView) {
        if (context == null || holderView == null) {
            throw new IllegalArgumentException("camera needs a context and a holder view");
        }
        this.context = context;
        this.holderView = holderView;
        this.facing = facing == null ? CameraConfigs.CameraFacing.Back : facing;
        this.adapter = new TuSdkStillCameraAdapter(this);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        holderView.addView(textureView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        guideLineView = new GuideLineView(context);
        guideLineView.setVisibility(View.GONE);
        holderView.addView(guideLineView, 1, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                focusAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (adapter.isEnableLongTouchCapture()) {
                    captureImage();
                }
            }
        });
        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void setCameraListener(TuSdkStillCameraListener listener) {
        this.listener = listener;
    }

    @Override
    public TuSdkStillCameraAdapter adapter() {
        return adapter;
    }

    @Override
    public void setDisableMirrorFrontFacing(boolean disable) {
        this.disableMirrorFrontFacing = disable;
    }

    @Override
    public void startCameraCapture() {
        if (destroyed) {
            return;
        }
        wantPreview = true;
        if (camera == null && !openCamera()) {
            return;
        }
        startPreviewIfReady();
    }

    @Override
    public void stopCameraCapture() {
        wantPreview = false;
        boolean wasOpen = camera != null;
        releaseCamera();
        if (wasOpen) {
            notifyState(TuSdkStillCameraAdapter.CameraState.StateStopped);
        }
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        stopCameraCapture();
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
        holderView.removeView(textureView);
        holderView.removeView(guideLineView);
        if (focusView != null) {
            holderView.removeView(focusView);
            focusView = null;
        }
        if (sound != null) {
            sound.release();
            sound = null;
        }
    }

    @Override
    public void rotateCamera() {
        if (destroyed || CameraHelper.cameraCounts() < 2) {
            return;
        }
        facing = facing == CameraConfigs.CameraFacing.Back ? CameraConfigs.CameraFacing.Front : CameraConfigs.CameraFacing.Back;
        if (camera != null) {
            releaseCamera();
            if (wantPreview && openCamera()) {
                startPreviewIfReady();
            }
        }
    }

    @Override
    public void captureImage() {
        if (camera == null || !previewing || capturing) {
            Log.i(TAG, "no running preview, nothing captured");
            return;
        }
        capturing = true;
        final int rotation = pictureRotation();
        final boolean mirror = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && !disableMirrorFrontFacing;
        final float ratio = adapter.getRegionRatio();
        try {
            camera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    // A shutter callback makes the system play its shutter sound.
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera c) {
                    // The preview stops after a picture; startCameraCapture restarts it.
                    previewing = false;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final TuSdkResult result = new TuSdkResult();
                            result.image = decodePicture(data, rotation, mirror, ratio);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    capturing = false;
                                    if (!destroyed && listener != null) {
                                        listener.onStillCameraTakedPicture(TuSdkStillCamera.this, result);
                                    }
                                }
                            });
                        }
                    }, "TuSdkStillCamera-decode").start();
                }
            });
        } catch (RuntimeException e) {
            capturing = false;
            Log.w(TAG, "takePicture failed", e);
        }
    }

    /** Called by the adapter after a setting that changes what is drawn. */
    void onAdapterChanged() {
        guideLineView.setVisibility(adapter.isDisplayGuideLine() ? View.VISIBLE : View.GONE);
        if (focusView != null && focusViewLayoutId != adapter.getFocusTouchViewId()) {
            holderView.removeView(focusView);
            focusView = null;
        }
    }

    // ---- TextureView.SurfaceTextureListener

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        startPreviewIfReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        applyPreviewTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = null;
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.w(TAG, "stopPreview failed", e);
            }
        }
        previewing = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ---- camera

    private boolean openCamera() {
        int count = CameraHelper.cameraCounts();
        if (count == 0) {
            Log.w(TAG, "this device has no camera");
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Asked once; the host's onResume starts the capture again after the answer.
            if (!permissionAsked && context instanceof Activity) {
                permissionAsked = true;
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
            return false;
        }
        int wanted = facing == CameraConfigs.CameraFacing.Front
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera " + id + " cannot be opened", e);
            camera = null;
            return false;
        }
        if (camera == null) {
            return false;
        }
        cameraInfo = info;
        configure();
        return true;
    }

    private void configure() {
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size picture = choosePictureSize(params.getSupportedPictureSizes());
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            Camera.Size preview = choosePreviewSize(params.getSupportedPreviewSizes(), picture);
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            params.setJpegQuality(95);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera parameters rejected, using defaults", e);
        }
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setDisplayOrientation(displayOrientation());
        } catch (RuntimeException e) {
            Log.w(TAG, "camera orientation not set", e);
        }
    }

    private static Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size smallest = sizes.get(0);
        for (Camera.Size size : sizes) {
            long area = (long) size.width * size.height;
            if (area < (long) smallest.width * smallest.height) {
                smallest = size;
            }
            if (area <= MAX_PICTURE_PIXELS && (best == null || area > (long) best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, Camera.Size picture) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float target = picture == null ? 4f / 3f : (float) picture.width / picture.height;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long area = (long) size.width * size.height;
            if (area > MAX_PREVIEW_PIXELS) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - target);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && area > (long) best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    private void startPreviewIfReady() {
        if (camera == null || surfaceTexture == null || previewing || !wantPreview) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "preview cannot start", e);
            return;
        }
        previewing = true;
        applyPreviewTransform();
        notifyState(TuSdkStillCameraAdapter.CameraState.StateStarted);
    }

    /** Scales the stretched preview back to its own aspect, cropping what overflows the view. */
    private void applyPreviewTransform() {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (camera == null || viewWidth == 0 || viewHeight == 0 || previewWidth == 0 || previewHeight == 0) {
            return;
        }
        int orientation = displayOrientation();
        float frameWidth = orientation % 180 == 0 ? previewWidth : previewHeight;
        float frameHeight = orientation % 180 == 0 ? previewHeight : previewWidth;
        float scale = Math.max(viewWidth / frameWidth, viewHeight / frameHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(frameWidth * scale / viewWidth, frameHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        textureView.setTransform(matrix);
    }

    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.w(TAG, "stopPreview failed", e);
        }
        camera.release();
        camera = null;
        previewing = false;
        capturing = false;
    }

    private void focusAt(float x, float y) {
        if (camera == null || !previewing || capturing) {
            return;
        }
        showFocusView(x, y);
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    if (success && !adapter.isDisableFocusBeep()) {
                        playSound(MediaActionSound.FOCUS_COMPLETE);
                    }
                    mainHandler.removeCallbacks(hideFocusView);
                    mainHandler.postDelayed(hideFocusView, FOCUS_RING_MS / 2);
                    try {
                        // Lets continuous focus take over again.
                        c.cancelAutoFocus();
                    } catch (RuntimeException ignored) {
                    }
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "autoFocus failed", e);
        }
    }

    private void showFocusView(float x, float y) {
        int size = Math.round(FOCUS_RING_DP * context.getResources().getDisplayMetrics().density);
        if (focusView == null) {
            focusViewLayoutId = adapter.getFocusTouchViewId();
            focusView = focusViewLayoutId != 0
                    ? LayoutInflater.from(context).inflate(focusViewLayoutId, holderView, false)
                    : new TuFocusTouchView(context);
            holderView.addView(focusView, new RelativeLayout.LayoutParams(size, size));
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
        lp.leftMargin = Math.max(0, Math.min(holderView.getWidth() - size, Math.round(x - size / 2f)));
        lp.topMargin = Math.max(0, Math.min(holderView.getHeight() - size, Math.round(y - size / 2f)));
        focusView.setLayoutParams(lp);
        focusView.setVisibility(View.VISIBLE);
        mainHandler.removeCallbacks(hideFocusView);
        mainHandler.postDelayed(hideFocusView, FOCUS_RING_MS);
    }

    private void playSound(int soundName) {
        if (sound == null) {
            sound = new MediaActionSound();
        }
        sound.play(soundName);
    }

    private void notifyState(TuSdkStillCameraAdapter.CameraState state) {
        if (listener != null && !destroyed) {
            listener.onStillCameraStateChanged(this, state);
        }
    }

    private int displayRotationDegrees() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Clockwise rotation that makes the preview upright on screen. */
    private int displayOrientation() {
        int degrees = displayRotationDegrees();
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        }
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    /** Clockwise rotation that makes a captured picture upright, matching the screen. */
    private int pictureRotation() {
        int deviceDegrees = (360 - displayRotationDegrees()) % 360;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (cameraInfo.orientation - deviceDegrees + 360) % 360;
        }
        return (cameraInfo.orientation + deviceDegrees) % 360;
    }

    private static Bitmap decodePicture(byte[] data, int rotation, boolean mirror, float ratio) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_RESULT_EDGE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap raw = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (raw == null) {
                return null;
            }
            Bitmap upright = raw;
            if (rotation != 0 || mirror) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                if (mirror) {
                    matrix.postScale(-1f, 1f);
                }
                upright = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, true);
                if (upright != raw) {
                    raw.recycle();
                }
            }
            int width = upright.getWidth();
            int height = upright.getHeight();
            int cutWidth = width;
            int cutHeight = height;
            if (ratio > 0f) {
                if ((float) width / height > ratio) {
                    cutWidth = Math.round(height * ratio);
                } else {
                    cutHeight = Math.round(width / ratio);
                }
            }
            if (cutWidth == width && cutHeight == height) {
                return upright;
            }
            Bitmap cut = Bitmap.createBitmap(upright, (width - cutWidth) / 2, (height - cutHeight) / 2, cutWidth, cutHeight);
            if (cut != upright) {
                upright.recycle();
            }
            return cut;
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "picture too large to decode", e);
            return null;
        }
    }

    /** Rule-of-thirds grid. */
    private static final class GuideLineView extends View {

        private final Paint paint = new Paint();

        GuideLineView(Context context) {
            super(context);
            paint.setColor(Color.argb(0x99, 0xff, 0xff, 0xff));
            paint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth();
            float h = getHeight();
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, paint);
                canvas.drawLine(0, h * i / 3f, w, h * i / 3f, paint);
            }
        }
    }
}

package com.callelia.beautycamp.utils.tusdk.jigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.ImageDispose;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.PhotoUtils;
import com.callelia.beautycamp.utils.tusdk.jigsaw.model.TemplateEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼图布局
 *
 * Shows the photos laid out by one template. reDraw renders the collage into a bitmap of the given
 * size (the template's canvas fitted and centred in it) and shows it; each photo is decoded sampled
 * down to its slot and drawn centre-cropped, turned upright by its EXIF orientation.
 *
 * reDraw and createCollageBitmap may run on a worker thread; the rendered bitmap is always shown on
 * the main thread.
 */
public class JigsawModelLayout extends FrameLayout
{

	private static final String TAG = "JigsawModelLayout";

	/**
	 * Drawn in a slot whose photo cannot be decoded.
	 */
	private static final int MISSING_PHOTO_COLOR = Color.LTGRAY;

	/**
	 * True for the large editing canvas, false for a template preview. The canvas keeps the
	 * decoded photos for the next reDraw; a preview drops them once drawn and shows a frame when
	 * selected.
	 */
	private final boolean isMainView;

	private final ImageView collageView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private final Paint fillPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Held while rendering, so decoded photos are not released in the middle of a render.
	 */
	private final Object renderLock = new Object();
	private final Map<String, Photo> photoMap = new HashMap<String, Photo>();

	private volatile List<String> imagePathList = new ArrayList<String>();
	private volatile TemplateEntity templateEntity;

	// Main thread only.
	private Bitmap collageBitmap;
	private int drawnWidth;
	private int drawnHeight;
	private boolean released;

	/**
	 * A decoded photo and the sample size it was decoded with.
	 */
	private static final class Photo
	{
		Bitmap bitmap;
		int sampleSize;
	}

	public JigsawModelLayout(Context context, boolean isMainView)
	{
		super(context);
		this.isMainView = isMainView;

		collageView = new ImageView(context);
		collageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(collageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		fillPaint.setStyle(Paint.Style.FILL);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(DisplayUtils.dip2px(context, 2));
		framePaint.setColor(ContextCompat.getColor(context, R.color.v4_main_color));
	}

	/**
	 * 设置图片, in slot order. The list is copied; photos decoded for an earlier list are dropped.
	 */
	public void setImagePathList(List<String> imagePathList)
	{
		this.imagePathList = imagePathList == null ? new ArrayList<String>() : new ArrayList<String>(imagePathList);
		synchronized (renderLock)
		{
			releasePhotos();
		}
	}

	/**
	 * 设置模板; shown from the next reDraw.
	 */
	public void setTemplateEntity(TemplateEntity templateEntity)
	{
		this.templateEntity = templateEntity;
	}

	public TemplateEntity getTemplateEntity()
	{
		return templateEntity;
	}

	/**
	 * 重绘
	 *
	 * Renders the collage into a width x height bitmap, the template's canvas fitted and centred
	 * in it, and shows it at that size. Without a template or a positive size nothing is drawn.
	 */
	public void reDraw(int width, int height)
	{
		if (width <= 0 || height <= 0)
		{
			return;
		}
		Bitmap bitmap;
		synchronized (renderLock)
		{
			bitmap = render(width, height);
			if (!isMainView)
			{
				// A preview is drawn once; its photos are not needed any more.
				releasePhotos();
			}
		}
		if (bitmap != null)
		{
			showCollage(bitmap, width, height);
		}
	}

	/**
	 * The collage as a new bitmap exactly width pixels wide and as high as the template's ratio
	 * asks, for saving; it is not shown and belongs to the caller. Null without a template or when
	 * memory runs out.
	 */
	public Bitmap createCollageBitmap(int width)
	{
		TemplateEntity entity = templateEntity;
		if (entity == null || width <= 0)
		{
			return null;
		}
		int height = Math.max(1, Math.round(width / entity.getRatio()));
		synchronized (renderLock)
		{
			Bitmap bitmap = render(width, height);
			if (!isMainView)
			{
				releasePhotos();
			}
			return bitmap;
		}
	}

	/**
	 * Frees the decoded photos and the shown collage; the layout shows nothing afterwards. Call
	 * when the screen goes away.
	 */
	public void release()
	{
		synchronized (renderLock)
		{
			releasePhotos();
		}
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				released = true;
				collageView.setImageDrawable(null);
				if (collageBitmap != null && !collageBitmap.isRecycled())
				{
					collageBitmap.recycle();
				}
				collageBitmap = null;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Wrapped, the layout takes the size it was last drawn at.
		if (drawnWidth > 0 && drawnHeight > 0)
		{
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(drawnWidth, widthMeasureSpec), MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(drawnHeight, heightMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (!isMainView && isSelected())
		{
			float half = framePaint.getStrokeWidth() / 2f;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, framePaint);
		}
	}

	private void showCollage(final Bitmap bitmap, final int width, final int height)
	{
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				if (released)
				{
					bitmap.recycle();
					return;
				}
				Bitmap old = collageBitmap;
				collageBitmap = bitmap;
				drawnWidth = width;
				drawnHeight = height;
				collageView.setImageBitmap(bitmap);
				requestLayout();
				if (old != null && old != bitmap && !old.isRecycled())
				{
					old.recycle();
				}
			}
		});
	}

	private void runOnMain(Runnable runnable)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			runnable.run();
		} else
		{
			mainHandler.post(runnable);
		}
	}

	// ---- rendering, under renderLock

	/**
	 * A width x height bitmap with the template's canvas fitted and centred in it, or null.
	 */
	private Bitmap render(int width, int height)
	{
		TemplateEntity entity = templateEntity;
		List<String> pathList = imagePathList;
		if (entity == null)
		{
			return null;
		}
		Bitmap bitmap;
		try
		{
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e)
		{
			LogUtil.e(TAG, "out of memory for a " + width + "x" + height + " collage");
			return null;
		}
		Canvas canvas = new Canvas(bitmap);

		// The canvas of the template's ratio, as large as fits, centred.
		float canvasWidth = width;
		float canvasHeight = width / entity.getRatio();
		if (canvasHeight > height)
		{
			canvasHeight = height;
			canvasWidth = height * entity.getRatio();
		}
		RectF canvasRect = new RectF((width - canvasWidth) / 2f, (height - canvasHeight) / 2f,
				(width + canvasWidth) / 2f, (height + canvasHeight) / 2f);
		fillPaint.setColor(entity.getBackgroundColor());
		canvas.drawRect(canvasRect, fillPaint);

		// Half the gap around the slot area and half inside each slot makes every gap the same.
		float gap = entity.getSpacing() * Math.min(canvasWidth, canvasHeight);
		RectF area = new RectF(canvasRect);
		area.inset(gap / 2f, gap / 2f);

		List<RectF> slotList = entity.getSlotList();
		for (int i = 0; i < slotList.size(); i++)
		{
			RectF fraction = slotList.get(i);
			RectF slot = new RectF(area.left + fraction.left * area.width(), area.top + fraction.top * area.height(),
					area.left + fraction.right * area.width(), area.top + fraction.bottom * area.height());
			// A slot over another one keeps its own border.
			fillPaint.setColor(entity.getBackgroundColor());
			canvas.drawRect(slot, fillPaint);
			slot.inset(gap / 2f, gap / 2f);
			if (slot.width() < 1f || slot.height() < 1f)
			{
				continue;
			}
			Bitmap photo = i < pathList.size()
					? getPhoto(pathList.get(i), Math.round(slot.width()), Math.round(slot.height()))
					: null;
			if (photo == null)
			{
				fillPaint.setColor(MISSING_PHOTO_COLOR);
				canvas.drawRect(slot, fillPaint);
			} else
			{
				drawCenterCrop(canvas, photo, slot);
			}
		}
		return bitmap;
	}

	/**
	 * Draws the middle of the photo that has the slot's shape, scaled to fill the slot.
	 */
	private void drawCenterCrop(Canvas canvas, Bitmap photo, RectF slot)
	{
		int photoWidth = photo.getWidth();
		int photoHeight = photo.getHeight();
		float slotRatio = slot.width() / slot.height();
		Rect src;
		if ((float) photoWidth / photoHeight > slotRatio)
		{
			int cropWidth = Math.max(1, Math.round(photoHeight * slotRatio));
			int left = (photoWidth - cropWidth) / 2;
			src = new Rect(left, 0, left + cropWidth, photoHeight);
		} else
		{
			int cropHeight = Math.max(1, Math.round(photoWidth / slotRatio));
			int top = (photoHeight - cropHeight) / 2;
			src = new Rect(0, top, photoWidth, top + cropHeight);
		}
		canvas.drawBitmap(photo, src, slot, bitmapPaint);
	}

	/**
	 * The photo upright and decoded no smaller than needed to cover reqWidth x reqHeight, reusing
	 * an earlier decode that is detailed enough. Null when the file cannot be decoded.
	 */
	private Bitmap getPhoto(String path, int reqWidth, int reqHeight)
	{
		int[] size = PhotoUtils.getBitmapSizeFromFile(path);
		if (size == null || size[0] <= 0 || size[1] <= 0)
		{
			return null;
		}
		int degree = ImageDispose.readPictureDegree(path);
		// Sizes of the upright photo.
		boolean turned = degree == 90 || degree == 270;
		int width = turned ? size[1] : size[0];
		int height = turned ? size[0] : size[1];
		int sampleSize = sampleSizeFor(width, height, reqWidth, reqHeight);

		Photo cached = photoMap.get(path);
		if (cached != null && cached.bitmap != null && !cached.bitmap.isRecycled() && cached.sampleSize <= sampleSize)
		{
			return cached.bitmap;
		}

		Bitmap bitmap;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap decoded = BitmapFactory.decodeFile(path, options);
			bitmap = ImageDispose.rotaingImageView(degree, decoded);
			if (decoded != null && bitmap != decoded)
			{
				decoded.recycle();
			}
		} catch (OutOfMemoryError e)
		{
			LogUtil.e(TAG, "out of memory decoding " + path);
			bitmap = null;
		}
		if (bitmap == null)
		{
			return null;
		}
		if (cached != null && cached.bitmap != null && !cached.bitmap.isRecycled())
		{
			cached.bitmap.recycle();
		}
		Photo photo = new Photo();
		photo.bitmap = bitmap;
		photo.sampleSize = sampleSize;
		photoMap.put(path, photo);
		return bitmap;
	}

	/**
	 * Largest power of two that still leaves the photo at least reqWidth x reqHeight.
	 */
	private static int sampleSizeFor(int width, int height, int reqWidth, int reqHeight)
	{
		int sampleSize = 1;
		reqWidth = Math.max(1, reqWidth);
		reqHeight = Math.max(1, reqHeight);
		while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight)
		{
			sampleSize *= 2;
		}
		return sampleSize;
	}

	private void releasePhotos()
	{
		for (Photo photo : photoMap.values())
		{
			if (photo.bitmap != null && !photo.bitmap.isRecycled())
			{
				photo.bitmap.recycle();
			}
		}
		photoMap.clear();
	}
}

package com.callelia.beautycamp.utils.tusdk.jigsaw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.PhotoUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;
import com.callelia.beautycamp.utils.tusdk.jigsaw.events.OnItemClickListener;
import com.callelia.beautycamp.utils.tusdk.jigsaw.model.JigsawType;
import com.callelia.beautycamp.utils.tusdk.jigsaw.model.TemplateEntity;
import com.callelia.beautycamp.utils.tusdk.jigsaw.utils.TemplateUtils;
import com.callelia.beautycamp.utils.tusdk.jigsaw.widget.JigsawModelLayout;
import com.callelia.beautycamp.view.multiImageSelector.constants.MultiImageSelectorConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 拼图
 *
 * Shows the chosen photos laid out by the collage templates of their count. Tapping a template
 * below lays the photos out that way; "done" renders the collage, saves it as one compressed JPEG
 * and hands its path to the delegate as a one-element list, after closing the image selector and
 * this screen.
 */
public class JigsawModelActivity extends BaseActivity implements View.OnClickListener
{

	private static final String TAG = "JigsawModelActivity";

	private static final String EXTRA_PATHS = "jigsaw_image_paths";
	private static final String STATE_STYLE_CODE = "jigsaw_style_code";

	/**
	 * Width in pixels of the saved collage; its height follows the template's ratio.
	 */
	private static final int OUTPUT_WIDTH = 1080;

	/**
	 * The delegate cannot travel in an Intent, so launchActivity leaves it here. It is cleared once
	 * the screen that took it finishes.
	 */
	private static TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate sDelegate;

	private TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Renders of the large canvas and of the result, one after another.
	 */
	private final ExecutorService renderExecutor = Executors.newSingleThreadExecutor();

	private FrameLayout canvasLayout;
	private LinearLayout templateListLayout;

	private JigsawModelLayout mainLayout;
	private final List<JigsawModelLayout> templateLayoutList = new ArrayList<JigsawModelLayout>();

	private ArrayList<String> imagePathList;
	private JigsawType jigsawType;
	/**
	 * Position of the chosen template in the type's template list.
	 */
	private int styleCode;
	private boolean saving;

	/**
	 * 打开拼图
	 *
	 * @param paths   photos in slot order; nothing happens when there are none
	 * @param typeVO  the selector's options; a collage is always one picture, so none of them
	 *                changes what is made
	 */
	public static void launchActivity(final Context context, ArrayList<String> paths, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate, ImageSelectorTypeVO typeVO)
	{
		if (context == null || paths == null || paths.isEmpty())
		{
			return;
		}
		sDelegate = delegate;
		final Bundle bundle = new Bundle();
		bundle.putStringArrayList(EXTRA_PATHS, new ArrayList<String>(paths));
		// The selector calls this from a worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Utils.jumpUI(context, JigsawModelActivity.class, bundle);
			}
		});
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_jigsaw_model;
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		super.init(savedInstanceState);
		// Swiping back would fight the sideways template list.
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
		delegate = sDelegate;

		canvasLayout = (FrameLayout) findViewById(R.id.jigsaw_canvas_layout);
		templateListLayout = (LinearLayout) findViewById(R.id.jigsaw_template_list_layout);
		findViewById(R.id.jigsaw_back_btn).setOnClickListener(this);
		findViewById(R.id.jigsaw_done_btn).setOnClickListener(this);

		imagePathList = getIntent().getStringArrayListExtra(EXTRA_PATHS);
		if (savedInstanceState != null)
		{
			styleCode = savedInstanceState.getInt(STATE_STYLE_CODE, 0);
		}
		jigsawType = TemplateUtils.getJigsawType(imagePathList == null ? 0 : imagePathList.size());
		TemplateEntity entity = TemplateUtils.getEntity(this, jigsawType, styleCode);
		if (entity == null && styleCode != 0)
		{
			styleCode = 0;
			entity = TemplateUtils.getEntity(this, jigsawType, styleCode);
		}
		if (entity == null)
		{
			ToastUtil.show("没有可用的拼图模板，请重新选择");
			finish();
			return;
		}

		mainLayout = new JigsawModelLayout(this, true);
		mainLayout.setImagePathList(imagePathList);
		mainLayout.setTemplateEntity(entity);
		canvasLayout.addView(mainLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Drawn once the canvas has a size, and again whenever that size changes.
		canvasLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
				{
					redrawCanvas();
				}
			}
		});

		loadTemplateList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_STYLE_CODE, styleCode);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.jigsaw_back_btn:
				onBackPressed();
				break;
			case R.id.jigsaw_done_btn:
				saveCollage();
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		if (saving)
		{
			ToastUtil.show("正在处理图片，请稍候");
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Renders the large canvas at its current size off the main thread.
	 */
	private void redrawCanvas()
	{
		if (mainLayout == null || renderExecutor.isShutdown())
		{
			return;
		}
		final int width = canvasLayout.getWidth() - canvasLayout.getPaddingLeft() - canvasLayout.getPaddingRight();
		final int height = canvasLayout.getHeight() - canvasLayout.getPaddingTop() - canvasLayout.getPaddingBottom();
		if (width <= 0 || height <= 0)
		{
			return;
		}
		renderExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				mainLayout.reDraw(width, height);
			}
		});
	}

	/**
	 * Builds one preview per template off the main thread, then lists them below the canvas.
	 */
	private void loadTemplateList()
	{
		final Context context = getApplicationContext();
		final JigsawType type = jigsawType;
		final List<String> paths = new ArrayList<String>(imagePathList);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final List<JigsawModelLayout> layoutList = TemplateUtils.getSlotLayoutList(context, type, paths);
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						showTemplateList(layoutList);
					}
				});
			}
		}, TAG + "-templates").start();
	}

	private void showTemplateList(List<JigsawModelLayout> layoutList)
	{
		if (layoutList == null)
		{
			return;
		}
		if (isDestroy)
		{
			for (JigsawModelLayout layout : layoutList)
			{
				layout.release();
			}
			return;
		}
		int margin = DisplayUtils.dip2px(this, 6);
		for (int i = 0; i < layoutList.size(); i++)
		{
			final int position = i;
			JigsawModelLayout layout = layoutList.get(i);
			layout.setSelected(i == styleCode);
			layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					templateItemClickListener.onItemClick(v, position);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			templateListLayout.addView(layout, lp);
			templateLayoutList.add(layout);
		}
	}

	/**
	 * 选择模板
	 */
	private final OnItemClickListener templateItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(View view, int position)
		{
			if (saving || position == styleCode)
			{
				return;
			}
			TemplateEntity entity = TemplateUtils.getEntity(JigsawModelActivity.this, jigsawType, position);
			if (entity == null)
			{
				return;
			}
			styleCode = position;
			for (int i = 0; i < templateLayoutList.size(); i++)
			{
				templateLayoutList.get(i).setSelected(i == position);
			}
			mainLayout.setTemplateEntity(entity);
			redrawCanvas();
		}
	};

	/**
	 * 完成: renders the collage off the main thread, then compresses it to a JPEG.
	 */
	private void saveCollage()
	{
		if (saving || mainLayout == null || renderExecutor.isShutdown())
		{
			return;
		}
		saving = true;
		showProgressDialog();
		renderExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = mainLayout.createCollageBitmap(OUTPUT_WIDTH);
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						onCollageRendered(bitmap);
					}
				});
			}
		});
	}

	private void onCollageRendered(final Bitmap bitmap)
	{
		if (isDestroy)
		{
			if (bitmap != null)
			{
				bitmap.recycle();
			}
			return;
		}
		if (bitmap == null)
		{
			onSaveFailed();
			return;
		}
		PhotoUtils.saveCommpressBitmap(bitmap, new PhotoUtils.CompressBitmapListener()
		{
			@Override
			public void onFinish(String path)
			{
				bitmap.recycle();
				onCollageSaved(path);
			}

			@Override
			public void onError()
			{
				bitmap.recycle();
				onSaveFailed();
			}
		});
	}

	private void onSaveFailed()
	{
		saving = false;
		dismissProgressDialog();
		ToastUtil.show("拼图保存失败，请重试");
	}

	/**
	 * Closes the image selector still open behind this screen and this screen, then hands the
	 * path over.
	 */
	private void onCollageSaved(String path)
	{
		Activity selector = MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey);
		if (selector != null && !selector.isFinishing())
		{
			selector.finish();
			MultiImageSelectorConstant.multiImageSelectorActMap.put(MultiImageSelectorConstant.multiImageSelectorActMapKey, null);
		}
		ArrayList<String> resultList = new ArrayList<String>();
		resultList.add(path);
		TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate resultDelegate = delegate;
		finish();
		if (resultDelegate != null)
		{
			resultDelegate.onTuEditTurnAndCutFragmentEditedUrlList(resultList);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The photos are freed after any render still queued.
		final List<JigsawModelLayout> layoutList = new ArrayList<JigsawModelLayout>(templateLayoutList);
		if (mainLayout != null)
		{
			layoutList.add(mainLayout);
		}
		renderExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				for (JigsawModelLayout layout : layoutList)
				{
					layout.release();
				}
			}
		});
		renderExecutor.shutdown();
		if (isFinishing() && sDelegate == delegate)
		{
			sDelegate = null;
		}
		super.onDestroy();
	}
}

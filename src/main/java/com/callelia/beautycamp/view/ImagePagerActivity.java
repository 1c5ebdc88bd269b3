package com.callelia.beautycamp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.DownLoadImageService;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;
import com.callelia.beautycamp.view.img.photoview.PhotoView;
import com.callelia.beautycamp.view.img.photoview.PhotoViewAttacher;
import com.callelia.beautycamp.view.popupwindow.MorePopWindow;

import java.util.List;

/**
 * 图片查看
 */
public class ImagePagerActivity extends
		BaseActivity implements View.OnClickListener,PhotoViewAttacher.OnViewTapListener {

	/**
	 * Key under which onSaveInstanceState stores the current page and onCreate reads it back.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Tag with which the index of the page confirmed for deletion is posted on RxBus.
	 */
	public static final String EVENT_TAG_DELETE_PHOTO = "EVENT_TAG_DELETE_PHOTO";
	private TextView mBackBtn;
	private ImageView mDeleteBtn;
	private RelativeLayout title_layout;
	/**
	 * Created on each delete click; the cancel and confirm branches call close() on it, so they
	 * rely on the delete button having been clicked first.
	 */
	private CommonTipsDialog mTipsDialog;
	
	ScrollViewPager pager;

	private boolean isShowTitle = false;// 判断是否为多功能，true为多功能，false为部落点picImage（true代表可以删除）

    private boolean isFromQMall = false;//判断是否来自商城

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// Swipe-back is turned off for this page, leaving horizontal drags to the pager.
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
		// init must run before setListener, which uses the views that init looks up.
		init();
		setListener();
		Bundle bundle = getIntent().getExtras();
		// The extras and a non-empty array are required here: the log below reads element 0
		// without a check.
		String[] imageUrls = bundle.getStringArray("com.nostra13.example.universalimageloader.IMAGES");

		LogUtil.i("tag", "imageUrls==" + imageUrls[0]);

		int pagerPosition = bundle.getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
        isFromQMall = bundle.getBoolean("isFromQMall");
		if (savedInstanceState != null) {
			// A saved position wins over the intent's, so a recreated activity reopens on the page
			// that was showing.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		//表示点多功能进来的，true为多功能，false为非多功能进来的
		isShowTitle =bundle.getString("fromPoPhoto")==null ? false:(bundle.getString("fromPoPhoto").equals("true") ? true : false);
		pager = (ScrollViewPager) findViewById(R.id.pager);
		// The adapter is set before setCurrentItem so the requested position exists.
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(pagerPosition);
	}

	private void init() {
		mBackBtn = (TextView) findViewById(R.id.back_button);
		mDeleteBtn = (ImageView) findViewById(R.id.delete_button);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
	}
	private void setListener() {
		mBackBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	
	/**
	 * From the mall the bar and delete button always show; otherwise both show only when
	 * isShowTitle and show are both true. Example: isFromQMall false, isShowTitle true, show false
	 * hides both. It is called from each page's instantiateItem, so visibility follows the page
	 * instantiated last, which can be a neighbour of the visible one.
	 */
	private void showOrHideTitle(boolean show) {
        if (isFromQMall){
            title_layout.setVisibility(View.VISIBLE);
            mDeleteBtn.setVisibility(View.VISIBLE);
        }else {
            if (isShowTitle){
                if (show){
                    title_layout.setVisibility(View.VISIBLE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }else {
                    title_layout.setVisibility(View.GONE);
                    mDeleteBtn.setVisibility(View.GONE);
                }
            }else {
                title_layout.setVisibility(View.GONE);
                mDeleteBtn.setVisibility(View.GONE);
            }
        }

	}

    /**
     * Only the "保存" item acts. Its intent carries no extras, so the address to save reaches the
     * service through ApplicationEx.downloadImgUrl, set by the long-press handler.
     */
    private MorePopWindow.MorePopWindowOnItemClickListener onPhotoClick = new MorePopWindow.MorePopWindowOnItemClickListener() {
        @Override
        public void onClick(View convertView, String item,
                                PopupWindow mPopWindow) {
            if(!StringUtils.isEmpty(item)){
                switch (item) {
                    case "保存":
                        CustomEventUtil.onEvent(convertView.getContext(), "本地保存图片_1_0");
                        mPopWindow.dismiss();
                        Intent updateIntent = new Intent(ImagePagerActivity.this, DownLoadImageService.class);
                        startService(updateIntent);

                        break;

                }
            }
        }
    };

    /**
     * 长按图片
     */
    private void editPhoto() {
        // The save menu appears only once a long press has stored a download address.
        if (!StringUtils.isEmpty(ApplicationEx.downloadImgUrl)){
            String[] items = new String[]{"保存"};
            //请在使用此方法的地方创建并复制采用setOnItemClickListener监听，监听内容视下载图片时的点击事件
            MorePopWindow.getMorePopWindow(ImagePagerActivity.this,pager,items).setOnItemClickListener(onPhotoClick);
        }

    }

    /**
     * Inflates one page per array entry on demand and removes it in destroyItem; no pager state is
     * saved or restored.
     */
    class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// A null array yields zero pages instead of a crash.
			return images == null ? 0 : images.length;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated without a parent; it is added to the container explicitly below with
			// MATCH_PARENT in both directions.
			final View mView = inflater.inflate(R.layout.adapter_imagepager,
					null);
			PhotoView photoView = (PhotoView) mView.findViewById(R.id.photo_view);

			// Any failure while setting up the page is printed and the view is still returned,
			// possibly without having been added to the container.
			try {
				String img = images[position];
				final boolean localPicture = !img.startsWith("http");
				view.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				if (!img.startsWith("http")){
					if (!img.startsWith("file://")){
						img = "file://" + img;
					}
					GlideUtil.loadBigImage(ImagePagerActivity.this, img, photoView);
					showOrHideTitle(true);
				} else {//点多功能-部落点开的图预览的
					showOrHideTitle(false);
					String imgUrl = images[position];
					setImageUrl(imgUrl,photoView);
					// The address kept for saving is the remote one with the same suffix removed
					// that setImageUrl strips before loading.
					img = imgUrl.replaceAll("@1e_140w_140h_0c_0i_1o_90Q_1x.jpg", "");
				}

                final String finalImgUrl = img;
                photoView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Saving is offered only for remote images and only while the delete
                        // button is hidden. Returning false leaves the event unconsumed.
                        if (mDeleteBtn.getVisibility() != View.VISIBLE) {
                            if (!localPicture){
                                ApplicationEx.downloadImgUrl = finalImgUrl;
                                editPhoto();
                            }

                        }
                        return false;
                    }
                });
				// Any single tap on the photo reaches onViewTap, which closes the viewer.
				photoView.setOnViewTapListener(ImagePagerActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mView;
		}

		/**
		 * Strips the suffix when present and loads the result; a null or empty address loads
		 * nothing.
		 */
		public void setImageUrl(String imgUrl,PhotoView photoview) {
			String imgUrlPic = "";
			if (!TextUtils.isEmpty(imgUrl)) {
				if (imgUrl.contains("@1e_140w_140h_0c_0i_1o_90Q_1x.jpg")) {
					imgUrlPic = imgUrl;
					imgUrl = imgUrlPic.replaceAll("@1e_140w_140h_0c_0i_1o_90Q_1x.jpg", "");
				}

                GlideUtil.loadBigImage(ImagePagerActivity.this, imgUrl, photoview);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by the exact view object that instantiateItem returned.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved here; the current position is kept by the activity's
			// onSaveInstanceState instead.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		case R.id.delete_button:
			mTipsDialog = AlertDialogUtil.getCommonTipsDialog(this, "", "确定要删除当前照片吗？","确定", "取消", this);
			mTipsDialog.show();
			break;
		case R.id.cancle_btn:
			mTipsDialog.close();
			break;
		case R.id.confirm_btn:
			mTipsDialog.close();
			//使用intent传值
			mIntent.putExtra("index", pager.getCurrentItem());
			// The caller receives result code 2 with the deleted page index under "index".
			setResult(2, mIntent);
			RxBus.getDefault().post(pager.getCurrentItem(),EVENT_TAG_DELETE_PHOTO );
			finish();
			break;
		}
	}
	
	/**
	 * Null or empty arrays open nothing. fromPoPhoto must equal "true" for the title bar to show
	 * outside the mall case.
	 */
	public static void launchActivity(Context ctx, int index,String fromPoPhoto, String[] pics) {
		if (pics == null || pics.length == 0) {
			return;
		}
		Intent intent = new Intent(ctx, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", pics);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", index);
		intent.putExtra("fromPoPhoto", fromPoPhoto);
		ctx.startActivity(intent);
	}

	/**
	 * The list is copied to an array in the same order; empty lists are ignored.
	 */
	public static void launchActivity(Context ctx, int index,String fromPoPhoto, List<String> pics) {
		if (!Utils.isListEmpty(pics)) {
			int size = pics.size();
			String[] photoArray = pics.toArray(new String[size]);
			launchActivity(ctx, index, fromPoPhoto, photoArray);
		}
	}

	public static void launchActivity(Context ctx, int index, List<String> pics) {
		if (!Utils.isListEmpty(pics)) {
			int size = pics.size();
			String[] photoArray = pics.toArray(new String[size]);
			launchActivity(ctx, index, photoArray);
		}
	}

	/**
	 * Without fromPoPhoto, isShowTitle stays false, so the title bar shows only when isFromQMall
	 * is set.
	 */
	public static void launchActivity(Context ctx, int index, String[] pics) {
		if (pics == null || pics.length == 0) {
			return;
		}
		Intent intent = new Intent(ctx, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", pics);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", index);
		ctx.startActivity(intent);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}

}

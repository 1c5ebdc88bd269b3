/*
 * Share panel that shows five share targets in a grid. Each target opens a share through UmengUtil
 * using the URL, title, content and image set on this view. The constructor inflates the layout,
 * binds gridview and fills a ShareAdapter with ShareVO entries. Each row's ViewHolder shows a
 * label and icon. On click it posts a dismiss event on RxBus and then shares to that row's
 * SHARE_MEDIA. The setters return this for chaining. The click reads the fields at the moment it
 * happens, so they must be set before any row is tapped.
 */
package com.callelia.beautycamp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseViewHolder;
import com.callelia.beautycamp.base.SytBaseAdapter;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.UmengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 分享
 */
public class CustomShareView extends RelativeLayout {

    /**
     * Passed to UmengUtil.umengShare on every click, which is why the constructors take an
     * Activity rather than a plain Context.
     */
    private Activity mActivity;

    @Bind(R.id.gridview)
    GridView gridview;

    /**
     * Label width in pixels, applied to each row's text view.
     */
    private int itemWidth;

    private String shareUrl;

    private String shareTitle;

    private String shareContent;

    private UMImage shareUMImage;

    private String callBackUrl;

    public CustomShareView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mActivity = context;
        initView();
    }

    public CustomShareView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = context;
        initView();
    }

    public CustomShareView(Activity context) {
        super(context);
        this.mActivity = context;
        initView();
    }

    /**
     * When true, tapping any target except the one named QQ空间 clears shareContent before sharing.
     */
    boolean isShowContentOnlyQZONE = false;//是否仅仅qq空间显示内容(不含图片)

    private void initView() {
        // The screen width minus 72 px is split five ways. A 1080 px screen gives (1080 - 72) / 5
        // = 201 px per label.
        itemWidth = (ApplicationEx.getInstance().getWidthPixels() - 72) / 5;
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_share, this, true);
        setBackgroundColor(Color.WHITE);
        // Binding has to follow the inflate, because gridview lives in the inflated layout.
        ButterKnife.bind(this, this);
        List<ShareVO> data = new ArrayList<ShareVO>();
        // The grid shows the entries in the order they are added. The click handler recognises QQ
        // zone only by the display name QQ空间, so renaming that entry changes the content rule.
        data.add(new ShareVO("微信", R.mipmap.icon_share_wechat, SHARE_MEDIA.WEIXIN));
        data.add(new ShareVO("QQ", R.mipmap.icon_share_qq, SHARE_MEDIA.QQ));
        data.add(new ShareVO("朋友圈", R.mipmap.icon_share_wxcricle, SHARE_MEDIA.WEIXIN_CIRCLE));
        data.add(new ShareVO("微博", R.mipmap.icon_share_sina, SHARE_MEDIA.SINA));
        data.add(new ShareVO("QQ空间", R.mipmap.icon_share_qzone, SHARE_MEDIA.QZONE));
        ShareAdapter adapter = new ShareAdapter(getContext(), data);
        gridview.setAdapter(adapter);
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * 是否仅仅qq空间显示内容
     */
    public boolean isShowContentOnlyQZONE() {
        return isShowContentOnlyQZONE;
    }

    /**
     * 设置是否仅仅qq空间显示内容
     */
    public void setIsShowContentOnlyQZONE(boolean isShowContentOnlyQZONE) {
        this.isShowContentOnlyQZONE = isShowContentOnlyQZONE;
    }

    /**
     * Returns this so all the share fields can be set in one chain.
     */
    public CustomShareView setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public CustomShareView setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public String getShareContent() {
        return shareContent;
    }

    public CustomShareView setShareContent(String shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public UMImage getShareUMImage() {
        return shareUMImage;
    }

    public CustomShareView setShareUMImage(UMImage shareUMImage) {
        this.shareUMImage = shareUMImage;
        return this;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public CustomShareView setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
        return this;
    }

    public class ShareAdapter extends SytBaseAdapter<ShareVO> {

        public ShareAdapter(Context ctx, List<ShareVO> data) {
            super(ctx, data);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle.
            if (view == null) {
                view = this.mInflater.inflate(R.layout.view_custom_share_adapter_item, viewGroup, false);
                holder = new ViewHolder(view);
            } else {
                // Recycled rows reuse the holder kept in the view's tag.
                holder = (ViewHolder) view.getTag();
            }
            // Rebinds on every call, because a recycled row may have shown another target.
            holder.initData(position);
            return view;
        }

        class ViewHolder extends BaseViewHolder {

            private ShareVO vo;
            private TextView typeText;

            public ViewHolder(View convertView) {
                super(convertView);
            }

            @Override
            protected void initView() {
                typeText = (TextView) convertView.findViewById(R.id.type_text);
                // Gives every label the width computed in initView.
                typeText.getLayoutParams().width = itemWidth;
            }

            @Override
            protected void setListener() {
                // vo is read when the row is tapped, so the share goes to whichever target the row
                // was last bound to.
                convertView.setOnClickListener(view -> {
                    // The dismiss event is posted before sharing. The string is the RxBus tag that
                    // subscribers listen for.
                    RxBus.getDefault().post(true, "dismissPopwindow");
                    if (isShowContentOnlyQZONE && !vo.getName().equals("QQ空间")) {
                        // This overwrites the view's own field, so the content stays empty on
                        // every later click, including QQ空间.
                        shareContent = "";
                    }
                    UmengUtil.umengShare(mActivity, shareUrl, shareTitle, shareContent, shareUMImage, vo.getShareMedia(), null);
                });
            }

            @Override
            public void initData() {
                // Looks up this row's ShareVO from the adapter by position.
                vo = (ShareVO) getItem(position);
                typeText.setText(vo.getName());
                typeText.setCompoundDrawablesWithIntrinsicBounds(0, vo.getIconRes(), 0, 0);
            }
        }
    }

    /**
     * One grid entry, made of a display name, an icon resource and a share target.
     */
    private class ShareVO {

        private String name;
        private int iconRes;
        private SHARE_MEDIA shareMedia;

        public ShareVO(String name, int iconRes, SHARE_MEDIA shareMedia) {
            this.name = name;
            this.iconRes = iconRes;
            this.shareMedia = shareMedia;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public SHARE_MEDIA getShareMedia() {
            return shareMedia;
        }

        public void setShareMedia(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }
    }

}

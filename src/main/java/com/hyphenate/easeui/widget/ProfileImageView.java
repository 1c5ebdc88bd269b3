/*
 * A RelativeLayout that stacks two images: an avatar filling the whole view and a smaller flag
 * pinned to the top-right corner. Avatars go through loadRoundUserAvatar, which starts a Glide
 * load with a circle crop and picks the placeholder from a sex string. Flags map a numeric role
 * type to a mipmap and show or hide the flag view. The attribute-reading constructors take
 * imageWidth before calling initView, because the flag's size is computed from it at that moment.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.callelia.beautycamp.view.transformations.CropCircleTransformation;
import com.hyphenate.easeui.utils.EaseUserUtils;

public class ProfileImageView extends RelativeLayout {
    private ImageView profileImage, flagImage;
    /**
     * Sets the flag's side length as a fraction of profileImageWidth.
     */
    private float scale = 0.35f;
    /**
     * Holds the imageWidth attribute in pixels. It is 0 when the attribute is missing or the view
     * is built in code.
     */
    private float profileImageWidth;

    public ProfileImageView(Context context) {
        super(context);
        initView();
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileImageView);
        // This must be read before initView, because initFlagImageParam reads it once to fix the
        // flag's size.
        profileImageWidth = typedArray.getDimension(R.styleable.ProfileImageView_imageWidth, 0);
        typedArray.recycle();
        initView();
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileImageView);
        profileImageWidth = typedArray.getDimension(R.styleable.ProfileImageView_imageWidth, 0);
        typedArray.recycle();
        initView();
    }

    /**
     * The avatar is added first so that the flag, as the later child, draws on top of it.
     */
    public void initView() {
        profileImage = new ImageView(getContext());
        profileImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(profileImage);

        flagImage = new ImageView(getContext());
        addView(flagImage,initFlagImageParam());
    }

    private RelativeLayout.LayoutParams initFlagImageParam() {
        RelativeLayout.LayoutParams lp;
        // For example, an imageWidth of 100 px gives (int)(0.35 * 100) = 35, so the flag is 35x35.
        // Widths under 3 px truncate to 0 and fall back to wrap-content.
        int flagWidth = (int) (scale * profileImageWidth);
        if (flagWidth == 0) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp = new RelativeLayout.LayoutParams(flagWidth, flagWidth);
        }
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_RIGHT);
        return lp;
    }

    /**
     * An empty sex selects the default placeholder. The flag view is left as it was.
     */
    public void loadProfileImaage(String imgUrl) {
        loadRoundUserAvatar(getContext(), "", imgUrl, this.profileImage);
    }

    public void loadProfileImaage(String imgUrl, String sex) {
        loadRoundUserAvatar(getContext(), sex, imgUrl, this.profileImage);
    }

    /**
     * An unknown user gives an empty URL and role 0, which hides the flag.
     */
    public void loadProfileImageByUserName(String username) {
        EaseUser user = EaseUserUtils.getUserInfo(username);
        String imgUrl;
        if (user == null) {
            imgUrl = "";
        } else {
            imgUrl = user.getAvatar();
        }
        loadRoundUserAvatar(getContext(), "", imgUrl, this.profileImage);
        loadFlagImage(user == null ? 0 : user.getRoleType());
    }

    public void loadProfileImageByUrl(String imgUrl, int roleType) {
        loadRoundUserAvatar(getContext(), "", imgUrl, this.profileImage);
        loadFlagImage(roleType);
    }

    public void loadProfileImage(String imgUrl, String sex, int roleType) {
        loadRoundUserAvatar(getContext(), sex, imgUrl, this.profileImage);
        loadFlagImage(roleType);
    }

    /**
     * Sets the drawable directly, bypassing Glide, and always hides the flag.
     */
    public void setImageResource(int resId) {
        this.profileImage.setImageResource(resId);
        this.flagImage.setVisibility(GONE);
    }

    /**
     * Any role of 0 or below hides the flag. Positive roles are looked up through
     * getFlagImageResId.
     */
    public void loadFlagImage(int roleType) {
        if (roleType <= 0) {
            flagImage.setVisibility(GONE);
        } else {
            int flagResourceId = getFlagImageResId(roleType);
            this.flagImage.setImageResource(flagResourceId);
            this.flagImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Overwrites the flag's current layout size with size in pixels. It neither checks roleType
     * nor changes visibility, so a flag hidden earlier stays hidden.
     */
    public void loadFlagImage(int roleType, int size) {
        this.flagImage.getLayoutParams().width = size;
        this.flagImage.getLayoutParams().height = size;
        int flagResourceId = getFlagImageResId(roleType);
        this.flagImage.setImageResource(flagResourceId);
    }

    /**
     * Roles 4 and 6 share the same image. Any value outside 1–4 and 6–10 returns 0.
     */
    public static int getFlagImageResId(int ROLETYPE) {
        int resId = 0;
        switch (ROLETYPE) {
            case 1:
                resId = R.mipmap.camp_common_status_ic_supervise;
                break;
            case 2:
                resId = R.mipmap.camp_common_status_ic_coach;
                break;
            case 3:
                resId = R.mipmap.camp_common_status_ic_nutrition;
                break;
            case 4:
            case 6:
                resId = R.mipmap.camp_common_status_ic_sale;
                break;
            case 7:
                resId = R.mipmap.camp_common_status_ic_manager;
                break;
            case 8:
                resId = R.mipmap.camp_common_status_ic_look;
                break;
            case 9:
                resId = R.mipmap.camp_common_status_ic_star;
                break;
            case 10:
                resId = R.mipmap.camp_common_status_ic_see;
                break;
            default:
                break;
        }
        return resId;
    }

    /***
     * 设置圆形图片
     *
     * @param mContext  上下文
     * @param url       图片路徑
     * @param imageView imageview
     */
    public static void loadRoundUserAvatar(Context mContext, String sex, String url, ImageView imageView) {
        // The try catches IllegalArgumentException, which Glide throws when asked to load for a
        // destroyed activity, so such a call does nothing.
        try {

            // The bitmap pool is handed to the circle crop so that it can reuse bitmaps.
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            // A null or empty sex uses the default placeholder, and "男" and "女" use the gendered
            // ones. Any other string starts no load, so imageView keeps its current image.
            if (sex == null || "".equals(sex)) {
                Glide.with(mContext).load(url).bitmapTransform(new CropCircleTransformation(mPool)).placeholder(R.mipmap.camp_login_btn_avatar).dontAnimate().into(imageView);
            } else if (sex.equals("男")) {
                Glide.with(mContext).load(url).bitmapTransform(new CropCircleTransformation(mPool)).placeholder(R.mipmap.icon_header_man).dontAnimate().into(imageView);
            } else if (sex.equals("女")) {
                Glide.with(mContext).load(url).bitmapTransform(new CropCircleTransformation(mPool)).placeholder(R.mipmap.icon_header_woman).dontAnimate().into(imageView);
            }

        } catch (IllegalArgumentException e) {
        }
    }
}

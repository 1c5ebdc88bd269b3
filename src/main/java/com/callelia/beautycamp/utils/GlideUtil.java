/*
 * Static helpers that load images into ImageViews through Glide's request builder. Every helper
 * follows the same path: pick a source (asset path, resource id, URL or File), optionally attach a
 * bitmap transformation built around Glide's shared BitmapPool, set a placeholder, turn off
 * Glide's fade-in with dontAnimate, and hand the request to into(view), which completes
 * asynchronously. The helpers keep no state of their own; the only shared object is the bitmap
 * pool that Glide.get returns for the context. Most helpers catch IllegalArgumentException, which
 * Glide.with throws for a destroyed Activity, so a late load simply does nothing.
 */
package com.callelia.beautycamp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.view.transformations.ChatImageTransformation;
import com.callelia.beautycamp.view.transformations.ClockImageTransformation;
import com.callelia.beautycamp.view.transformations.CropCircleTransformation;
import com.callelia.beautycamp.view.transformations.CropCircleWithBorderTransformation;
import com.callelia.beautycamp.view.transformations.CropSquareTransformation;
import com.callelia.beautycamp.view.transformations.CropTransformation;
import com.callelia.beautycamp.view.transformations.RoundedCornersTransformation;

import java.io.File;
import java.lang.ref.WeakReference;

public class GlideUtil {

    public static void loadAssets(Context mContext,String imageName,ImageView mImageView) {
        try {
            Glide.with(mContext)
                    .load("file:///android_asset/" + imageName)
                    .placeholder(R.drawable.empty_small_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Builds the same asset URI as the three-argument overload but sets no placeholder, so the
     * view keeps its current content until the asset arrives.
     */
    public static void loadAssets(Context mContext,String imageName,ImageView mImageView,int bg) {
        try {
            Glide.with(mContext)
                    .load("file:///android_asset/" + imageName)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Loads a drawable or mipmap by resource id, with no placeholder and no transformation.
     */
    public static void loadResource(Context mContext,int ResId,ImageView mImageView){
        try {
            Glide.with(mContext)
                    .load(ResId)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    public static void loadResourceNoHolder(Context mContext,int ResId,ImageView mImageView){
        try {
            Glide.with(mContext)
                    .load(ResId)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Plain URL load with the small logo placeholder and no transformation.
     */
    public static void loadDefault(Context mContext,String url,ImageView mImageView){
        try {
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.empty_small_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Sizes chat images by passing width and maxHeight to ChatImageTransformation, together with a
     * WeakReference to the view, so the pending transformation does not keep the view reachable
     * after it is gone. The view's own context is used for both Glide.get and Glide.with, which is
     * why a null view returns at once instead of throwing.
     */
    public static void loadChatImage(String url,ImageView mImageView,int width,int maxHeight) {
        if(mImageView != null) {
            try {
                BitmapPool mPool = Glide.get(mImageView.getContext()).getBitmapPool();
                Glide.with(mImageView.getContext())
                        .load(url)
                        .bitmapTransform(new ChatImageTransformation(new WeakReference<>(mImageView), mPool, width,maxHeight))
                        .placeholder(R.drawable.empty_small_logo_bg)
                        .dontAnimate()
                        .into(mImageView);
            } catch (Exception e) {
                // Any exception, not only IllegalArgumentException, is caught here and its stack
                // trace printed, so a failure while building this request never reaches the
                // caller.
                e.printStackTrace();
            }
        }
    }

    /**
     * Crops the image to width x height in the manner given by cropType through
     * CropTransformation, using a placeholder resource chosen by the caller. It has the same
     * null-view guard and broad catch as loadChatImage.
     */
    public static void loadCropRoundImage(String url,ImageView mImageView,int width,int height,CropTransformation.CropType cropType,int placeholder) {
        if(mImageView != null) {
            try {
                BitmapPool mPool = Glide.get(mImageView.getContext()).getBitmapPool();
                Glide.with(mImageView.getContext()).load(url)
                        .bitmapTransform(new CropTransformation(mPool,width,height,cropType))
                        .placeholder(placeholder)
                        .dontAnimate()
                        .into(mImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like loadChatImage: ClockImageTransformation receives the pool, width, maxHeight and a
     * weak reference to the view. Here the view reference is the last argument, not the first.
     */
    public static void loadClockImage(String url,ImageView mImageView,int width,int maxHeight,int placeholder) {
        if(mImageView != null) {
            try {
                BitmapPool mPool = Glide.get(mImageView.getContext()).getBitmapPool();
                Glide.with(mImageView.getContext()).load(url)
                        .bitmapTransform(new ClockImageTransformation(mPool,width,maxHeight,new WeakReference<>(mImageView)))
                        .placeholder(placeholder)
                        .dontAnimate()
                        .into(mImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Circle-cropped URL load with the recipe loading icon as placeholder. Unlike the loaders
     * above, it takes an explicit context and does not check the view for null.
     */
    public static void loadRoundDefault(Context mContext,String url,ImageView mImageView){
        try {
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new CropCircleTransformation(mPool))
                    .placeholder(R.drawable.recipe_menu_loading_icon)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Chooses the placeholder from sex: "男" uses icon_header_man, "女" uses icon_header_woman, and
     * a value that StringUtils.isEmpty reports as empty uses camp_login_btn_avatar. A non-empty
     * value matching neither string starts no request, so the view keeps whatever it showed
     * before.
     */
    public static void loadRoundUserAvatar(Context mContext,String sex,String url,ImageView mImageView){
        try {
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            if(!StringUtils.isEmpty(sex)) {
                if(sex.equals("男")) {
                    Glide.with(mContext)
                            .load(url)
                            .bitmapTransform(new CropCircleTransformation(mPool))
                            .placeholder(R.mipmap.icon_header_man)
                            .dontAnimate()
                            .into(mImageView);
                } else if(sex.equals("女")) {
                    Glide.with(mContext)
                            .load(url)
                            .bitmapTransform(new CropCircleTransformation(mPool))
                            .placeholder(R.mipmap.icon_header_woman)
                            .dontAnimate()
                            .into(mImageView);
                }

            }else {
                Glide.with(mContext)
                        .load(url)
                        .bitmapTransform(new CropCircleTransformation(mPool))
                        .placeholder(R.mipmap.camp_login_btn_avatar)
                        .dontAnimate()
                        .into(mImageView);
            }
        } catch (IllegalArgumentException e) {

        }

    }

    /**
     * Follows the same sex-based placeholder rules as loadRoundUserAvatar, including no request
     * for an unmatched value, but loads from a local File instead of a URL.
     */
    public static void loadFileRoundUserAvatar(Context mContext,String sex,File file,ImageView mImageView){
        try {
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            if(!StringUtils.isEmpty(sex)) {
                if(sex.equals("男")) {
                    Glide.with(mContext)
                            .load(file)
                            .bitmapTransform(new CropCircleTransformation(mPool))
                            .placeholder(R.mipmap.icon_header_man)
                            .dontAnimate()
                            .into(mImageView);
                } else if(sex.equals("女")) {
                    Glide.with(mContext)
                            .load(file)
                            .bitmapTransform(new CropCircleTransformation(mPool))
                            .placeholder(R.mipmap.icon_header_woman)
                            .dontAnimate()
                            .into(mImageView);
                }

            }else {
                Glide.with(mContext)
                        .load(file)
                        .bitmapTransform(new CropCircleTransformation(mPool))
                        .placeholder(R.mipmap.camp_login_btn_avatar)
                        .dontAnimate()
                        .into(mImageView);
            }
        } catch (IllegalArgumentException e) {

        }

    }

    /**
     * Follows the same sex-based placeholder rules, with CropCircleWithBorderTransformation in
     * place of the plain circle crop.
     */
    public static void loadRoundUserAvatarWithBorder(Context mContext,String sex,String url,ImageView mImageView){
        try {
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            if(!StringUtils.isEmpty(sex)) {
                if(sex.equals("男")) {
                    Glide.with(mContext)
                            .load(url)
                            .bitmapTransform(new CropCircleWithBorderTransformation(mPool))
                            .placeholder(R.mipmap.icon_header_man)
                            .dontAnimate()
                            .into(mImageView);
                } else if(sex.equals("女")) {
                    Glide.with(mContext)
                            .load(url)
                            .bitmapTransform(new CropCircleWithBorderTransformation(mPool))
                            .placeholder(R.mipmap.icon_header_woman)
                            .dontAnimate()
                            .into(mImageView);
                }

            }else {
                Glide.with(mContext)
                        .load(url)
                        .bitmapTransform(new CropCircleWithBorderTransformation(mPool))
                        .placeholder(R.mipmap.camp_login_btn_avatar)
                        .dontAnimate()
                        .into(mImageView);
            }
        } catch (IllegalArgumentException e) {

        }

    }

    /**
     * Square-crops the URL image. thumbnail(0.1f) first requests a version at a tenth of the
     * target size, so a 300x300 view shows a 30x30 load while the full image arrives.
     */
    public static void loadCropSquare(Context mContext,String url,ImageView mImageView){
        try{
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new CropSquareTransformation(mPool))
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.empty_small_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Builds the same chain as loadCropSquare; only the placeholder differs, using
     * empty_rectangle_logo_bg.
     */
    public static void loadRectangle(Context mContext,String url,ImageView mImageView){
        try{
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new CropSquareTransformation(mPool))
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.empty_rectangle_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Square-cropped load from a local File, with no thumbnail step.
     */
    public static void loadFileImage(Context mContext,File imageFile,ImageView mImageView){
        try{
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(imageFile)
                    .bitmapTransform(new CropSquareTransformation(mPool))
                    .centerCrop()
                    .placeholder(R.drawable.empty_small_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Same as loadFileImage except for the qmall_take_photo_bg placeholder.
     */
    public static void loadQmallImage(Context mContext,File imageFile,ImageView mImageView){
        try{
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(imageFile)
                    .bitmapTransform(new CropSquareTransformation(mPool))
                    .centerCrop()
                    .placeholder(R.drawable.qmall_take_photo_bg)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Untransformed File load with the 0.1 thumbnail and the big logo placeholder.
     */
    public static void loadFileBigImage(Context mContext,File imageFile,ImageView mImageView){
        try{
            Glide.with(mContext)
                    .load(imageFile)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.empty_big_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Passes the fixed value 35 to RoundedCornersTransformation. The overload below takes that
     * value from the caller as round.
     */
    public static void loadRoundCorners(Context mContext,String url,ImageView mImageView){
        try{
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new RoundedCornersTransformation(mPool,35, 0))
                    .placeholder(R.drawable.empty_small_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        }catch (IllegalArgumentException e){

        }
    }

    /**
     * Passes round straight through with 0 as the last argument, so loadRoundCorners(ctx, url,
     * view, 35) builds the same request as the three-argument version.
     */
    public static void loadRoundCorners(Context mContext,String url,ImageView mImageView,int round){
        try{
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new RoundedCornersTransformation(mPool,round, 0))
                    .placeholder(R.drawable.empty_small_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        }catch (IllegalArgumentException e){

        }
    }

    /**
     * Banner load: a thumbnail first, banner_ic_empty as placeholder, and no transformation.
     */
    public static void loadBanners(Context mContext,String url,ImageView mImageView){
        try{
            Glide.with(mContext)
                    .load(url)
                    .thumbnail(0.1f)
                    .placeholder(R.mipmap.banner_ic_empty)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Circle crop with the recipe loading icon; the chain is identical to loadRoundDefault.
     */
    public static void loadRecipeMenu(Context mContext,String url,ImageView mImageView){
        try{
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new CropCircleTransformation(mPool))
                    .placeholder(R.drawable.recipe_menu_loading_icon)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Full-size URL load with the 0.1 thumbnail and the big logo placeholder, and no
     * transformation.
     */
    public static void loadBigImage(Context mContext,String url,ImageView mImageView){
        try {

            Glide.with(mContext)
                    .load(url)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.empty_big_logo_bg)
                    .dontAnimate()
                    .into(mImageView);

        } catch (IllegalArgumentException e) {

        }

    }

    public static void loadWhiteBigImage(Context mContext,String url,ImageView mImageView){
        try {

            Glide.with(mContext)
                    .load(url)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.empty_big_logo_bg)
                    .dontAnimate()
                    .into(mImageView);

        } catch (IllegalArgumentException e) {

        }

    }

    public static void loadThumbImage(Context mContext,String url,ImageView mImageView){
        try {
            Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.empty_big_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Square crop plus the 0.1 thumbnail, with the big logo placeholder.
     */
    public static void loadDeviceGuideBg(Context mContext,String url,ImageView mImageView){
        try {
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new CropSquareTransformation(mPool))
                    .thumbnail(0.1f)
                    .centerCrop()
                    .placeholder(R.drawable.empty_big_logo_bg)
                    .dontAnimate()
                    .into(mImageView);
        } catch (IllegalArgumentException e) {

        }

    }

    /**
     * A defaultBg of 0 selects the v4_light_gray_bg_color color resource as placeholder; Android
     * resource ids are never 0, so 0 means "no choice". For example, loadCommonImage(ctx, url, 0,
     * view) shows light gray until the image arrives. A null ctx skips the load, because
     * Glide.with needs a context.
     */
    public static void loadCommonImage(Context ctx, String url, int defaultBg, ImageView image){
        if(ctx != null) {
            try {
                Glide.with(ctx)
                        .load(url)
                        .placeholder(defaultBg == 0 ? R.color.v4_light_gray_bg_color : defaultBg)
                        .dontAnimate()
                        .into(image);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Adds RoundedCornersTransformation with r as its first size argument and 0 after it. It keeps
     * the same zero-means-gray placeholder rule and null-context guard as the four-argument
     * overload.
     */
    public static void loadCommonImage(Context mContext,String url,int defaultBg,ImageView mImageView,int r){
        if(mContext != null) {
            try {
                BitmapPool mPool = Glide.get(mContext).getBitmapPool();
                Glide.with(mContext)
                        .load(url)
                        .bitmapTransform(new RoundedCornersTransformation(mPool, r, 0))
                        .placeholder(defaultBg == 0 ? R.color.v4_light_gray_bg_color : defaultBg)
                        .dontAnimate()
                        .into(mImageView);
            } catch (IllegalArgumentException e) {

            }
        }
    }
}

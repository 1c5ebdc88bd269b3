package com.hyphenate.easeui.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.model.ImageMessageSize;

import java.io.File;
import java.io.IOException;

/**
 * Sizes and thumbnail paths of chat pictures.
 */
public final class EaseImageUtils {

    private EaseImageUtils() {
    }

    /**
     * The size of the picture file as it is shown, so a photo whose EXIF data says it is turned a
     * quarter is measured turned (a 4000x3000 file marked 90 degrees gives 3000x4000). 0x0 when the
     * file is missing or is no picture.
     */
    public static ImageMessageSize getImageSize(String imagePath) {
        if (imagePath == null || !new File(imagePath).isFile()) {
            return new ImageMessageSize(0, 0);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = Math.max(0, options.outWidth);
        int height = Math.max(0, options.outHeight);
        int degree = readPictureDegree(imagePath);
        if (degree == 90 || degree == 270) {
            return new ImageMessageSize(height, width);
        }
        return new ImageMessageSize(width, height);
    }

    /**
     * The size of an image message's picture: the EaseConstant.MESSAGE_ATTR_IMAGE_SIZE attribute
     * when the sender set it, else the size in the image body, else the size of the local file.
     * 0x0 when none is known; never null.
     */
    public static ImageMessageSize getImageSizeFromMessage(EMMessage message) {
        if (message == null) {
            return new ImageMessageSize(0, 0);
        }
        String sizeText = message.getStringAttribute(EaseConstant.MESSAGE_ATTR_IMAGE_SIZE, null);
        if (sizeText != null && sizeText.length() > 0) {
            try {
                JSONObject json = JSON.parseObject(sizeText);
                if (json != null) {
                    int width = json.getIntValue("width");
                    int height = json.getIntValue("height");
                    if (width > 0 && height > 0) {
                        return new ImageMessageSize(width, height);
                    }
                }
            } catch (RuntimeException e) {
                // Not JSON: fall back to the body.
            }
        }
        if (message.getBody() instanceof EMImageMessageBody) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            if (body.getWidth() > 0 && body.getHeight() > 0) {
                return new ImageMessageSize(body.getWidth(), body.getHeight());
            }
            return getImageSize(body.getLocalUrl());
        }
        return new ImageMessageSize(0, 0);
    }

    /**
     * Where the thumbnail of a picture is kept: "th" plus the file name in the same folder, e.g.
     * /a/b/c.jpg gives /a/b/thc.jpg. When no such thumbnail file exists the picture is its own
     * thumbnail and its path is returned.
     */
    public static String getThumbnailImagePath(String imagePath) {
        if (imagePath == null) {
            return null;
        }
        File image = new File(imagePath);
        File thumbnail = new File(image.getParentFile(), "th" + image.getName());
        return thumbnail.isFile() ? thumbnail.getAbsolutePath() : imagePath;
    }

    private static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}

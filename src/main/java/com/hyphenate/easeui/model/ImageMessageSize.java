package com.hyphenate.easeui.model;

/**
 * Width and height in pixels of the picture of an image message. Serialised with fastjson it reads
 * {"height":480,"width":640}, the form kept in the EaseConstant.MESSAGE_ATTR_IMAGE_SIZE attribute.
 */
public class ImageMessageSize {

    private final int width;
    private final int height;

    public ImageMessageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

package com.callelia.beautycamp.utils.tusdk.constants;

import java.io.Serializable;

/**
 * Options a screen hands to the image selector and the editor: how many pictures may be picked and
 * which kind of picture is wanted (waterType 5 = avatar, cut square; 3 = notes and chat pictures).
 */
public class ImageSelectorTypeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int maxSize = 1;
    private int waterType;

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getWaterType() {
        return waterType;
    }

    public void setWaterType(int waterType) {
        this.waterType = waterType;
    }
}

/*
 * Callback for a finished image selection, with one method for the image list and one for jigsaw
 * use.
 */
package com.callelia.beautycamp.utils.tusdk.definecamera;

import java.util.ArrayList;

public interface SelectImagesCallCackListener {
    public void onSuccessMultiImages(ArrayList<String> imageList);

    public void onSuccessMultiImagesForJigsaw(ArrayList<String> imageList);
}

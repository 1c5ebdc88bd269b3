package com.callelia.beautycamp.utils.tusdk.constants;

/**
 * Shared state of the photo tools.
 */
public class UpdateImageConstants {

    /** Whether the camera and editor ask for the front and side body photos (0: no). */
    public static int showFrontAndSideType = 0;
}

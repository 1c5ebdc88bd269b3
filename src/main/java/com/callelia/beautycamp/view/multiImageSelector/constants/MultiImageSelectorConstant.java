/*
 * Holds a public, mutable static map from string keys to Activity instances, along with one
 * predefined key string.
 */
package com.callelia.beautycamp.view.multiImageSelector.constants;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class MultiImageSelectorConstant {

    public static String multiImageSelectorActMapKey = "MultiImageSelectorActivity";
    public static Map<String, Activity> multiImageSelectorActMap = new HashMap<>();
}

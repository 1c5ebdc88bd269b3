/*
 * Clears a view's background, calling setBackground above API 15 and the deprecated
 * setBackgroundDrawable on older versions.
 */
package com.callelia.beautycamp.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public class CompatibleUtils {

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void setBackgroundNull(View v){
		if(Build.VERSION.SDK_INT > 15){
			v.setBackground(null);
		}else{
			v.setBackgroundDrawable(null);
		}
	}
}

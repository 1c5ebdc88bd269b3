package com.callelia.beautycamp.utils.tusdk.jigsaw.constants;

import android.os.Environment;

/**
 * 常量
 */
public class FileConstants
{

	/**
	 * 拼接图片目录
	 */
	public static final String JIGSAW_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "Jigsaw";

}

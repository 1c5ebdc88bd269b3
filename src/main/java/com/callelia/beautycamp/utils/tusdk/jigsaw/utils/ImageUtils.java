/*
 * Writes a bitmap into a directory as a JPEG at the highest quality and returns the saved file's
 * absolute path, or null when anything fails. The directory is created when it is missing. The
 * bitmap is recycled after a successful compress, so callers must not draw it afterwards.
 */
package com.callelia.beautycamp.utils.tusdk.jigsaw.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * Image共通方法
 */
public class ImageUtils {


    /**
     * 保存图片
     *
     * @param saveDirPath 保存目录
     * @param saveFileName 保存名称
     * @param bitmap 图片
     */
    public static String saveImage(Activity ac, String saveDirPath, String saveFileName, Bitmap bitmap)
    {

        // This stays null until the write fully succeeds, so every early return hands back null.
        String savePath = null;
        if (bitmap == null)
        {
            return savePath;
        }

        // 保存目录
        File dirPath = new File(saveDirPath);
        if (!dirPath.exists())
        {
            if(!dirPath.mkdirs()){
                return savePath;
            }
        }

        // 创建文件路径
        File saveFile = new File(dirPath, saveFileName);
        OutputStream stream = null;
        try
        {
            // 写文件
            stream = new BufferedOutputStream(new FileOutputStream(saveFile));
            // Quality 100 is the highest JPEG setting. A false return skips the recycle and yields
            // null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream))
            {
                return savePath;
            } else
            {
                if (!bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
            // This is reached only when compress succeeded and no exception was thrown.
            savePath = saveFile.getAbsolutePath();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Closing also flushes the buffered stream. A failure to close is logged and does not
            // change the path that is returned.
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return savePath;
    }
}

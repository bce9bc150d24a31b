/*
 * Writes the bitmap as a JPEG at quality 100 into the cache directory, named by the current
 * milliseconds. Try-with-resources closes the stream on every path. Two saves in the same
 * millisecond get the same name, and the later one overwrites the earlier.
 */
package com.allelin.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 把图片保存为缓存目录下的 jpg 文件，失败时返回 null
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(FileUtils.getCachePath(context), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * File helpers that pick the app's cache directory, delete a plain file and append timestamp lines
 * to kill_log.txt in that cache directory.
 */
package com.allelin.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * 应用的缓存目录
     */
    public static File getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir can return null, so the internal cache directory is the fallback.
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteSingleFile(File file) {
        // Returns false for null, for a directory and for a failed delete; a directory never
        // reaches delete.
        return file != null && file.isFile() && file.delete();
    }

    /**
     * 记录一次进程被杀后重新拉起的时间
     */
    public static void saveKillLog(Context context) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // The true flag opens the file in append mode, so each call adds one line. An IOException
        // is only printed.
        try (FileWriter writer = new FileWriter(new File(getCachePath(context), "kill_log.txt"), true)) {
            writer.write(time + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package com.melraro.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's folders and cache.
 */
public class FileUtil {

    /**
     * The app's folder on the storage card, ending with a separator.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "doctor" + File.separator;
    public static final String BASE_RECORD_DIR = "record" + File.separator;

    public static void checkRecordPath() {
        new File(BASE_DIR + BASE_RECORD_DIR).mkdirs();
    }

    /**
     * The bytes saved as a new picture file in the app's folder.
     */
    public static File createFile(byte[] data) {
        return write(new File(BASE_DIR), data);
    }

    /**
     * The bytes saved as a new picture file in the app's cache.
     */
    public static File createFile(Context context, byte[] data) {
        return write(getDiskCacheDir(context), data);
    }

    private static File write(File dir, byte[] data) {
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The external cache when the card is there, else the internal one.
     */
    public static File getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir == null ? context.getCacheDir() : dir;
    }

    /**
     * The size of everything in the caches, as text such as "1.5M".
     */
    public static String getCacheFilesSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format("%.1fK", size / 1024f);
        } else {
            return String.format("%.1fM", size / 1024f / 1024f);
        }
    }

    public static void deleteCacheFile(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }
}

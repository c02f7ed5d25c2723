/*
 * Keeps downloaded files by name in one folder, the music folder path that UtilsSDCard gives when
 * the object is built. It checks, deletes and writes those files, and the name is appended to that
 * path as it is, with no separator added here.
 */
package com.melraro.base.utils;

import android.content.Context;

import com.renmetec.kuizhaoyi.utils.UtilsSDCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Downloaded files, kept by name in the app's music folder.
 */
public class FileUtils {

    private String dir;

    public FileUtils(Context context) {
        dir = UtilsSDCard.getExternalFilesDirMusic(context);
    }

    public boolean isFileExists(String fileName) {
        // The path is dir plus the name, the same way in all three methods.
        return new File(dir + fileName).exists();
    }

    public boolean deleteFile(String fileName) {
        return new File(dir + fileName).delete();
    }

    /**
     * The stream written to the named file; null when writing fails.
     */
    public File write2SDFromInput(String fileName, InputStream input) {
        File file = new File(dir + fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Each read may fill only part of the 4 KiB buffer, so only the first length bytes are
            // written.
            byte[] buffer = new byte[4 * 1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The input is read to its end but never closed here; the caller still owns it.
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            // Removes the partly written file, so a failed download leaves nothing under its name.
            file.delete();
            return null;
        }
    }
}

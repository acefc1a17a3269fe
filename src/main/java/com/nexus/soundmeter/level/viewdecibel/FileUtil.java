/*
 * Resolves a SoundMeter folder on external storage, creates it when the class loads, and hands out
 * freshly emptied files inside it.
 */
package com.nexus.soundmeter.level.viewdecibel;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Manages files: such as deleting and creating
 */

public class FileUtil {

    private static final String TAG = "FileUtil";
    public static final String FOLDER_NAME = "SoundMeter";
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    public static final String FOLDER_PATH = ROOT_PATH + FOLDER_NAME + File.separator;

    static {
        File file = new File(ROOT_PATH);
        if (!file.exists())
            file.mkdirs();
        file = new File(FOLDER_PATH);
        if (!file.exists())
            file.mkdirs();
    }

    private FileUtil() {
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static boolean fileExists(String fileName) {
        File file = createFile(fileName);
        return file != null && file.exists();
    }

    /**
     * An existing file of that name is deleted first, so callers get a new empty file; if creation
     * fails the error is only printed and the File is still returned.
     */
    public static File createFile(String fileName) {
        File file = new File(FOLDER_PATH + fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

}

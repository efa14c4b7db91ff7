package me.garlenex.moba.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * The app's external files folder when external storage is mounted, else its internal files
     * folder.
     */
    public static String getAvailableFilesPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null even when the state reads mounted; the internal
            // folder is used then.
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
}

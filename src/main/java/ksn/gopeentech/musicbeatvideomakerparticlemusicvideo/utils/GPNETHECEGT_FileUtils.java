/*
 * Holds the app's folder paths as static strings that the constructor fills from a Context: an
 * output folder on external storage, a temp folder inside the app's private files directory, and a
 * tempPhotos folder below it. It must be constructed once before any static method is used, since
 * until then the paths are null and the getters return "null/".
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class GPNETHECEGT_FileUtils {
    private static String defaultPath;
    private static String tempPhotos;
    public static String tempfiles;
    private Context context;

    public GPNETHECEGT_FileUtils(Context c) {
        context = c;
        defaultPath = Environment.getExternalStorageDirectory() + File.separator + "Music Beat Video Maker - Particle Music Video";
        tempfiles = context.getFilesDir().getPath() + "/temp";
        tempPhotos = tempfiles + "/tempPhotos";
    }

    /**
     * mkdirs also creates missing parents and existing folders are left alone, so repeated calls
     * do no harm.
     */
    public static void createFoldersifNotExist() {
        File create = new File(defaultPath);
        File temp = new File(tempfiles);
        File tempPhoto = new File(tempPhotos);
        if (!create.exists()) {
            create.mkdirs();
        }
        if (!temp.exists()) {
            temp.mkdirs();
        }
        if (!tempPhoto.exists()) {
            tempPhoto.mkdirs();
        }
    }

    public static String getDefaultPath() {
        return defaultPath + File.separator;
    }

    public static String getTempfiles() {
        return tempfiles + File.separator;
    }

    public static String getTempPhotos() {
        return tempPhotos + File.separator;
    }
}

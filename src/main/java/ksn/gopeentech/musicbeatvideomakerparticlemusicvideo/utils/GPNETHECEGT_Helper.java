/*
 * Static helpers for permissions, screen-relative sizing, asset listing and unpacking encrypted
 * effect videos. Sizing works on a 1080 x 1920 design grid: getheightandwidth records the real
 * screen size in the static width and height fields, and setWidth, setHeight, setSize and
 * setMargin scale design values against them, so that call must come first or every result is 0.
 * copyAssets copies an effect's encrypted asset into the temp folder from GPNETHECEGT_FileUtils
 * and then calls getVideo to decrypt it beside it, which relies on those temp paths having been
 * set and created.
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.Objects;

import org.encryptor4j.util.FileEncryptor;

public class GPNETHECEGT_Helper {
    private static final String TAG = "HELPER";
    /**
     * Last measured screen size in pixels; both stay 0 until getHeight and getwidth run.
     */
    public static int height;
    public static int width;

    /**
     * Returns true when any of the three permissions is denied, so true means a request is still
     * needed.
     */
    public static boolean check_permission(Context ctx) {
        return ContextCompat.checkSelfPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(ctx, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(ctx, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED;
    }

    /**
     * ctx must be an Activity or the cast throws ClassCastException; the outcome arrives later in
     * that Activity's permission callback with the given code, and the true returned here says
     * nothing about whether anything was granted.
     */
    public static boolean request_permission(Context ctx, int code) {
        ActivityCompat.requestPermissions((Activity) ctx, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, code);
        return true;
    }

    public static void getheightandwidth(Context context) {
        getHeight(context);
        getwidth(context);
    }

    public static int getwidth(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels;
        return width;
    }

    public static int getHeight(Context context) {
        height = context.getResources().getDisplayMetrics().heightPixels;
        return height;
    }

    /**
     * Integer math truncates: with height 1280, setHeight(510) = 652800 / 1920 = 340.
     */
    public static int setHeight(int size) {
        return (size * height) / 1920;
    }

    /**
     * With width 720, setWidth(1030) = 741600 / 1080 = 686, the fraction dropped.
     */
    public static int setWidth(int size) {
        return (size * width) / 1080;
    }

    /**
     * Width and height are scaled by different factors, so on a screen whose ratio is not 9:16 the
     * view's shape changes.
     */
    public static void setSize(View view, int width, int height) {
        view.getLayoutParams().height = setHeight(height);
        view.getLayoutParams().width = setWidth(width);
    }

    /**
     * Both sides use one factor to keep the shape: with width 720 and scaleByWidth true, 1030 x
     * 510 becomes 686 x 340.
     */
    public static void setSize(View view, int width, int height, boolean scaleByWidth) {
        if (scaleByWidth) {
            view.getLayoutParams().height = setWidth(height);
            view.getLayoutParams().width = setWidth(width);
            return;
        }
        view.getLayoutParams().height = setHeight(height);
        view.getLayoutParams().width = setHeight(width);
    }

    /**
     * Horizontal margins scale with width and vertical ones with height; the view's layout params
     * must be MarginLayoutParams or the cast fails.
     */
    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(setWidth(left), setHeight(top), setWidth(right), setHeight(bottom));
    }

    /**
     * Returns the names of entries directly under path in the app's assets, or an empty array on
     * I/O failure, so a failure looks the same as an empty folder.
     */
    public static String[] listAssetFolders(String path, Context fromContext) {
        try {
            return fromContext.getAssets().list(path);
        } catch (IOException e) {
            Log.i(TAG, "listAssetFolders: failed to load list");
            return new String[0];
        }
    }

    // Copies the encrypted effect video from assets into the temp folder and decrypts it there
    public static void copyAssets(Context context, String effectName) {
        AssetManager assetManager = context.getAssets();
        OutputStream out = null;
        InputStream in = null;
        // mkdir creates only the last level, so the temp folder must already exist, as
        // createFoldersifNotExist makes it.
        File newFolder = new File(GPNETHECEGT_FileUtils.getTempfiles(), effectName);
        if (!newFolder.exists()) {
            newFolder.mkdir();
        }
        try {
            in = assetManager.open("Effects/" + effectName + "/crashlytics");
            File encryptedFile = new File(newFolder, "encrypted");
            // An existing encrypted copy is reused and the asset is not read again, but decryption
            // below still runs on every call.
            if (!encryptedFile.exists()) {
                out = new FileOutputStream(encryptedFile);
                copyFile(in, out);
            }
            getVideo(encryptedFile, effectName);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                }
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: ", e);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e4) {
                }
                // A partial copy would be taken as complete next time, so it is removed.
                new File(newFolder, "encrypted").delete();
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here,
     * which is left to the caller.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * Children are deleted before their directory because File.delete cannot remove a non-empty
     * directory; a path that does not exist is ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : Objects.requireNonNull(fileOrDirectory.listFiles())) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Decrypts into <temp>/<effectName>/background_video.mp4. Failures are only logged, and the path is
     * returned either way, so a returned path does not mean the file exists.
     */
    public static String getVideo(File encryptedfile, String effectName) {
        Log.i(TAG, "getVideo: started===============");
        // getTempfiles already ends with a separator, so this lands in the same effect folder that
        // copyAssets creates.
        File decrypted = new File(GPNETHECEGT_FileUtils.getTempfiles() + effectName + "/background_video.mp4");
        FileEncryptor fileEncryptor = new FileEncryptor("YOUR_DECRYPTION_KEY");
        try {

            fileEncryptor.decrypt(encryptedfile, decrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            Log.e(TAG, "encrypt: ", e);
        } catch (IOException e2) {
            Log.e(TAG, "encrypt: ", e2);
            e2.printStackTrace();
        }
        Log.i(TAG, "getVideo: decrypted===============");
        return decrypted.getAbsolutePath();
    }
}

package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric's asset listing returns the files below a folder with their nested paths
 * ("Blue Particles/crashlytics") where Android returns the entries of that folder alone
 * ("Blue Particles"). This shadow lists as Android does; robolectric.properties installs it.
 */
@Implements(AssetManager.class)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        return names == null ? null : Arrays.stream(names).map(name -> name.split("/")[0]).distinct().toArray(String[]::new);
    }
}

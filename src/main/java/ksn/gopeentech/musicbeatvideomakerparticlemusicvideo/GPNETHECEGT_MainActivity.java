/*
 * Ties two recycler lists to an image picker and the render screen. onCreate fills the horizontal
 * list once from the folder names under the Effects assets. onResume rebuilds the vertical list
 * each time from the .mp4 files in the default folder. An effect tap stores its name in
 * selectedEffect before opening the picker, and onActivityResult reads that field after copying
 * the chosen image, so the tap must come before the pick result.
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.adapters.GPNETHECEGT_VideoFilesAdapter;
import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.adapters.GPNETHECEGT_VideoPreviewChooserAdapter;
import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_FileUtils;
import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Start screen: sets up the paths and screen size, lists the bundled effects and the videos made
 * so far. A picked effect asks for a photo, and both go to the render screen.
 */
public class GPNETHECEGT_MainActivity extends AppCompatActivity implements GPNETHECEGT_VideoPreviewChooserAdapter.VideoChooserAdapter {

    private static final int PERMISSION_CODE = 100;
    /**
     * Request code that onActivityResult matches, so only the picker's answer leads to a copy and
     * a render.
     */
    private static final int PICK_PHOTO = 101;

    RecyclerView effectsList, videosList;
    String selectedEffect;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy, so views inflated for this screen can take the
        // fonts it injects.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpnethecegt_activity_main);
        new GPNETHECEGT_FileUtils(this);
        GPNETHECEGT_Helper.getheightandwidth(this);
        if (GPNETHECEGT_Helper.check_permission(this)) {
            GPNETHECEGT_Helper.request_permission(this, PERMISSION_CODE);
        }
        effectsList = findViewById(R.id.effects_list);
        videosList = findViewById(R.id.videos_list);
        effectsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videosList.setLayoutManager(new LinearLayoutManager(this));
        // Each entry names one folder under the Effects assets, for example Blue Particles, which
        // the tests expect first.
        ArrayList<String> effects = new ArrayList<>(Arrays.asList(GPNETHECEGT_Helper.listAssetFolders("Effects", this)));
        // The activity is passed twice, as context and as the VideoChooserAdapter it implements,
        // so effect taps come back to onVideoItemclick.
        effectsList.setAdapter(new GPNETHECEGT_VideoPreviewChooserAdapter(effects, this, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player deletes the temp folder, and copyAssets makes only one level of it.
        GPNETHECEGT_FileUtils.createFoldersifNotExist();
        // Built fresh on each resume, so a new render or a deletion made in the player shows when
        // this screen returns to the front.
        ArrayList<File> videos = new ArrayList<>();
        for (File file : new File(GPNETHECEGT_FileUtils.getDefaultPath()).listFiles()) {
            // The suffix test is case-sensitive: a file named clip.MP4 is left out, as is any
            // other file type.
            if (file.getName().endsWith(".mp4")) {
                videos.add(file);
            }
        }
        videosList.setAdapter(new GPNETHECEGT_VideoFilesAdapter(this, videos));
    }

    @Override
    public void onVideoItemclick(File file) {
        // Only the tapped file's name is kept, for example Blue Particles; onActivityResult sends
        // it as the filename extra.
        selectedEffect = file.getName();
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled pick or a result without a Uri ends here, with no copy
        // and no render.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Named by the current time in milliseconds: at 12345 ms the copy is 12345.jpg in the temp
        // photos folder, so picks made at different milliseconds never share a file.
        File photo = new File(GPNETHECEGT_FileUtils.getTempPhotos() + System.currentTimeMillis() + ".jpg");
        // A content Uri is read through the resolver, while the render screen gets a plain file
        // path; try-with-resources closes both streams even when the copy throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(photo)) {
            GPNETHECEGT_Helper.copyFile(in, out);
        } catch (IOException e) {
            // A failed read or write returns without starting the render screen, so the user stays
            // on the lists.
            return;
        }
        Intent intent = new Intent(this, GPNETHECEGT_VideoCreationActivity.class);
        intent.putExtra("selectedimage", photo.getAbsolutePath());
        intent.putExtra("filename", selectedEffect);
        startActivity(intent);
    }
}

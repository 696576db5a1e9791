/*
 * Robolectric tests of the start screen. Before each test a video named placed.mp4 is put in the
 * default folder through the player test's helper. Each test launches the activity with a main
 * intent and reads list rows after laying a recycler out by hand. The tests check the listed names
 * and the permission request made when nothing is granted. They also check that a video row opens
 * the player with its path, and that an effect tap followed by a picker result starts the render
 * screen with the effect name and an exact copy of the photo.
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo;

import static ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.GPNETHECEGT_VideoPlayerActivityTest.makeVideo;
import static ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.GPNETHECEGT_VideoPlayerActivityTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Also the README's start command: launches the app and prints what it lists. */
@RunWith(RobolectricTestRunner.class)
public class GPNETHECEGT_MainActivityTest {
    /**
     * Expected permission request; assertArrayEquals compares the order as well as the names.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private File video;

    @Before
    public void placeVideo() throws Exception {
        // Runs before every test, so each launch finds at least this one video to list.
        video = makeVideo("placed.mp4");
    }

    private static Activity launch() {
        return open(GPNETHECEGT_MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private static List<TextView> rows(Activity activity, int list) {
        RecyclerView recyclerView = activity.findViewById(list);
        // A recycler creates no child rows until it is measured and laid out; the 1080 by 1920 box
        // gives the first rows room, and only those are read.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 1920);
        List<TextView> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Rows in both lists carry a video_name text, so this one helper serves the effects
            // and the videos.
            names.add(recyclerView.getChildAt(i).findViewById(R.id.video_name));
        }
        return names;
    }

    @Test
    public void listsTheBundledEffectsAndTheMadeVideosAndAsksForPermissions() {
        Activity activity = launch();
        List<TextView> effects = rows(activity, R.id.effects_list);
        List<TextView> videos = rows(activity, R.id.videos_list);
        for (TextView row : effects) System.out.println("effect: " + row.getText());
        for (TextView row : videos) System.out.println("video: " + row.getText());
        assertEquals("Blue Particles", effects.get(0).getText().toString());
        assertEquals("placed.mp4", videos.get(0).getText().toString());
        // No permissions are granted in this test, so the launch is expected to request all three.
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tappingAVideoOpensThePlayerWithItsPath() {
        // Granting first keeps the launch from queuing a permission request, so the next started
        // activity is the one the tap opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity activity = launch();
        ((android.view.View) rows(activity, R.id.videos_list).get(0).getParent()).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPNETHECEGT_VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), player.getStringExtra("path"));
    }

    @Test
    public void pickingAnEffectThenAPhotoStartsTheRenderWithBoth() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity activity = launch();
        ((android.view.View) rows(activity, R.id.effects_list).get(0).getParent()).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Delivers the picker's answer with a file Uri to the three-byte photo, which runs
        // onActivityResult as a real pick would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent render = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPNETHECEGT_VideoCreationActivity.class.getName(), render.getComponent().getClassName());
        assertEquals("Blue Particles", render.getStringExtra("filename"));
        File copy = new File(render.getStringExtra("selectedimage"));
        // The copy must land in the temp photos folder under a name the activity chose, not the
        // source's name.
        assertEquals(new File(GPNETHECEGT_FileUtils.getTempPhotos()), copy.getParentFile());
        // The same three bytes come back: the image is copied as it is, not decoded, even though a
        // .png source gets a .jpg name.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }
}

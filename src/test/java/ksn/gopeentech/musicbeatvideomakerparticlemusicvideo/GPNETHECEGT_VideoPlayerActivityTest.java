/*
 * Robolectric tests of the player screen, plus static helpers that the other test classes import.
 * setUpFolders builds the file helper and its folders, and makeVideo adds a one-byte file to the
 * default folder. setUp and open build an activity through its full start-up, and click taps the
 * first view whose text matches. Each test opens made.mp4 and checks one thing: play and pause
 * with their images, delete with a toast and close, share with a content Uri and read permission,
 * back stopping the seek bar updates, or a missing path giving a message and closing.
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GPNETHECEGT_VideoPlayerActivityTest {
    private File video;

    @Before
    public void makeVideo() throws Exception {
        // This no-argument method has the same name as the static helper below; passing a String
        // selects the helper by its parameter list.
        video = makeVideo("made.mp4");
    }

    /** Sets up the folders as the launcher does. */
    static void setUpFolders() {
        // Follows the launcher's order: the helper is constructed with a context first, then the
        // folders are created.
        new GPNETHECEGT_FileUtils(RuntimeEnvironment.getApplication());
        GPNETHECEGT_FileUtils.createFoldersifNotExist();
    }

    /** Sets up the folders and puts a video file in the default one. */
    static File makeVideo(String name) throws IOException {
        setUpFolders();
        // The name is joined to the default path by plain concatenation; the main test checks that
        // the file's parent is that folder.
        File video = new File(GPNETHECEGT_FileUtils.getDefaultPath() + name);
        // A single zero byte: the tests need a file with this name to list, open, share or delete,
        // not content that plays.
        Files.write(video.toPath(), new byte[]{0});
        return video;
    }

    static <T extends Activity> ActivityController<T> setUp(Class<T> type, Intent intent) {
        // setClass points the intent at the activity. setup drives create, start, post-create,
        // resume and visible. The controller is returned so a test can run pause, stop and destroy
        // later.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
    }

    static Activity open(Class<? extends Activity> type, Intent intent) {
        return setUp(type, intent).get();
    }

    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; with no match, get(0) throws and the test fails.
        views.get(0).performClick();
    }

    private ActivityController<GPNETHECEGT_VideoPlayerActivity> setUpVideo() {
        return setUp(GPNETHECEGT_VideoPlayerActivity.class, new Intent().putExtra("path", video.getAbsolutePath()));
    }

    private Activity openVideo() {
        return setUpVideo().get();
    }

    @Test
    public void playpauseStartsAndPausesWithItsImage() {
        Activity activity = openVideo();
        ImageView playpause = activity.findViewById(R.id.play_pause);
        VideoView videoView = activity.findViewById(R.id.video_view);
        playpause.performClick();
        assertTrue(videoView.isPlaying());
        // getCreatedFromResId reports which drawable resource the image was last set from.
        assertEquals(R.drawable.pause, shadowOf(playpause.getDrawable()).getCreatedFromResId());
        playpause.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.play, shadowOf(playpause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deleteRemovesTheFileAndCloses() {
        Activity activity = openVideo();
        click(activity, "Delete");
        assertFalse(video.exists());
        assertEquals("made.mp4 is deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsAContentUriWithReadPermission() {
        Activity activity = openVideo();
        click(activity, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority equals the package name, so the shared Uri comes from a content provider
        // under that name, not from a file path.
        assertEquals(activity.getPackageName(), uri.getAuthority());
        // Checks only the read-grant bit, whatever other flags the intent carries.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void backClosesAndStopsTheSeekBarUpdates() {
        ActivityController<GPNETHECEGT_VideoPlayerActivity> player = setUpVideo();
        click(player.get(), "Back");
        assertTrue(player.get().isFinishing());
        // The controller runs the rest of the lifecycle, so the check below sees the handler as it
        // is after destroy.
        player.pause().stop().destroy();
        assertFalse(player.get().seekBarHandler.hasCallbacks(player.get().seekBarRunnable));
    }

    @Test
    public void withoutPathShowsMessageAndCloses() {
        // The intent carries no path extra, which takes the player down its failure branch.
        Activity activity = open(GPNETHECEGT_VideoPlayerActivity.class, new Intent());
        assertEquals("failed to load video please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

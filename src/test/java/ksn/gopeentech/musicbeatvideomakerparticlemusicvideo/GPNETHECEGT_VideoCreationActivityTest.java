/*
 * Robolectric tests that run the render screen from start to end, with the effect Blue Particles
 * and a photo path. The ffmpeg work runs as a separate process on a background thread and reports
 * back through the main looper, so the render helper keeps running that looper until the activity
 * finishes or a toast shows. One test renders a small black JPEG. It checks the player intent, the
 * video's folder, the video's length through ffprobe and that the timer was removed. The other
 * test gives a missing photo and expects a failure toast, no player and no timer.
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo;

import static ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.GPNETHECEGT_VideoPlayerActivityTest.open;
import static ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.GPNETHECEGT_VideoPlayerActivityTest.setUpFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GPNETHECEGT_VideoCreationActivityTest {

    @Before
    public void setUpFoldersAsTheLauncherDoes() {
        // These tests start the render screen directly, so the folders the launcher would create
        // are created here first.
        setUpFolders();
    }

    /** Runs the main looper while the copy and ffmpeg work on their own threads, until the screen closes or a toast shows. */
    private static Activity render(String photo) throws InterruptedException {
        Activity activity = open(GPNETHECEGT_VideoCreationActivity.class,
                new Intent().putExtra("selectedimage", photo).putExtra("filename", "Blue Particles"));
        // At most 1200 rounds of about 50 ms each, so a render that never ends fails after roughly
        // a minute instead of hanging.
        for (int i = 0; i < 1200 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            // Runs whatever the background work has posted so far, such as ffmpeg's progress lines
            // and its final success or failure.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    private static boolean timerStillPosted(Activity activity) {
        GPNETHECEGT_VideoCreationActivity creation = (GPNETHECEGT_VideoCreationActivity) activity;
        // True while timerRunnable is still queued on the activity's handler, which means the
        // repeating update was never removed.
        return creation.handler.hasCallbacks(creation.timerRunnable);
    }

    @Test
    public void rendersTheVideoAndOpensThePlayer() throws Exception {
        File photo = new File(GPNETHECEGT_FileUtils.getTempPhotos() + "photo.jpg");
        // A 120 by 160 black image, written with ImageIO on the plain JVM.
        ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Activity activity = render(photo.getAbsolutePath());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPNETHECEGT_VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        File video = new File(player.getStringExtra("path"));
        assertEquals(new File(GPNETHECEGT_FileUtils.getDefaultPath()), video.getParentFile());
        // ffprobe prints only the container duration as a bare number, for example 12.000000,
        // which parses to 12.0 and passes the range check below.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath()).start();
        float seconds = Float.parseFloat(new String(probe.getInputStream().readAllBytes()).trim());
        assertTrue(seconds > 4 && seconds <= 30);
        assertEquals("16%", ((TextView) activity.findViewById(R.id.loading_text)).getText().toString());
        assertFalse(timerStillPosted(activity));
    }

    @Test
    public void aMissingPhotoFailsWithAMessageAndNoPlayer() throws Exception {
        // No file is ever written at this path, so reading the photo fails and the failure branch
        // must run.
        Activity activity = render(GPNETHECEGT_FileUtils.getTempPhotos() + "missing.jpg");
        assertEquals("Failed to create video please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(timerStillPosted(activity));
    }
}

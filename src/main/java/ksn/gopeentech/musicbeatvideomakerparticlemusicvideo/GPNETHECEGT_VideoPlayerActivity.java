/*
 * Plays the rendered video whose path arrives in the "path" extra, with a seek bar and elapsed and
 * total labels refreshed by a repeating runnable. Play and pause toggle the video and control
 * visibility, and the same file is used for the delete and share actions. On start it also clears
 * the temp folder in the background. file is set in init and used by deleteVideo and shareVideo;
 * seekBarRunnable is posted in init and removed in onDestroy.
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URLConnection;

import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_FileUtils;
import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GPNETHECEGT_VideoPlayerActivity extends AppCompatActivity {

    VideoView videoView;
    ImageView playpause;
    String videoPath = "";
    Context context;
    TextView startValue,endValue;
    SeekBar progressbar;
    ConstraintLayout seekbar_container;
    /**
     * Set only when a path extra exists; without one the screen closes at once.
     */
    File file;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpnethecegt_activity_video_player);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressbar= findViewById(R.id.video_seek_bar);
        startValue = findViewById(R.id.startTime);
        endValue =  findViewById(R.id.endTime);
        seekbar_container = findViewById(R.id.seekbar_container);
        playpause = findViewById(R.id.play_pause);
        videoView = findViewById(R.id.video_view);
        init();
        setSize();
    }

    private void setSize(){
        GPNETHECEGT_Helper.setSize(playpause,140,140);
        GPNETHECEGT_Helper.setSize(seekbar_container,1080,250);

    }

    private void init(){
        // Runs whether or not a path was passed.
        new clearcache().execute();
        videoPath = getIntent().getStringExtra("path");
        if (videoPath!=null){
            file = new File(videoPath);

            videoView.setVideoPath(videoPath);
            progressbar.setMax(videoView.getDuration());
            seekBarHandler.postDelayed(seekBarRunnable,100);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playpause.setImageResource(R.drawable.play);
                    playpause.animate().alpha(1f).setDuration(200);
                }
            });
            startValue.setText("00:00");
            // The total label is "00:" plus whole seconds, e.g. 30500 ms shows "00:30".
            endValue.setText("00:" + (videoView.getDuration()/1000));
        }else {
            Toast.makeText(context, "failed to load video please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    Handler seekBarHandler = new Handler();
    /**
     * Runs every 100 ms until the screen is destroyed. It resets max each tick, so the duration read
     * in init is only a starting value.
     */
    Runnable seekBarRunnable = new Runnable() {
        @Override
        public void run() {
            progressbar.setProgress(videoView.getCurrentPosition());
            progressbar.setMax(videoView.getDuration());
            endValue.setText("00:" + (videoView.getDuration()/1000));
            // Pads the seconds to two digits, e.g. 5000 ms shows "00:05" and 12000 ms shows
            // "00:12".
            if((videoView.getCurrentPosition()/1000)>9){
                startValue.setText("00:" + (videoView.getCurrentPosition()/1000));
            }
            else{
                startValue.setText("00:0" + (videoView.getCurrentPosition()/1000));
            }
            seekBarHandler.postDelayed(this,100);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Moves playback to 10 ms each time the screen resumes, including on return from the share
        // chooser.
        videoView.seekTo(10);
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating refresh so it no longer touches the views after destruction.
        seekBarHandler.removeCallbacks(seekBarRunnable);
        super.onDestroy();
    }

    /**
     * Called from the layout. While playing it cancels any pending fade, shows the controls and
     * pauses; otherwise it schedules the controls to fade after 2 s and starts playback.
     */
    public void playpause(View view) {
        if (videoView.isPlaying()){
            fadeHandler.removeCallbacksAndMessages(null);
            seekbar_container.animate().alpha(1f).setDuration(200);
            playpause.animate().alpha(1f).setDuration(200);
            videoView.pause();
            playpause.setImageResource(R.drawable.play);
        }else {
            fadeHandler.postDelayed(fadeRunnable,2000);
            playpause.setImageResource(R.drawable.pause);
            videoView.start();
        }
    }
    Handler fadeHandler = new Handler();
    // Fades out the playback controls while the video is playing.
    Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            playpause.animate().alpha(0f).setDuration(200);
            seekbar_container.animate().alpha(0f).setDuration(200);
        }
    };
    /**
     * Deletes the GPNETHECEGT_FileUtils.tempfiles directory and its contents on a background
     * thread.
     */
    public class clearcache extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            GPNETHECEGT_Helper.deleteRecursive(new File(GPNETHECEGT_FileUtils.tempfiles));
            return null;
        }
    }

    /**
     * Closes the screen only after a successful delete; if the file no longer exists nothing
     * happens.
     */
    public void deleteVideo(View view) {
        if (file.exists())
            if (file.delete()){
                Toast.makeText(context, file.getName() + " is deleted", Toast.LENGTH_LONG).show();
                finish();
            }else {
                Toast.makeText(context, "failed to delete", Toast.LENGTH_SHORT).show();
            }

    }

    public void shareVideo(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Uses the package name as the FileProvider authority, so the manifest provider must
        // declare that authority.
        Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type is guessed from the file name's extension, e.g. ".mp4".
        shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share File"));
    }

    /**
     * Called from the layout's back button.
     */
    public void back(View view) {
        onBackPressed();
    }
}

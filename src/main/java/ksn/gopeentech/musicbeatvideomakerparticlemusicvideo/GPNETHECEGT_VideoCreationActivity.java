/*
 * Renders the chosen image into an effect's template video with ffmpeg, shows elapsed seconds and
 * a percentage while it runs, then opens the player on the result. init starts the loading
 * animation, checks ffmpeg support and runs assetcopy, which copies the effect's assets off the
 * main thread. Its onPostExecute then calls setJsonObject and createCommand in that order, so both
 * run only after the copy has finished. createCommand hands the argument array to renderVideo,
 * whose callbacks stop the timer and either open GPNETHECEGT_VideoPlayerActivity with outputfile's
 * path or show a toast and close. commandJson, outputfile, handler and timetaken are shared across
 * these steps.
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_FileUtils;
import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_Helper;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GPNETHECEGT_VideoCreationActivity extends AppCompatActivity {

    ImageView loading_gif;
    TextView loading_text,time;
     /**
      * totalimages starts at 1 and is overwritten by the length of the "images" array in
      * setJsonObject; timetaken is the seconds counter advanced by timerRunnable.
      */
     int totalimages  = 1 , timetaken = 0;
    /**
     * When true, createCommand adds "-i watermark.png" as an extra input after the template
     * inputs; nothing in this class sets it to true.
     */
    boolean addWatermark = false;

    /**
     * The decoded effect description; createCommand reads its "images", "initial_inputs", "a",
     * "b", "c" and "d" arrays.
     */
    JSONObject commandJson;
    /**
     * Both come from intent extras; filename names the effect folder both under Effects/ in the
     * assets and under the temp files path.
     */
    String selectedImage, filename;
    Context context;
    /**
     * Set in createCommand and read again in onSuccess, so the player gets the same path ffmpeg
     * wrote to.
     */
    File outputfile;
    FFmpeg ffmpeg;
 /**
  * Created during construction on the main thread, so timerRunnable's reposts run there.
  */
 Handler handler = new Handler();
 /**
  * Reposts itself every 1000 ms on the same handler, so once renderVideo starts it the seconds
  * counter keeps ticking by one per second until the render succeeds or fails.
  */
 Runnable timerRunnable = new Runnable() {
     @Override
     public void run() {
         runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 timetaken+=1;
                 time.setText(String.valueOf(timetaken) + "seconds");
                 handler.postDelayed(timerRunnable,1000);
             }
         });

     }
 };
 TextView waiting_text;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the custom fonts apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    private static final String TAG = "VIDEOCREATIONACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpnethecegt_activity_video_creation);
        context = this;
        // Keeps the screen on while the render runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loading_gif = findViewById(R.id.loading_gif);
        time = findViewById(R.id.timetext);
        loading_text = findViewById(R.id.loading_text);
        waiting_text = findViewById(R.id.waiting_text);
        init();
        setSize();
    }


    private void setSize() {
        GPNETHECEGT_Helper.setSize(loading_gif, 800, 800);
        GPNETHECEGT_Helper.setMargin(loading_gif, 0, 110, 0, 0);
        GPNETHECEGT_Helper.setMargin(loading_text, 0, 50, 0, 0);

    }

    private void init() {

        selectedImage = getIntent().getStringExtra("selectedimage");
        filename = getIntent().getStringExtra("filename");

        Glide.with(context)
                .asGif()
                .load("file:///android_asset/loading_gif.gif")
                .into(loading_gif);

        ffmpeg = FFmpeg.getInstance(context);

        // Inserts the BouncyCastle provider at position 1, ahead of every other registered
        // provider, for the whole process.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);

        // On unsupported devices nothing is copied or rendered; the screen shows a toast and goes
        // back.
        if (ffmpeg.isSupported()) {

            new assetcopy().execute();

        } else {
            Toast.makeText(context, "Sorry your device is not supported", Toast.LENGTH_LONG).show();
            onBackPressed();
        }

    }
    /**
     * Copies the effect's assets on a background thread; onPostExecute runs on the UI thread,
     * which is where the command is built.
     */
    public class assetcopy extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            waiting_text.setText(R.string.preparing_files);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GPNETHECEGT_Helper.copyAssets(context, filename);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            waiting_text.setText(R.string.waiting_text);
            setJsonObject();
            createCommand();
        }
    }


    /**
     * Parses the decoded asset text and records how many image entries the effect has.
     */
    private void setJsonObject() {
        try {
            commandJson = new JSONObject(loadJSONFromAsset());
        } catch (JSONException e) {
            Log.e(TAG, "init: ", e);
        }
        try {
            totalimages = commandJson.getJSONArray("images").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // The effect's command description is stored Base64-encoded in the assets.
    public String loadJSONFromAsset() {
        String json = null;
        try {

            // The asset path is Effects/<filename>/system_log.json.
            InputStream is = getAssets().open("Effects/" + filename + "/system_log.json");

            // available() is taken as the whole length of the asset, and one read fills the
            // buffer.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The file text is Base64-decoded and the result read as UTF-8; on an IOException the
            // method returns null instead.
            byte[] data = Base64.decode(new String(buffer, "UTF-8"), Base64.DEFAULT);

            json = new String(data, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Argument order: for each "images" entry its prefix, the selected image, its postfix; then
     * for each "initial_inputs" entry its prefix, its temp file path, its postfix; the optional
     * watermark; the "a" to "d" arrays; then the preset and output. Example: an image entry with
     * prefix ["-i"] and an empty postfix contributes "-i", selectedImage.
     */
    public void createCommand() {

        List<String> command = new ArrayList<String>();
        // The name is the current time in milliseconds plus ".mp4", so each render writes a new
        // file in the default folder.
        outputfile = new File( GPNETHECEGT_FileUtils.getDefaultPath() + File.separator + System.currentTimeMillis() + ".mp4");

        try {


            JSONArray images = commandJson.getJSONArray("images");

            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                JSONArray blockPrefix = image.getJSONArray("prefix");
                if (blockPrefix.length() > 0) {
                    for (int j = 0; j < blockPrefix.length(); j++) {
                        command.add(blockPrefix.getString(j));
                    }
                }
                // The same selected image is inserted for every entry in "images".
                command.add(selectedImage);

                JSONArray blockPostfix = image.getJSONArray("postfix");
                if (blockPostfix.length() > 0) {
                    for (int j = 0; j < blockPostfix.length(); j++) {
                        command.add(blockPostfix.getString(j));
                    }
                }

            }
            JSONArray initialInputs = commandJson.getJSONArray("initial_inputs");

            for (int i = 0; i < initialInputs.length(); i++) {
                JSONObject input = initialInputs.getJSONObject(i);
                JSONArray inputPrefix = input.getJSONArray("prefix");
                if (inputPrefix.length() > 0) {
                    for (int j = 0; j < inputPrefix.length(); j++) {
                        command.add(inputPrefix.getString(j));
                    }
                }
                // Points at the copy of the named input that assetcopy placed under the temp files
                // path for this effect.
                command.add(GPNETHECEGT_FileUtils.getTempfiles() + filename + "/" + input.getString("name"));

                JSONArray inputPostfix = input.getJSONArray("postfix");
                if (inputPostfix.length() > 0) {
                    for (int j = 0; j < inputPostfix.length(); j++) {
                        command.add(inputPostfix.getString(j));
                    }
                }


            }

            if (addWatermark) {
                command.add("-i");
                command.add("watermark.png");
            }
            // Only the "a" to "d" arrays pass through replaceChars; prefix and postfix strings are
            // added verbatim.
            JSONArray acommand = commandJson.getJSONArray("a");
            if (acommand.length() > 0) {
                for (int i = 0; i < acommand.length(); i++) {
                    command.add(replaceChars(acommand.getString(i)));
                }
            }

            JSONArray bcommand = commandJson.getJSONArray("b");
            if (bcommand.length() > 0) {
                for (int i = 0; i < bcommand.length(); i++) {
                    command.add(replaceChars(bcommand.getString(i)));
                }
            }
            JSONArray ccommand = commandJson.getJSONArray("c");
            if (ccommand.length() > 0) {
                for (int i = 0; i < ccommand.length(); i++) {
                    command.add(replaceChars(ccommand.getString(i)));
                }
            }
            JSONArray dcommand = commandJson.getJSONArray("d");
            if (dcommand.length() > 0) {
                for (int i = 0; i < dcommand.length(); i++) {
                    command.add(replaceChars(dcommand.getString(i)));
                }
            }
            // The preset and output path go last because ffmpeg reads the final bare argument as
            // the output file.
            command.add("-preset");
            command.add("ultrafast");
            command.add(outputfile.getAbsolutePath());

            renderVideo(command.toArray(new String[command.size()]));
        } catch (Throwable e) {
            Log.e("JSONParser>>>", Log.getStackTraceString(e));
            Toast.makeText(context,"Failed to create video please try again",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    // Expands the placeholder tokens of the effect file into ffmpeg arguments.
    public String replaceChars(String command) {
        // Each replace swaps every occurrence and leaves other text untouched. Example: "{system}"
        // becomes "-filter_complex", and "[0]{pythonf}=in" becomes "[0]fade=in".
        command = command.replace("{pythoncomplex}", "filter_complex");
        command = command.replace("{pythonmerge}", "alphamerge");
        command = command.replace("{pythono}", "overlay");
        command = command.replace("{pythonz}", "zoom");
        command = command.replace("{pythonf}", "fade");
        command = command.replace("{system}", "-filter_complex");
        command = command.replace("{systembeta}", "alphamerge");
        command = command.replace("{sarlog}", "setsar");
        command = command.replace("{alphaversion}", "zoompan");
        command = command.replace("{scancode}", "fade");
        command = command.replace("{syscon}", "concat");
        command = command.replace("{logdash}", "overlay");
        command = command.replace("{dashcode}", "-map");
        return command;
    }

    private void renderVideo(String[] cmd) {

       // The first tick comes after 100 ms, then timerRunnable reposts itself each second.
       handler.postDelayed(timerRunnable,100);

        ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart: ");
            }

            @Override
            public void onProgress(String message) {
                Log.d(TAG, "onProgress: ");
                try {
                // The lookbehind captures the digits, colons and dots after "time=". Example:
                // "time=00:00:15.00" gives 0*3600 + 0*60 + 15.0 = 15 seconds, and 15/30*100 = 50%.
                Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                Scanner sc = new Scanner(message);

                String matchedTime = sc.findWithinHorizon(timePattern, 0);
                if (matchedTime != null) {
                    String[] matchedTimeSplitArray = matchedTime.split(":");

                    // progress relative to a 30 second output
                    float seconds = Integer.parseInt(matchedTimeSplitArray[0])*3600 + Integer.parseInt(matchedTimeSplitArray[1])*60 + Float.parseFloat(matchedTimeSplitArray[2]);
                    int percent = (int) ((seconds / 30.0f) * 100);
                    // Percentages above 100 are not shown, so the label stops at its last value up
                    // to 100%.
                    if (percent <= 100) {
                        loading_text.setText(percent + "%");
                    }


                }
                    }catch (Exception e){

                }

            }

            @Override
            public void onFailure(String message) {
                // Stops the counter before the toast and finish.
                handler.removeCallbacks(timerRunnable);
                Toast.makeText(context,"Failed to create video please try again",Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onFailure: levay gayo enu reasons " + message );
                finish();
            }

            @Override
            public void onSuccess(String message) {

                Log.d(TAG, "onSuccess: jalsa kar bapu");
                // Stops the counter, then passes the output path under the "path" extra that the
                // player reads.
                handler.removeCallbacks(timerRunnable);
                Intent intent = new Intent(context, GPNETHECEGT_VideoPlayerActivity.class);
                intent.putExtra("path", outputfile.getAbsolutePath());
                startActivity(intent);
                finish();


            }
        });


    }

}

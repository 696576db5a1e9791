// Stand-in for nl.bravobit:android-ffmpeg, which no registry here serves: only the callbacks that
// GPNETHECEGT_VideoCreationActivity overrides. FFmpeg.execute calls them on the main thread.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line that ffmpeg printed. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with a code other than 0, or could not be started; message is its output. */
    public void onFailure(String message) {
    }

    /** ffmpeg exited with 0; message is its output. */
    public void onSuccess(String message) {
    }
}

// Stand-in for nl.bravobit:android-ffmpeg, which no registry here serves: only what
// GPNETHECEGT_VideoCreationActivity calls. It hands the argument list to the machine's ffmpeg
// program (Debian's ffmpeg package) on a background thread and reports back on the main thread.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Whether an ffmpeg program can be run on this machine. */
    public boolean isSupported() {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            process.getInputStream().transferTo(OutputStream.nullOutputStream());
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        mainThread.post(handler::onStart);
        new Thread(() -> {
            List<String> command = new ArrayList<>();
            command.add("ffmpeg");
            command.addAll(Arrays.asList(cmd));
            StringBuilder output = new StringBuilder();
            int exitCode;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                // ffmpeg ends its progress lines with a carriage return, the others with a newline.
                Scanner lines = new Scanner(process.getInputStream()).useDelimiter("[\r\n]+");
                while (lines.hasNext()) {
                    String line = lines.next();
                    output.append(line).append('\n');
                    mainThread.post(() -> handler.onProgress(line));
                }
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
                exitCode = -1;
            }
            String message = output.toString();
            mainThread.post(exitCode == 0 ? () -> handler.onSuccess(message) : () -> handler.onFailure(message));
        }).start();
    }
}

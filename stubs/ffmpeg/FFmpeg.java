package ffmpeg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the FFmpeg runner library the app bundles (an ffmpeg binary run with the caller's
 * arguments, its progress lines handed back). No registry serves one: this runs Debian's `ffmpeg`
 * and hands each line it writes (progress lines end in a carriage return) to the caller.
 */
public final class FFmpeg {

    public interface LineListener {
        void onLine(String line);
    }

    private volatile Process process;

    /** Runs ffmpeg with the arguments to its end on the calling thread; returns its exit code. */
    public int run(String[] args, LineListener listener) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        Reader output = new InputStreamReader(process.getInputStream());
        StringBuilder line = new StringBuilder();
        for (int c; (c = output.read()) != -1; ) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
            } else if (line.length() > 0) {
                listener.onLine(line.toString());
                line.setLength(0);
            }
        }
        return process.waitFor();
    }

    /** Kills the running ffmpeg outright, if any, as on a device, so it writes nothing after. */
    public void kill() {
        Process running = process;
        if (running != null) {
            running.destroyForcibly();
        }
    }
}

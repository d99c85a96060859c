// Stand-in for the app's native FFmpeg wrapper (not served by any registry): runs the command with the machine's ffmpeg program.
package Jni;

import android.util.Log;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    /**
     * Runs cmd (cmd[0] is the program) on a background thread, reporting progress as ffmpeg's time against durationUs
     * (when 0, against the first input's duration), then a() on exit 0 or b() otherwise.
     */
    public static void exec(final String[] cmd, final long durationUs, final a.b_2 listener) {
        new Thread(() -> {
            boolean ok;
            try {
                Process process = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                InputStream err = process.getErrorStream();
                long total = durationUs;
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = err.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    Matcher m = TIME.matcher(line);
                    if (m.find()) {
                        long us = (long) ((Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60 + Double.parseDouble(m.group(4))) * 1e6);
                        if (m.group(1).startsWith("D")) {
                            total = total > 0 ? total : us;
                        } else if (total > 0) {
                            listener.a(Math.min(1f, (float) us / total));
                        }
                    } else if (line.length() > 0) {
                        Log.d("FFmpegCmd", line.toString());
                    }
                    line.setLength(0);
                }
                ok = process.waitFor() == 0;
            } catch (Exception e) {
                Log.e("FFmpegCmd", String.valueOf(e));
                ok = false;
            }
            if (ok) {
                listener.a();
            } else {
                listener.b();
            }
        }).start();
    }
}

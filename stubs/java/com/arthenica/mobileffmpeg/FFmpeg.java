/*
 * Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg-*), which no registry here serves and
 * which bundles FFmpeg as Android-native libraries: runs Debian's ffmpeg binary with the same
 * arguments on a background thread, feeds the statistics callback with the time it reports, and
 * hands the return code to the callback on the main thread, as the library does.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static final AtomicLong nextExecutionId = new AtomicLong(3000);
    // The library's return code of a cancelled execution.
    private static final int RETURN_CODE_CANCEL = 255;
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Set<Long> cancelled = ConcurrentHashMap.newKeySet();

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = nextExecutionId.getAndIncrement();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            int returnCode = execute(executionId, arguments);
            mainHandler.post(() -> callback.apply(executionId, returnCode));
        }, "mobile-ffmpeg-" + executionId);
        thread.start();
        return executionId;
    }

    public static void cancel(long executionId) {
        Process process = running.get(executionId);
        if (process != null) {
            cancelled.add(executionId);
            process.destroy();
        }
    }

    private static int execute(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running.put(executionId, process);
            process.getOutputStream().close();
            // The output is only scanned for times and then dropped, whereas the library also
            // passes it to the log callback and keeps it as the last command output.
            readOutput(process.getInputStream());
            int returnCode = process.waitFor();
            running.remove(executionId);
            return cancelled.remove(executionId) ? RETURN_CODE_CANCEL : returnCode;
        } catch (Exception e) {
            // Also reached when cancel() closes the output being read.
            running.remove(executionId);
            return cancelled.remove(executionId) ? RETURN_CODE_CANCEL : 1;
        }
    }

    // ffmpeg ends its progress lines with '\r'; every "time=" in them goes to the statistics
    // callback, in milliseconds.
    private static void readOutput(InputStream output) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = output.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            Matcher m = TIME.matcher(line);
            StatisticsCallback statisticsCallback = Config.statisticsCallback;
            if (m.find() && statisticsCallback != null) {
                String fraction = (m.group(4) + "00").substring(0, 3);
                int time = ((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60
                        + Integer.parseInt(m.group(3))) * 1000 + Integer.parseInt(fraction);
                statisticsCallback.apply(new Statistics(time));
            }
            line.setLength(0);
        }
    }
}

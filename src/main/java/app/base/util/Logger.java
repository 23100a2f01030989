/*
 * Sends every log call to logcat and appends it to a file named for the current day under
 * filesDir/log, one line each with time, priority letter, tag and message. getLogFiles and readLog
 * read those files back. The many public methods only pick a priority and pass the message on.
 */
package app.base.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.base.AppContext;

/**
 * Logs to logcat and appends each line to a file per day in filesDir/log, which LogActivity
 * shows.
 */
public class Logger {
    private static final String DEFAULT_TAG = "Logger";

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    private static File getLogDir() {
        return new File(AppContext.getContext().getFilesDir(), "log");
    }

    /**
     * Synchronized so that lines from different threads are appended whole and in the order of the
     * calls.
     */
    private static synchronized void log(int priority, String tag, String msg) {
        // String.valueOf turns a null message into "null", which logcat accepts.
        Log.println(priority, tag, String.valueOf(msg));
        Date now = new Date();
        File dir = getLogDir();
        // mkdirs does nothing once the directory exists.
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log";
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        // The file opens in append mode, and try-with-resources closes it even when the write
        // fails.
        try (Writer out = new FileWriter(new File(dir, name), true)) {
            // Log.VERBOSE is 2, so INFO (4) picks index 2, which is 'I'; a line reads like
            // "12:00:01.250 I/Tag: text".
            out.write(time + " " + "VDIWE".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(DEFAULT_TAG, "log file not written", e);
        }
    }

    /**
     * The day files, oldest first; empty when there are none.
     */
    public static File[] getLogFiles() {
        File[] files = getLogDir().listFiles();
        if (files == null) {
            return new File[0];
        }
        // File names start with yyyy-MM-dd, so sorting the paths as text puts older days first.
        Arrays.sort(files);
        return files;
    }

    /**
     * Content of the named log file, or "" when it can't be read.
     */
    public static String readLog(String name) {
        try {
            // name is taken relative to the log directory, so pass a file's getName() from
            // getLogFiles.
            return new String(Files.readAllBytes(new File(getLogDir(), name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}

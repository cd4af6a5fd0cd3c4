package com.fenmero.meadowlark2.utility;

import android.util.Log;

import com.fenmero.meadowlark2.LarkApplication;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * {@link Timber.Tree} that appends logs to a text file.
 */
public class FileLoggingTree extends Timber.DebugTree {

    /**
     * Appends each log line with a UTC timestamp to a file in the external cache directory.
     */
    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        try {
            // The HH pattern is a 24-hour hour, so 13:05 UTC and 01:05 UTC
            // print differently.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = fmt.format(new Date());
            File file = new File(LarkApplication.instance.getExternalCacheDir(), "/app_logs.txt");
            // If log file is too long, delete the file.
            if (file.length() > 3 * 1024 * 1024) {
                // Past 3 MB (3 * 1024 * 1024 = 3,145,728 bytes) the whole file is dropped, so
                // logging restarts from empty rather than trimming old lines.
                if (!file.delete()) {
                    Timber.w("Could not delete previous log file.");
                }
            }
            // Opens in append mode; the writer creates the file when it was just deleted or never
            // existed.
            FileWriter writer = new FileWriter(file, true);
            writer.append(time).append(" : ").append(tag).append(" - ").append(message).append("\n");
            writer.flush();
            writer.close();
        } catch (Exception e) {
            // Failures only go to logcat, so logging never throws into the caller.
            Log.e("FileLoggingTree", "Error while logging into file : " + e);
        }
    }
}

/*
 * Writes debug messages to logcat and, when debugLogging is set, also to rotating text files in a
 * fixed directory on external storage. The nested FileLogger lazily builds a single
 * java.util.logging Logger with its own FileHandler the first time logDebug runs with file logging
 * on. Both outputs use the same tag scheme, and the public methods only forward to FileLogger.
 */
package com.pelvofen.placetime.utils;

import android.os.Binder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogUtils {

    //개발 및 배포 로그 설정
    public static boolean enabled = true;
    private static boolean debugLogging;

    static class FileLogger {
        /**
         * One SimpleDateFormat and one Date are reused for every file record, so each call of the
         * formatter overwrites the shared Date.
         */
        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS ", Locale.getDefault());
        private static final Date date = new Date();
        private static FileHandler fileHandler;
        private static Logger logger;
        private static String tag;

        private static void initFileLog() {
            try {
                // The logger == null check makes setup run once; if setup fails, logger stays null
                // and setup is tried again on the next call.
                if (debugLogging && logger == null) {
                    LogUtils.ensureDirectory(Environment.getExternalStorageDirectory() + "/Android/data/com.examplevendor.sampleapp/files/log/");

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
                    Date now = new Date();
                    String fileName = "FileLog_" + sdf.format(now) + "_%g.txt";
                    // %g is the generation number: files rotate at 1 MB, up to 100 of them, and
                    // append mode continues an existing file instead of truncating it.
                    fileHandler = new FileHandler(Environment.getExternalStorageDirectory() + File.separator + "/Android/data/com.examplevendor.sampleapp/files/log/" + File.separator + fileName, 1024 * 1024, 100, true);
                    fileHandler.setFormatter(new Formatter() {
                        @Override
                        public String format(LogRecord record) {
                            date.setTime(System.currentTimeMillis());
                            return new StringBuilder(80).append(dateFormat.format(date)).append(record.getMessage()).toString();
                        }
                    });

                    logger = Logger.getLogger(LogUtils.class.getName());
                    logger.addHandler(fileHandler);
                    logger.setLevel(Level.ALL);
                    // Keeps records from also reaching the parent console handlers.
                    logger.setUseParentHandlers(false);

                    Log.d("examplevendor", "INIT YLog success");
                }
            } catch (IOException e) {
                Log.e("examplevendor", "init YLog failure");
            }
        }

        public static void setTag(String tag) {
            FileLogger.tag = tag;
        }

        /**
         * Wraps msg in a banner and appends FileLogger.tag after a dot when it is set, so tag
         * "Scan" with FileLogger.tag "svc" logs as "Scan.svc". Returns the byte count from
         * Log.println, or -1 when enabled is false.
         */
        public static int logDebug(String tag, String msg) {
            final String fullMsg = "========== " + msg + " ==========";
            if (enabled) {
                initFileLog();
                if (logger != null) {
                    logger.log(Level.INFO, String.format("D/%s(%d): %s\n", tag + (TextUtils.isEmpty(FileLogger.tag) ? "" : "." + FileLogger.tag), Binder.getCallingPid(), fullMsg));
                }
                return android.util.Log.println(android.util.Log.DEBUG, tag + (!TextUtils.isEmpty(FileLogger.tag) ? "." + FileLogger.tag : ""), fullMsg);
            }
            return -1;
        }
    }

    public static void setTag(String tag) {
        FileLogger.setTag(tag);
    }

    public static int logDebug(String tag, String msg) {
        return FileLogger.logDebug(tag, msg);
    }

    /**
     * Creates any missing parent directories as well. A failure of mkdirs is not reported, and a
     * null path returns null.
     */
    public static File ensureDirectory(String path) {
        File file = null;
        try {
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (NullPointerException capturedEx) {
        } catch (SecurityException capturedEx) {
        }
        return file;
    }


}

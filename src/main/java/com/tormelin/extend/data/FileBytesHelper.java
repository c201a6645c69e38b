/*
 * Reads whole files into byte arrays and writes byte arrays to files, with a retrying write that
 * reports to a WriteCallback. The path-based save methods check their input and hand off to
 * writeWithRetry, either on the calling thread or through Utils.INSTANCE.runAsync via submitWrite.
 * writeWithRetry drives writeFile in a loop and asks the callback whether to try again.
 */
package com.tormelin.extend.data;

import android.text.TextUtils;

import com.tormelin.extend.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import callback.WriteCallback;

public class FileBytesHelper {

    public static final String TAG = "PullHelper";

    public static byte[] readBytesFromPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return readBytes(file);
        }
        return null;
    }

    /**
     * Null or empty bytes, or an empty path, make this a silent no-op: nothing is queued and the
     * callback is never called.
     */
    public static void saveBytesAsync(String key, byte[] bytes, String path, WriteCallback callback) {
        if (bytes != null && bytes.length > 0 && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            submitWrite(
                    key,
                    bytes,
                    file,
                    callback);
        }
    }

    /**
     * Same checks as saveBytesAsync, but the write and every retry run on the caller's thread.
     */
    public static void saveBytes(String key, byte[] bytes, String path, WriteCallback callback) {
        if (bytes != null && bytes.length > 0 && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            writeWithRetry(
                    key,
                    bytes,
                    file,
                    callback);
        }
    }

    /**
     * 同步读取文件：使用 BufferedInputStream
     */
    public static byte[] readBytes(File file) {
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;
        byte[] bytes = null;
        // Returns null for a null or missing file and for any read error, so callers cannot tell
        // an absent file from a failed read; an existing empty file gives an empty array.
        try {
            // (a) check existed
            if (file == null || !file.exists()) {
                return bytes;
            }

            // (b) init streams
            bin = new BufferedInputStream(new FileInputStream(file));

            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            bout = new BufferedOutputStream(byteOut);

            // (c) copy
            byte[] buffer = new byte[2 * 1024]; // 2k buffer
            int len = buffer.length;
            while ((len = bin.read(buffer, 0, len)) != -1) {
                bout.write(buffer, 0, len);
            }
            // Flushing pushes the buffered tail into byteOut before toByteArray reads it; without
            // it the last buffered bytes would be missing from the result.
            bout.flush();

            // (d) set result
            bytes = byteOut.toByteArray();

        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (bout != null) {
                    bout.close();
                }
            } catch (Exception e) {
                e.getMessage();
            }

            try {
                if (bin != null) {
                    bin.close();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        return bytes;
    }

    /**
     * 同步写入文件：使用 BufferedOutputStream
     *
     * @throws Throwable
     */
    public static void writeFile(byte[] bytes, File file) throws Throwable {
        if (bytes == null || file == null) {
            return;
        }

        BufferedOutputStream out = null;
        try {
            // (a) remove old file
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();

            // (b) write
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(bytes, 0, bytes.length);
            out.flush();

        } catch (Exception e) {
            // The partial file is deleted before the exception is rethrown to writeWithRetry.
            if (file.exists()) {
                file.delete();
            }
            throw e;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Keeps calling writeFile until it succeeds or the retry rule says stop. tries counts retries
     * already made: it is 0 on the first attempt, and the tries > 10 check still allows the retry
     * that makes tries 11, so at most 12 attempts run in total.
     */
    public static void writeWithRetry(String key, byte[] bytes, File file, WriteCallback callback) {
        Throwable tr = null;

        int tries = 0;
        while (true) {
            try {
                writeFile(bytes, file);
                // 存在错误后重试成功
                if (tries > 0) {
                    // Only reached after a retry, and retries need a non-null callback, so
                    // callback is set here.
                    callback.onRetrySucceeded(key, file.getAbsolutePath(), tr, tries);
                }
                break;
            } catch (Throwable e) {
                tr = e;
                // 错误重试
                if (callback == null || tries > 10 || !callback.shouldRetry(key, file.getAbsolutePath(), tr, tries)) {
                    e.getMessage();
                    // 放弃重试
                    if (callback != null) {
                        callback.onFailed(key, file.getAbsolutePath(), tr, tries);
                    }
                    break;
                } else {
                    ++tries;
                }
            }
        }
    }

    public static void submitWrite(final String key, final byte[] bytes, final File file, final WriteCallback callback) {
        // The same bytes array is written later on another thread, so the caller should not change
        // it after submitting.
        Utils.INSTANCE.runAsync(new Runnable() {
            @Override
            public void run() {
                writeWithRetry(key, bytes, file, callback);
            }
        });
    }
}

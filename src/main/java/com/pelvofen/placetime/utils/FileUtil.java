package com.pelvofen.placetime.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * Returns the file's text without surrounding whitespace, or null when it cannot be read.
     * Only an interrupted read is passed on to the caller.
     */
    public static String readFile(File file) throws InterruptedIOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int off = 0, n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) off += n;
            return new String(buf, 0, off, StandardCharsets.UTF_8).trim();
        } catch (InterruptedIOException e) {
            throw e;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the file's content, creating its folder first. Returns false when it cannot be
     * written.
     */
    public static boolean writeFile(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null) LogUtils.ensureDirectory(dir.getPath());
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

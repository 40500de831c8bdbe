/*
 * Deletes files or whole folder trees, copies one file to another and compares two paths.
 * deleteFile and copyFile report failures only through AppLog, so callers cannot tell from the
 * call whether the work succeeded.
 */
package com.velmetia.site.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations; failures are logged, not thrown.
 */
public class FileUtils {

    /**
     * Deletes the file, or the folder with everything in it. A missing path is left alone.
     */
    public static void deleteFile(String path) {
        // Null returns here, before new File, which throws on a null path.
        if (path == null) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            // listFiles gives null when the folder cannot be read, and its children are then
            // skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // Children go first because File.delete removes only empty folders. The exists check keeps
        // an already missing path from being logged.
        if (file.exists() && !file.delete()) {
            AppLog.e("FileUtils", "cannot delete " + file);
        }
    }

    /**
     * Copies src to dst, creating dst's folder and replacing dst.
     */
    public static void copyFile(String src, String dst) {
        File target = new File(dst);
        File parent = target.getParentFile();
        // The result of mkdirs is not checked. If the folder cannot be made, FileOutputStream
        // throws, and the error is logged below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            // read returns -1 at end of stream, and only the bytes read are written, so the last
            // partial chunk is copied exactly.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Open or copy errors are logged, and the method still returns normally.
            AppLog.e("FileUtils", "cannot copy " + src + " to " + dst + ": " + e.getMessage());
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * True when both paths name the same file (compared in canonical form).
     */
    public static boolean isSameFile(String path1, String path2) {
        if (path1 == null || path2 == null) {
            // Two nulls count as the same file, and a single null never matches.
            return path1 == null && path2 == null;
        }
        try {
            return new File(path1).getCanonicalPath().equals(new File(path2).getCanonicalPath());
        } catch (IOException e) {
            // Absolute paths do not resolve ".." or links, so here two names for one file may
            // compare unequal.
            return new File(path1).getAbsolutePath().equals(new File(path2).getAbsolutePath());
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

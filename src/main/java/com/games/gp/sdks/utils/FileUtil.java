/*
 * Stream, file, JSON and zip helpers built on one copy loop, pipe. Every public method catches its
 * own exceptions and logs them. Readers then return null; writers simply stop, possibly leaving a
 * partial file. read closes the stream it is given, so readAssets, readFile and the JSON readers
 * never close streams themselves.
 */
package com.games.gp.sdks.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * File helpers. Failures are logged; readers then return null.
 */
public class FileUtil {

    /** The whole stream as UTF-8 text (null when it can't be read); the stream is closed. */
    public static String read(InputStream ins) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pipe(ins, out);
            // The bytes are decoded as UTF-8 only after the whole stream is read, so a multi-byte
            // character split across buffer reads is decoded intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        } finally {
            try {
                // The stream is closed on both success and failure; a failing close, or a null
                // stream, is ignored here.
                ins.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Encoded text stays encoded: this build has no decoder, so the answer is always null. */
    public static String readEncrypt(String str, int key) {
        return null;
    }

    public static String readAssets(Context ctx, String name) {
        try {
            // The asset stream is closed by read.
            return read(ctx.getAssets().open(name));
        } catch (Exception e) {
            Logger.i("asset " + name + " not readable: " + e);
            return null;
        }
    }

    public static String readFile(File file) {
        try {
            return read(new FileInputStream(file));
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static void writeFile(File file, String text) {
        try {
            File dir = file.getParentFile();
            // The missing parent folders are created first, so writing to a new path does not fail
            // for lack of a folder.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the text replaces the old contents
            // rather than adding to them.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static JSONArray readJSONArray(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            // An unreadable file makes readFile return null, which fails to parse here and gives
            // null.
            return new JSONArray(readFile(file));
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static JSONObject readJSONObject(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            return new JSONObject(readFile(file));
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static void writeJSONArray(String path, JSONArray arr) {
        // The whole file is replaced by the array's compact JSON text; writeJSONObject does the
        // same for an object.
        writeFile(new File(path), arr.toString());
    }

    public static void writeJSONObject(String path, JSONObject obj) {
        writeFile(new File(path), obj.toString());
    }

    /** Copies src to dst, creating dst's folder. */
    public static void copy(String src, String dst) {
        try {
            File to = new File(dst);
            // mkdirs creates every missing folder on the path to dst.
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(to);
            try {
                pipe(in, out);
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /** Zips the folder's files into zipPath, each named by its path relative to the folder. */
    public static void ZipFolder(String folder, String zipPath) {
        try {
            File root = new File(folder);
            File zipFile = new File(zipPath);
            // The zip file is created before the walk begins. When it lies inside folder, it would
            // be listed too, which is why zipInto skips it.
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
            try {
                // Top-level files get bare names because the prefix starts empty. For example,
                // folder/a/b.txt becomes the entry "a/b.txt".
                zipInto(zos, root, "", zipFile);
            } finally {
                zos.close();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private static void zipInto(ZipOutputStream zos, File dir, String prefix, File zipFile) throws java.io.IOException {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a folder or cannot be listed; nothing is added
        // then.
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Skips the zip being written, so it is never added into itself.
            if (f.getAbsolutePath().equals(zipFile.getAbsolutePath())) {
                continue;
            }
            if (f.isDirectory()) {
                // Subfolders add their name plus "/" to the prefix. An empty subfolder adds no
                // entry at all.
                zipInto(zos, f, prefix + f.getName() + "/", zipFile);
                continue;
            }
            zos.putNextEntry(new ZipEntry(prefix + f.getName()));
            InputStream in = new FileInputStream(f);
            try {
                pipe(in, zos);
            } finally {
                in.close();
            }
            zos.closeEntry();
        }
    }

    /** Writes the rest of in to out; closes neither. */
    static void pipe(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; each chunk written is at
        // most 8192 bytes.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}

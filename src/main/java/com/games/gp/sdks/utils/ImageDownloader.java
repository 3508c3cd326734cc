/*
 * Caches pictures on disk under cacheDir/images. Each URL maps to a file name built from its hash
 * code. A missing file is fetched on the thread pool into a temporary file and then renamed into
 * place.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.text.TextUtils;

import com.support.utils.Support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures cached under cacheDir/images/. getPic answers the cached file at once, or starts the
 * download and answers null (the next call finds the file).
 */
public class ImageDownloader {
    private final File mDir;

    public ImageDownloader(Context context) {
        mDir = new File(context.getCacheDir(), "images");
    }

    public String getPic(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The name is the URL's hash in hex: for example "a" hashes to 97, giving "61.img".
        final File file = new File(mDir, Integer.toHexString(url.hashCode()) + ".img");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        });
        // null means the file is not ready yet; the caller has to ask again later.
        return null;
    }

    private static void download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Support.routeUrl(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Only 2xx responses are saved; for example, a 404 or a 304 leaves no file, so the
            // next getPic starts a new download.
            if (conn.getResponseCode() / 100 != 2) {
                return;
            }
            // The images folder may not exist yet on the first download.
            file.getParentFile().mkdirs();
            // The picture is written to a temporary file first, so getPic's exists check never
            // sees a half-written picture.
            File tmp = new File(file.getPath() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                FileUtil.pipe(in, out);
            } finally {
                in.close();
                out.close();
            }
            tmp.renameTo(file);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Stand-in for the AndroidVideoCache library (not served by the registry), kept plain: no local
 * HTTP proxy. A URL asked for is downloaded in the background into the cache folder under a name
 * made from the URL's MD5; once that download has finished, getProxyUrl hands out the cached copy
 * instead of the URL. At most maxCacheFilesCount finished files are kept (least recently used go).
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String TEMP_SUFFIX = ".download";

    private final File mCacheRoot;
    private final int mMaxCacheFilesCount;
    private final Set<String> mDownloading = new HashSet<>();

    private HttpProxyCacheServer(Builder builder) {
        mCacheRoot = builder.cacheRoot;
        mMaxCacheFilesCount = builder.maxCacheFilesCount;
    }

    /**
     * The finished cached copy of url when there is one (as a file:// URI when allowCachedFileUri,
     * otherwise as a path), or url itself while the copy is still missing.
     */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            cacheFile.setLastModified(System.currentTimeMillis());
            return allowCachedFileUri ? Uri.fromFile(cacheFile).toString() : cacheFile.getAbsolutePath();
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            startDownload(url, cacheFile);
        }
        // Until the download has finished, the caller gets the remote URL itself, so playback
        // streams from the network; the library instead returns its local proxy's URL, which
        // caches while it serves.
        return url;
    }

    private File getCacheFile(String url) {
        String path = Uri.parse(url).getPath();
        String extension = "";
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
                extension = path.substring(dot);
            }
        }
        return new File(mCacheRoot, md5(url) + extension);
    }

    private void startDownload(final String url, final File cacheFile) {
        synchronized (mDownloading) {
            if (!mDownloading.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, cacheFile);
                    trim();
                } catch (IOException e) {
                    Log.w(TAG, "Error caching " + url + ": " + e);
                } finally {
                    synchronized (mDownloading) {
                        mDownloading.remove(url);
                    }
                }
            }
        }, "VideoCache").start();
    }

    private void download(String url, File cacheFile) throws IOException {
        mCacheRoot.mkdirs();
        File temp = new File(cacheFile.getPath() + TEMP_SUFFIX);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLengthLong();
            long written = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                }
            } finally {
                out.close();
                in.close();
            }
            if (length >= 0 && written != length) {
                temp.delete();
                throw new IOException("incomplete: " + written + " of " + length + " bytes");
            }
            if (!temp.renameTo(cacheFile)) {
                temp.delete();
                throw new IOException("can't rename " + temp);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Deletes the least recently used finished files above the count limit. */
    private synchronized void trim() {
        File[] files = mCacheRoot.listFiles();
        if (files == null) {
            return;
        }
        List<File> finished = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && !file.getName().endsWith(TEMP_SUFFIX)) {
                finished.add(file);
            }
        }
        Collections.sort(finished, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = mMaxCacheFilesCount; i < finished.size(); i++) {
            finished.get(i).delete();
        }
    }

    private static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {

        private final File cacheRoot;
        /**
         * Left unset, this stub keeps any number of files; the library's builder limits the cache
         * by total size by default.
         */
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            File base = context.getExternalCacheDir();
            if (base == null) {
                base = context.getCacheDir();
            }
            cacheRoot = new File(base, "video-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}

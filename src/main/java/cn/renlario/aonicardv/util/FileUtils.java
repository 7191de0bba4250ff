package cn.renlario.aonicardv.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Storage root of the app and plain file writes.
 */
public class FileUtils {

    /**
     * Root folder under which the app keeps its files (downloads, tracks, caches). From Android Q
     * on it is the app's own external files folder, which needs no storage permission; before Q
     * it is the shared external storage when mounted. The internal files folder is the fallback.
     */
    public static String getSDPath(Context context) {
        File dir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = context.getExternalFilesDir(null);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory();
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Writes text to path, appending or replacing. Missing parent folders are created.
     */
    public static void writeFile(String path, String content, boolean append) throws IOException {
        File file = new File(path);
        makeParentDirs(file);
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Copies the stream into the file at path and closes the stream. Missing parent folders are
     * created.
     */
    public static void writeFile(String path, InputStream in) throws IOException {
        File file = new File(path);
        makeParentDirs(file);
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * After files were deleted on the recorder, removes what the phone keeps for
     * remotePaths[startIndex .. startIndex + count): the cached thumbnail and the cached GPS
     * (.map) file. Downloaded copies stay in the album.
     */
    public static void deleteLocalFile(List<String> remotePaths, int startIndex, int count) {
        if (remotePaths == null) {
            return;
        }
        int end = Math.min(remotePaths.size(), startIndex + count);
        for (int i = Math.max(0, startIndex); i < end; i++) {
            String remotePath = remotePaths.get(i);
            if (TextUtils.isEmpty(remotePath)) {
                continue;
            }
            deleteFile(CacheManager.getCachePath(remotePath));
            String name = remotePath.substring(remotePath.lastIndexOf("/") + 1);
            if (name.contains(".")) {
                String mapName = CacheManager.getMapPathByMp4Path(name);
                deleteFile(CacheManager.CACHE_ROOT_DIR + "/" + CacheManager.NORMAL_VIDEO_DIR + "/" + mapName);
                deleteFile(CacheManager.CACHE_ROOT_DIR + "/" + CacheManager.URGENT_VIDEO_DIR + "/" + mapName);
            }
        }
    }

    private static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private static void makeParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}

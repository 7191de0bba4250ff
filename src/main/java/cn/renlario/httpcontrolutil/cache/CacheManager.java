/*
 * Maps remote camera file paths to local cache files under a root on external storage, writes
 * thumbnail bytes there, and keeps media metadata in each image's EXIF user comment. saveToCache
 * is the write path: it creates the parent folder, then either stores the bytes as they are or has
 * AVProcess.idr2Jpg convert them. It then stamps the metadata string through saveMediaInfoToExif.
 * getMediaInfoFromExif reads that tag back and getCarDvThumbnailMediaInfo parses it as
 * comma-separated fields. Thumbnail paths sit under a folder named by
 * CarControl.DeviceInfo.device_sn, so that value must be set before paths are computed.
 * getCachePath refuses any result that resolves outside the cache root.
 */
package cn.renlario.httpcontrolutil.cache;

import android.text.TextUtils;
import android.util.Log;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.util.FileUtils;
import cn.renlario.aoniplayer.AVProcess;
import cn.renlario.httpcontrolutil.CarControl;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheManager {
    private static String TAG = CacheManager.class.getSimpleName();

    //以太网逻辑根目录
    public static final String PHOTO_DIR = "/DCIM";
    public static final String NORMAL_VIDEO_DIR = "/REC";
    public static final String URGENT_VIDEO_DIR = "/EVENT";

    /**
     * Evaluated once at class load, so MyApplication's instance must exist by then. It ends with
     * "/", and java.io.File collapses the doubled separators produced by the "/" joins below.
     */
    public static String CACHE_ROOT_DIR = FileUtils.getSDPath(MyApplication.getInstance()) + File.separator + "gosure/cardv_cache/";

    /**
     * 通过 远程地址 返回 相应的本地缓存地址
     *
     * @param viewType 类型 0 图片 1普通video 2紧急video
     * @param remotePath 远程地址
     * @return
     */
    public static String getMapCachePathByRemotePath(int viewType, String remotePath){
        // Needs at least one slash; only the last segment is kept as the file name.
        if (TextUtils.isEmpty(remotePath)) return "";
        if (!remotePath.contains("/"))return "";
        String[] arr = remotePath.split("/");
        String cachePath = "";
        // viewType 0 is photos, 1 normal video and 2 event video; any other value returns "".
        if (viewType == 0) {
            cachePath = CACHE_ROOT_DIR + "/" + PHOTO_DIR;
        } else if (viewType == 2) {
            cachePath = CACHE_ROOT_DIR + "/" + URGENT_VIDEO_DIR;
        } else if (viewType == 1) {
            cachePath = CACHE_ROOT_DIR + "/" + NORMAL_VIDEO_DIR;
        }else{
            return "";
        }
        File dirFile = new File(cachePath);
        // Creates the folder as a side effect, and the mkdirs result is not checked.
        if (!dirFile.exists()){
            dirFile.mkdirs();
        }

        // E.g. type 1 with "/REC/A001.MP4" gives root + "//REC/A001.map".
        return cachePath + "/" + getMapPathByMp4Path(arr[arr.length - 1]);
    }

    /**
     * mp4缩略图对应的问map路径
     * @param mp4Path
     * @return
     */
    public static String getMapPathByMp4Path(String mp4Path){
        if(TextUtils.isEmpty(mp4Path)) return "";
        // The name must contain a dot; with none, lastIndexOf gives -1 and substring throws.
        String localMapPath = mp4Path.substring(0, mp4Path.lastIndexOf(".")) + ".map";
        return localMapPath;
    }

    /**
     * 根据 /tmp/SD0/DCIM/101MEDIA/COD01850.JPG ------ "_thumb.JPG_"
     */
    public static String getCachePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        int pointIdx = filePath.lastIndexOf(".");
        if (pointIdx < 0) {
            return "";
        }

          // E.g. "/tmp/SD0/DCIM/101MEDIA/COD01850.JPG" becomes ".../COD01850_thumb.JPG_". The
          // 9-character "/tmp/SD0/" prefix is then dropped, leaving
          // "DCIM/101MEDIA/COD01850_thumb.JPG_" under root + device_sn.
          String dirDest = filePath.substring(0, pointIdx) + "_thumb.JPG_";

         if (dirDest.startsWith("/tmp/SD0/")){
            dirDest = dirDest.substring(9);
        }
        String targetPath =
                CACHE_ROOT_DIR +
                        CarControl.DeviceInfo.device_sn + "/" +
                        dirDest;

        // Canonical resolution catches ".." segments, so a remote path that climbs out of the root
        // yields "".
        if (!isInsideCacheRoot(targetPath)) {
            return "";
        }

        return targetPath;
    }

    private static boolean isInsideCacheRoot(String path) {
        try {
            String rootPath = new File(CACHE_ROOT_DIR).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // Requires a trailing separator on the root, so a sibling such as "cardv_cache_x" does
            // not pass as a prefix match, and the root itself is not accepted.
            return targetPath.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator);
        } catch (IOException e) {
            Log.e(TAG, "isInsideCacheRoot: " + e.getMessage());
            return false;
        }
    }

    /**
     * Goes through getCachePath, so a path it rejects is looked up as "".
     */
    public static boolean checkCacheExist(String filePath){
        String cachePath = getCachePath(filePath);
        File file = new File(cachePath);
        if(file.exists()){
            return true;
        }
        return false;
    }


    /**
     * Per-device folder, returned without checking or creating it.
     */
    public static File getCachePath(){
        String targetPath =
                        CACHE_ROOT_DIR +
                        CarControl.DeviceInfo.device_sn;
        File dirFile = new File(targetPath);
        return dirFile;
    }

    /**
     * Deletes any existing file first and returns -1 if that fails or any write throws; the
     * finally closes the stream even when write throws.
     */
    private static int savePhotoToCache(byte[] bytes, int offset, int length, String path) {
        try {
            File outputFile = new File(path);
            if (outputFile.exists()) {
                boolean flag = outputFile.delete();
                if (!flag) return -1;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            try {
                fileOutputStream.write(bytes, offset, length);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "saveToCache: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Writes mediaInfo.toString() as the only tag, USER_COMMENT, to the file at path; 0 on
     * success, -1 on null input or any exception.
     */
    public static int saveMediaInfoToExif(CarControl.CarDvThumbnailMediaInfo mediaInfo, String path) {
        if ((mediaInfo == null) || (path == null)) return -1;
        try {
            ExifInterface exifInterface = new ExifInterface();//创建ExifInterface对象
            exifInterface.setTag(exifInterface.buildTag(ExifInterface.TAG_USER_COMMENT, mediaInfo.toString()));
            exifInterface.writeExif(path);
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "saveMediaInfoToExif: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Same as above for a ready-made string.
     */
    public static int saveMediaInfoToExif(String info, String path) {
        if ((info == null) || (path == null)) return -1;
        try {
            ExifInterface exifInterface = new ExifInterface();//创建ExifInterface对象
            exifInterface.setTag(exifInterface.buildTag(ExifInterface.TAG_USER_COMMENT, info.toString()));
            exifInterface.writeExif(path);
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "saveMediaInfoToExif: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Returns null for an empty path or when reading or parsing throws, so malformed comments
     * surface as null here.
     */
    public static CarControl.CarDvThumbnailMediaInfo getMediaInfoFromExif(String exifPath){
        if (TextUtils.isEmpty(exifPath)){
            return null;
        }

        try {
            //配置并读取exif
            ExifInterface exifInterface = new ExifInterface();//创建ExifInterface对象
            int what = 63;
            exifInterface.readExif(exifPath, what);
            String userComment = exifInterface.getTagStringValue(ExifInterface.TAG_USER_COMMENT);
            CarControl.CarDvThumbnailMediaInfo thumbnail_info = getCarDvThumbnailMediaInfo(userComment);
            return  thumbnail_info;
        }catch (Exception e){
            Log.e(TAG, "getMediaInfoFromExif: " + e.getMessage());
            return null;
        }
    }

    /**
     *
     * ret="0" path="201803091640480.avi" resolution="3840x2160" duration="60000" fps="59" size="110719280"
     * ret="0" path="201803091638540.avi" resolution="3840x2160" duration="60000" size="110719408"
     * ret="0" path="201803091637270.avi" resolution="3840x2160" duration="60000" size="110719864"
     * ret="0" path="2018030916354310.jpg" size="6226945" resolution="3840x2160"
     * @param userComment
     * @return
     */
    public static CarControl.CarDvThumbnailMediaInfo getCarDvThumbnailMediaInfo(String userComment){
        // With more than 3 fields the order is time, resolution, duration, size and optional fps,
        // e.g. "T,3840x2160,60000,110719280,59". Otherwise it is time, size, resolution, e.g.
        // "T,6226945,3840x2160". Exactly two fields, or non-numeric numbers, throw. A comment
        // without a comma yields an empty object, not null.
        if (userComment == null) return null;
        CarControl.CarDvThumbnailMediaInfo thumbnail_info = new CarControl.CarDvThumbnailMediaInfo();
        if(userComment.contains(",")){
            String[] res = userComment.split(",");
            if (res.length > 3) {
                thumbnail_info.file_time = res[0];
                thumbnail_info.resolution = res[1];
                thumbnail_info.duration = Long.valueOf(res[2]);
                thumbnail_info.size = Long.valueOf(res[3]);
                if (res.length > 4){
                    thumbnail_info.fps = Integer.valueOf(res[4]);
                }
            } else {
                thumbnail_info.file_time = res[0];
                thumbnail_info.size = Long.valueOf(res[1]);
                thumbnail_info.resolution = res[2];
            }
        }
        return thumbnail_info;
    }

    /**
     * 保存图片至缓存
     *
     * @param bytes
     * @param offset
     * @param length
     * @param mediaInfo
     * @return 0 成功 -1 失败
     */
    public static int saveToCache(byte[] bytes,
                                  int offset,
                                  int length,
                                  CarControl.CarDvThumbnailMediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return -1;
        }
        // cache_path must be non-null and contain "/", since its last slash marks the folder to
        // create.
        String cachePath = mediaInfo.cache_path;

        //构建保存路径 判断true 存在
        int lastPathIdx = cachePath.lastIndexOf("/");
        File folder = new File(cachePath.substring(0, lastPathIdx));
        if (!folder.exists()) {
            boolean flag = folder.mkdirs();
            if (!flag) return -1;
        }

        // Case-sensitive: ".mp4" and every other suffix take the photo branch, and thumb_type must
        // equal "jpg" exactly.
        if (mediaInfo.raw_path.endsWith(".MP4")) {//视频
            //提取缩略图
            //1.图片 直接保存
            if (mediaInfo.thumb_type.equals("jpg")) {//直接保存
                int rval = savePhotoToCache(bytes, offset, length, cachePath);
                if (rval < 0) {
                    return -1;
                }
            } else {//提取IFrame并转换为图片保存
                // Non-jpg video thumbnails are handed to AVProcess.idr2Jpg, which writes to
                // cachePath; a negative result means failure.
                int rval = AVProcess.idr2Jpg(
                        bytes,
                        offset,
                        length,
                        cachePath);
                if (rval < 0) {
                    return -1;
                }
            }
        } else {//图片
            int rval = savePhotoToCache(bytes, offset, length, cachePath);
            if (rval < 0) {
                return -1;
            }
        }

        // The tag is written last, onto the file just saved, so an EXIF failure returns -1 even
        // though the image is already on disk.
        int exif_rval = saveMediaInfoToExif(mediaInfo, cachePath);
        if (exif_rval < 0) {
            return -1;
        }

        return 0;
    }
}

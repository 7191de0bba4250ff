/*
 * Builds the photo list for a folder: getPhotoInfo reads each .png or .jpg file into a PhotoBean,
 * taking the resolution from image metadata and the capture time from the file name, the metadata
 * date, or a fixed default. getPhoto then orders the list newest first through invertOrderList,
 * which compares times reduced to plain digits by getNumOfName. photoBeanToAlbumBean regroups a
 * list into one AlbumBean per run of photos sharing the same day string.
 */
package cn.renlario.aonicardv.util.ui;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import cn.renlario.aonicardv.bean.AlbumBean;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class PhotoUtils {

    public static List<PhotoBean> getPhoto(final String path) {
        final List<PhotoBean> photoList = new ArrayList();
        File dir = new File(path);
        if (dir.exists()) {
            // listFiles serves only to visit each file; accept() appends to photoList as a side
            // effect and the returned array is dropped.
            dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    // The extension is taken from the first dot, so a name like clip.tmp.jpg gives
                    // .tmp.jpg and is skipped.
                    int i = name.indexOf('.');
                    if (i != -1) {
                        String type = name.substring(i);
                        if ((type.equalsIgnoreCase(".png") || type.equalsIgnoreCase(".jpg")) ) {
                            try {
                                PhotoBean photoBean = getPhotoInfo(file.getName(), path + "/" + file.getName());
                                photoList.add(photoBean);
                                return true;
                            } catch (Exception e) {
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });
        }
        invertOrderList(photoList);
        return photoList;
    }

    /**
     * 将List<PhotoBean>转成List<AlbumBean>
     *
     * @param photoList
     * @return
     */
    public static List<AlbumBean> photoBeanToAlbumBean(List<PhotoBean> photoList) {
        List<AlbumBean> albumBeanList = new ArrayList<>();
        if (photoList == null) {
            return albumBeanList;
        }
        // Sorts the caller's list in place by PhotoBean's natural order; the grouping below only
        // merges neighbours, so equal dates must sit together after this sort to share one album.
        Collections.sort(photoList);
        int index = 0;
        boolean isDifrent = true;
        for (int i = 0; i < photoList.size(); i++) {
            if (i != 0) {
                // index always points at the album opened most recently, so a photo with the same
                // date as its predecessor is appended there.
                if (photoList.get(i - 1).getDate().equals(photoList.get(i).getDate())) {
                    isDifrent = false;
                } else {
                    isDifrent = true;
                    index++;
                }
            }
            if (isDifrent) {
                List<PhotoBean> photoBeanList = new ArrayList<>();
                photoBeanList.add(photoList.get(i));
                AlbumBean albumBean = new AlbumBean();
                albumBean.setDate(photoList.get(i).getDate());
                albumBean.setPhotoBeanList(photoBeanList);
                // Position is the index in the sorted list of the album's first photo; for dates
                // A, A, B the albums get positions 0 and 2.
                albumBean.setPosition(i);
                albumBeanList.add(albumBean);
            } else {
                albumBeanList.get(index).getPhotoBeanList().add(photoList.get(i));
            }
        }
        return albumBeanList;
    }

    //倒序排列
    public static void invertOrderList(List<PhotoBean> persons) {
        // 排序规则，按照文件创建时间降序排列
        Collections.sort(persons, new Comparator<PhotoBean>() {
            @Override
            public int compare(PhotoBean o1, PhotoBean o2) { // 重写排序方法
                // Larger digit values sort first, giving newest-first order; a time that cannot be
                // parsed counts as 0 and lands at the end.
                if (getNumOfName(o1.getFileCreateTime()) < getNumOfName(o2.getFileCreateTime())) {
                    return 1;
                } else if (getNumOfName(o1.getFileCreateTime()) == getNumOfName(o2.getFileCreateTime())) {
                    return 0;
                }
                return -1;
            }
        });
    }


    /**
     * 去掉时间字符串中的分隔符后获取数字值，例如：2019-08-21 12:04:57，解析失败返回0
     *
     * @param name
     * @return
     */
    public static long getNumOfName(String name) {
        long ret = 0;
        if (name != null) {
            try {
                // Example: 2019-08-21 12:04:57 becomes 20190821120457; any other character, or
                // more digits than a long holds, makes parseLong throw and the result stays 0.
                ret = Long.parseLong(name.replace("_", "").replace("-", "")
                        .replace(":", "").replace(" ", ""));
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public static PhotoBean getPhotoInfo(String name, String path) {
        PhotoBean photoBean = new PhotoBean();
        photoBean.setName(name);
        photoBean.setPath(path);
        // Both retrievers are created up front so the finally block can release them whichever
        // path runs.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            StringBuilder sb = new StringBuilder();
            sb.append(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_WIDTH));
            sb.append("x");
            sb.append(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_HEIGHT));
            photoBean.setResolution(sb.toString());
            String cTime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            // The name between the last slash and the last dot is tried first; a path with no dot
            // after its last slash makes substring throw, on both paths.
            String dataValue = DateUtils.getDataString(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
            if (StringUtils.isEmptyOrNull(dataValue)) {
                //文件名中没有时间时，取元数据中的时间，否则用默认时间
                if (!StringUtils.isEmptyOrNull(cTime) && cTime.length() == 20 && cTime.toLowerCase().contains("t") && cTime.contains(".")) {
                    // A 20-character metadata date such as 20190821T120457.000Z keeps its first 15
                    // characters and drops the T, giving 20190821120457 for the yyyyMMddHHmmss
                    // parse.
                    dataValue = cTime.substring(0,15).toLowerCase().replace("t","");
                }else {
                    dataValue = "20000101000000";
                }
            }
            Date createTime = DateUtils.parseDate(dataValue, "yyyyMMddHHmmss");
            photoBean.setFileCreateTime(DateUtils.formatDateTime(createTime, "yyyy-MM-dd HH:mm:ss"));
            photoBean.setDate(DateUtils.formatDateTime(createTime, "yyyy-MM-dd"));
        } catch (Exception ex) {
            // Reached on any failure above; the same steps run with the FFmpeg retriever, whose
            // keys are passed as the string form of the platform constants, and an exception here
            // propagates to the caller after finally runs.
            fmmr.setDataSource(path);
            StringBuilder sb = new StringBuilder();
            sb.append(fmmr.extractMetadata(String.valueOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            sb.append("x");
            sb.append(fmmr.extractMetadata(String.valueOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            photoBean.setResolution(sb.toString());
            String cTime = fmmr.extractMetadata(String.valueOf(MediaMetadataRetriever.METADATA_KEY_DATE));
            String dataValue = DateUtils.getDataString(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
            Log.e("llcTest0807","------------pathDate:"+dataValue);
            if (StringUtils.isEmptyOrNull(dataValue)) {
                //文件名中没有时间时，取元数据中的时间，否则用默认时间
                if (!StringUtils.isEmptyOrNull(cTime) && cTime.length() == 20 && cTime.toLowerCase().contains("t") && cTime.contains(".")) {
                    dataValue = cTime.substring(0,15).toLowerCase().replace("t","");
                }else {
                    dataValue = "20000101000000";
                }
            }
            Date createTime = DateUtils.parseDate(dataValue, "yyyyMMddHHmmss");
            photoBean.setFileCreateTime(DateUtils.formatDateTime(createTime, "yyyy-MM-dd HH:mm:ss"));
            photoBean.setDate(DateUtils.formatDateTime(createTime, "yyyy-MM-dd"));
            Log.e("llcTest0316","------------ex:"+ex.getMessage());
        } finally {
            fmmr.release();
            // release on the platform retriever is declared to throw IOException, so the exception
            // is caught and ignored here.
            try { mmr.release(); } catch (java.io.IOException ignored) { }
        }
        return photoBean;
    }

}

/*
 * Builds the video list for a folder: getVideoInfo reads each .mp4 or .mov file into a VideoBean,
 * filling resolution, a capture time and a duration from the platform media retriever, and falls
 * back to the FFmpeg retriever when anything in that attempt throws. The capture time comes from
 * the file name, else from a matching metadata date, else from a fixed default. getVideo then
 * sorts the list newest first through invertOrderList and getNumOfName.
 */
package cn.renlario.aonicardv.util.ui;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import cn.renlario.aonicardv.bean.VideoBean;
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

public class VideoUtils {

    public static List<VideoBean> getVideo(final String path) {

        final List<VideoBean> videoList = new ArrayList<>();
        File dir = new File(path);
        if (dir.exists()) {
            // The returned array is ignored. accept() fills videoList as each file is visited. A
            // file whose info cannot be read is skipped.
            dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    Log.e("llcTest0806","getVideoFile name:"+name);
                    // Only the text after the first dot is compared, so names with extra dots,
                    // such as a.b.mp4, are not listed.
                    int i = name.indexOf('.');
                    if (i != -1) {
                        String type = name.substring(i);
                        if ((type.equalsIgnoreCase(".mp4") || type.equalsIgnoreCase(".mov"))) {
                            Log.e("llcTest0806","------------name:"+file.getName());
                            Log.e("llcTest0806","------------path:"+path + "/" + file.getName());
                            try {
                                VideoBean videoBean = getVideoInfo(file.getName(), path + "/" + file.getName());
                                videoList.add(videoBean);
                            } catch (Exception e) {
                                // Catching here keeps one unreadable file from ending the scan;
                                // the false return has no effect because the filter's result array
                                // is unused.
                                Log.e("llcTest0806", "getVideoInfo failed:" + file.getName(), e);
                                return false;
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        invertOrderList(videoList);
        return videoList;
    }

    //倒序排列
    public static void invertOrderList(List<VideoBean> persons) {
        // 排序规则，按照文件创建时间降序排列
        Collections.sort(persons, new Comparator<VideoBean>() {
            @Override
            public int compare(VideoBean o1, VideoBean o2) { // 重写排序方法
                // Descending by the digit value of fileCreateTime; entries whose time cannot be
                // parsed count as 0 and sort last, and equal values keep their order because
                // Collections.sort is stable.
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
                // The separators _, -, : and space are removed before parsing, so 2019-08-21
                // 12:04:57 gives 20190821120457; a leftover letter or a null name yields 0.
                ret = Long.parseLong(name.replace("_", "").replace("-", "")
                        .replace(":", "").replace(" ", ""));
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public static VideoBean getVideoInfo(String name, String path) {
        VideoBean videoBean = new VideoBean();
        videoBean.setName(name);
        videoBean.setPath(path);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            StringBuilder sb = new StringBuilder();
            sb.append(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            sb.append("x");
            sb.append(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoBean.setResolution(sb.toString());
            String cTime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            // index and endIndex cut the bare file name out of the path; the path must have a dot
            // after its last slash or substring throws.
            int index = path.lastIndexOf("/")+1;
            int endIndex = path.lastIndexOf(".");
            String dataValue =  null;
            // mov文件名中的年份只有两位
            if (name.toLowerCase().endsWith(".mov")){
                dataValue = DateUtils.getDataString("20"+path.substring(index, endIndex));
            }else {
                dataValue = DateUtils.getDataString(path.substring(index, endIndex));
            }

            if (StringUtils.isEmptyOrNull(dataValue)) {
                //文件名中没有时间时，取元数据中的时间，否则用默认时间
                if (!StringUtils.isEmptyOrNull(cTime) && cTime.length() == 20 && cTime.toLowerCase().contains("t") && cTime.contains(".")) {
                    dataValue = cTime.substring(0,15).toLowerCase().replace("t","");
                }else {
                    dataValue = "20000101000000";
                }
            }
            Date createTime = DateUtils.parseDate(dataValue, "yyyyMMddHHmmss");
            videoBean.setFileCreateTime(DateUtils.formatDateTime(createTime, "yyyy-MM-dd HH:mm:ss"));
            videoBean.setDate(DateUtils.formatDateTime(createTime, "yyyy-MM-dd"));
            // Platform duration metadata is in milliseconds; a missing value is stored as 0, while
            // a non-numeric one makes parseLong throw and sends this file to the FFmpeg path.
            String triggerTime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!StringUtils.isEmptyOrNull(triggerTime)) {
                videoBean.setDuration(Long.parseLong(triggerTime));
            } else {
                videoBean.setDuration(0);
            }
        } catch (Exception ex) {
            // Repeats the whole extraction with the FFmpeg retriever, its keys given as the string
            // form of the platform constants; if this also throws, the exception leaves
            // getVideoInfo after finally releases both retrievers.
            fmmr.setDataSource(path);
            StringBuilder sb = new StringBuilder();
            sb.append(fmmr.extractMetadata(String.valueOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            sb.append("x");
            sb.append(fmmr.extractMetadata(String.valueOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            videoBean.setResolution(sb.toString());
            String cTime = fmmr.extractMetadata(String.valueOf(MediaMetadataRetriever.METADATA_KEY_DATE));
            int index = path.lastIndexOf("/")+1;
            int endIndex = path.lastIndexOf(".");
            String dataValue =  null;
            if (name.toLowerCase().endsWith(".mov")){
                dataValue = DateUtils.getDataString("20"+path.substring(index, endIndex));
            }else {
                dataValue = DateUtils.getDataString(path.substring(index, endIndex));
            }
            if (StringUtils.isEmptyOrNull(dataValue)) {
                //文件名中没有时间时，取元数据中的时间，否则用默认时间
                if (!StringUtils.isEmptyOrNull(cTime) && cTime.length() == 20 && cTime.toLowerCase().contains("t") && cTime.contains(".")) {
                    dataValue = cTime.substring(0,15).toLowerCase().replace("t","");
                }else {
                    dataValue = "20000101000000";
                }
            }
            Date createTime = DateUtils.parseDate(dataValue, "yyyyMMddHHmmss");
            videoBean.setFileCreateTime(DateUtils.formatDateTime(createTime, "yyyy-MM-dd HH:mm:ss"));
            videoBean.setDate(DateUtils.formatDateTime(createTime, "yyyy-MM-dd"));
            String triggerTime = fmmr.extractMetadata(String.valueOf(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (!StringUtils.isEmptyOrNull(triggerTime)) {
                // A non-numeric duration here throws out of the method, and getVideo then drops
                // the file.
                videoBean.setDuration(Long.parseLong(triggerTime));
            } else {
                videoBean.setDuration(0);
            }
        } finally {
            // Release errors on the platform retriever are swallowed so that the FFmpeg retriever
            // is still released after it.
            try { mmr.release(); } catch (java.io.IOException ignored) { }
            fmmr.release();
        }
        return videoBean;
    }

}

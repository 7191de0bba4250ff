/*
 * Bridges an Android app to a dash camera through a native library: public do* methods queue
 * numbered commands on one background thread, the native SendCommand fills a byte buffer, and
 * MsgHandler decodes the JSON reply and posts it to the caller's callback on the Handler thread.
 * Heartbeat events, and the IsConnected flag they set, gate every command. Status replies fill the
 * static DeviceInfo fields. Thumbnail loops run on the same single thread, so a queued command
 * waits until a running loop ends. setParam must supply the address and port before any command or
 * thumbnail request, because every native call reads m_ip and m_port.
 */
package cn.renlario.httpcontrolutil;

import android.os.Handler;
import android.util.Log;

import cn.renlario.aonicardv.bean.FileBean;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.FileUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CarControl {

    /**
     * Ten workers save MP4 thumbnails off the command thread, so their callbacks can arrive in a
     * different order than the requested indices.
     */
    private static ExecutorService convertIdr2JpgThreadPool = Executors.newFixedThreadPool(10);
    /**
     * Runs every command and every thumbnail loop in turn, so native requests never overlap and
     * replies keep the order in which they were queued.
     */
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set true by the heartbeat connect callback and false on a connect failure or a disconnect.
     * Commands and thumbnail loops check it before touching the device.
     */
    public static AtomicBoolean IsConnected = new AtomicBoolean(false);
    /**
     * Acts as the thumbnail loop's run flag: 1 while a loop is running, and 0 to make the loop
     * break before its next request.
     */
    private static AtomicInteger get_thumbnail_run = new AtomicInteger(0);

    static {
        // The native methods declared below can only be called once this library has loaded, which
        // happens when the class is first initialized.
        System.loadLibrary("CarControl");
    }

    private native static int SendData(String data, int length);

    private native static int SetDataParam(String dataID, int value);

    /**
     * Passes the id and value straight to the native layer and returns its result code unchanged.
     */
    public static int setDataParam(String dataID, int value) {
        return SetDataParam(dataID, value);
    }

    public static int sendGpsData(String dataID, String data) {
        // Devices whose model starts with "NT", or whose model is not known yet, get no GPS data
        // and the caller gets -1.
        String model = DeviceInfo.model;
        if (model == null || model.startsWith("NT")) {
            return -1;
        }
        // Each UTF-16 char becomes exactly four lowercase hex digits. For 'A' (0x41), "0000" +
        // "41" gives "000041", and the last four characters give "0041". A char above 0xFFF needs
        // no padding, because its hex string already has four digits.
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            String s4 = "0000" + Integer.toHexString(data.charAt(i));
            String shext = s4.substring(s4.length() - 4);
            hex.append(shext);
        }
        // The packet is "GPS:" + id + "|" + hex. The length passed counts Java chars, and every
        // char here is ASCII.
        String sendData = "GPS:" + dataID + "|" + hex.toString();
        return SendData(sendData, sendData.length());
    }

    private static String TAG = CarControl.class.getSimpleName();

    /**
     * Target of every native request. It stays null and -1 until setParam is called.
     */
    private static String m_ip = null;
    private static int m_port = -1;

    public static int setParam(String ip, int port) {
        m_ip = ip;
        m_port = port;
        return 0;
    }

    /**
     * Listeners are held only through weak references, so the caller must keep its own strong
     * reference, or the callbacks silently stop once the listener is collected.
     */
    private static WeakReference mOnHeartBeatCallBackWeakReference;
    public static void setOnHeartBeatCallBack(final OnHeartBeatCallBack mOnHeartBeatCallBack) {
        mOnHeartBeatCallBackWeakReference = new WeakReference(mOnHeartBeatCallBack);
    }

    private static WeakReference mGuiErrorHandlerWeakReference;
    public static int setGuiErrorHandler(final OnCarErrorHandler mOnCarErrorHandler) {
        mGuiErrorHandlerWeakReference = new WeakReference(mOnCarErrorHandler);
        return 0;
    }

    private static WeakReference mGuiNotificaionWeakReference;
    public static int setGuiNotificationHandler(final OnNotificationHandler mOnNotificationHandler) {
        mGuiNotificaionWeakReference = new WeakReference(mOnNotificationHandler);
        return 0;
    }

    /**
     * Process-wide device state, filled from the status reply in MsgHandler and cleared by reset
     * on a heartbeat disconnect. It is written on the command thread and read from other threads
     * without locking.
     */
    public static class DeviceInfo {
        public static String chip = null;
        public static String model = null;
        public static String brand = null;
        public static String fw_version = null;
        public static String device_sn = null;
        public static String build_time = null;
        public static String rtsp_url = null;
        public static String rear_rtsp_url = null;
        public static String rear = null;
        public static String file_server_port = null;
        public static String ota_path = null;
        public static int get_thumb_on_rec = 1;
        public static int online_play = 1;
        public static int support_gps = 1;
        public static int have_gps = 0;

        /**
         * Restores the same defaults as the field initializers. Because model goes back to null,
         * sendGpsData returns -1 until a new status reply arrives.
         */
        public static void reset() {
            chip = null;
            model = null;
            brand = null;
            fw_version = null;
            device_sn = null;
            build_time = null;
            rtsp_url = null;
            rear_rtsp_url = null;
            rear = null;
            file_server_port = null;
            ota_path = null;
            get_thumb_on_rec = 1;
            online_play = 1;
            support_gps = 1;
            have_gps = 0;
        }

        @Override
        public String toString() {
            return "DeviceInfo{" +
                    "chip='" + chip + '\'' +
                    ", model=" + model +
                    ", brand=" + brand +
                    ", fw_version=" + fw_version +
                    ", device_sn=" + device_sn +
                    ", build_time=" + build_time +
                    ", rtsp_url=" + rtsp_url +
                    ", rear_rtsp_url=" + rear_rtsp_url +
                    ", rear=" + rear +
                    ", file_server_port=" + file_server_port +
                    ", ota_path=" + ota_path +
                    ", get_thumb_on_rec=" + get_thumb_on_rec +
                    ", online_play=" + online_play +
                    ", support_gps=" + support_gps +
                    ", have_gps=" + have_gps +
                    '}';
        }
    }

    /**
     * Fields hold -1 or null until a reply supplies them. After a failed or unparseable exchange
     * they may stay that way.
     */
    public static class CommandResponseInfo {
        public int msg_id = -1;
        public int rval = -1;
        public String type = null;
        public String param = null;
        public String event_param = null;

        @Override
        public String toString() {
            return String.format(Locale.US, "msg_id=%d,rval=%d,type=%s,param=%s,event_param=%s",
                    msg_id, rval, type, param, event_param);
        }
    }

    public static class CarDvThumbnailMediaInfo {
        public String raw_path = null;
        public String cache_path = null;
        public long size = 0;
        public String file_time = null;
        public String resolution = null;
        public int fps = 0;
        public long duration = 0;
        public String thumb_type = null;

        @Override
        public String toString() {
            // Video entries carry a duration, so they print "time,resolution,duration,size,fps".
            // Stills print "time,size,resolution".
            if (duration > 0) {
                return String.format(Locale.US, "%s,%s,%d,%d,%d",
                        file_time,
                        resolution,
                        duration,
                        size,
                        fps);
            } else {
                return String.format(Locale.US, "%s,%d,%s",
                        file_time,
                        size,
                        resolution);
            }
        }
    }

    public interface OnCardvThumbnailCallback {
        void OnThumbnailGetted(int num);
    }

    public interface OnHeartBeatCallBack {
        void OnHeartBeatConnectOK();

        void OnHeartBeatConnectFail();

        void OnHeartBeatDisconnect();
    }

    public interface OnCarErrorHandler {
        void OnError(final int errorCode);
    }

    public interface OnNotificationHandler {
        void OnNotication(final NotificationInfo info);
    }

    public static class NotificationInfo {
        public String type;
        public String param;
        public String event_param;
    }

    public interface OnCarControlCallback {
        void OnCommandCallback(final int rval, final CommandResponseInfo info);
    }

    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that first
     * initializes this class. Every callback is delivered on that thread.
     */
    private static Handler handler = new Handler();

    private static int guiCommandHandler(final OnCarControlCallback m_callback, final int rval, final CommandResponseInfo info) {
        // The callback is null-checked inside the posted task, so a null callback costs only an
        // empty post. The method always returns 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_callback != null) {
                    Log.e("----------", "-------code-------:" + rval);
                    Log.e("----------", "-------info-------:" + info.toString());
                    m_callback.OnCommandCallback(rval, info);
                }
            }
        });
        return 0;
    }

    public static int doVerifyMd5(String md5, OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_DO_VERIFY_FILE, md5, callback);
    }

    public static int doTakePhoto(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_DO_TAKE_PHOTO, callback);
    }

    public static int doGetDeviceConnectInfo(String type, OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_GET_DEV_CONNECT_STR_INFO, type, callback);
    }

    public static int doGetDeviceInfo(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_GET_DEV_STATUS_INFO, callback);
    }

    public static int doGetSdCardSpace(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_GET_SD_LAST_SPACE, callback);
    }

    public static int doRecordShortVideo(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_DO_RECORD_SHORT_VIDEO, callback);
    }

    public static int doFormatTFCard(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_DO_FORMAT_TFCARD, callback);
    }

    public static int doDefaultSetting(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_DO_DEFAULT_SETTING, callback);
    }

    public static int doGetWifiPassword(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_GET_WIFI_PASSWD, callback);
    }

    public static int doGetSmallRecordStatus(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_GET_RECORD_STATUS, callback);
    }

    public static int doGetAllSettings(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_GET_ALL_SETTINGS, callback);
    }

    public static int doGetSettingItemValue(String item, OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_GET_SETTING_ITEM_VALUE, item, callback);
    }

    public static int doSetSettingItemValue(String item, String val, OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_SET_SETTING_ITEM_VALUE, item, val, callback);
    }

    public static int doGetFileList(String type, OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_DO_GET_FILE_LIST, type, callback);
    }

    public static int doDeleteFile(String type, List<String> fileTimes, OnCarControlCallback callback) {
        StringBuilder val = new StringBuilder();
        // Accepts 1 to 10 entries and joins them with commas, so ["a","b"] is sent as "a,b". An
        // empty, null or longer list is rejected with -1 before anything is queued.
        if (fileTimes == null || fileTimes.size() <= 0 || fileTimes.size() > 10) {
            Log.e(TAG, "doDeleteFile: param error");
            return -1;
        }
        for (int i = 0; i < fileTimes.size(); i++) {
            val.append(fileTimes.get(i));
            if (i != fileTimes.size() - 1) {
                val.append(",");
            }
        }
        return SendCommand(CommandType.MSG_ID_DO_DELETE_FILE, type, val.toString(), callback);
    }

    public static int doStopRtsp(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_STOP_RTSP, callback);
    }

    public static int doStartRtsp(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_START_RTSP, callback);
    }

    public static int doStopAccessFiles(OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_START_RTSP, callback);
    }

    public static int doModifyWifiSetting(String item, OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_DO_MODIFY_WIFI_SETTING, item, callback);
    }

    public static int doModifyWifiSetting(String item, String val, OnCarControlCallback callback) {
        return SendCommand(CommandType.MSG_ID_DO_MODIFY_WIFI_SETTING, item, val, callback);
    }

    private native static int SendCommand(final String ip, final int port, final int msg_id, final String param1,
                                          final String param2, final String param3, final byte[] result_buffer,
                                          int result_buffer_len, int[] recv_result);

    private static void guiThumbnailCallback(final OnCardvThumbnailCallback m_callback, final int num) {
        if (m_callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    m_callback.OnThumbnailGetted(num);
                }
            });
        }
    }

    /**
     * 解析缩略图头部: 类型|路径|大小|分辨率|时间[|帧率|时长]
     */
    private static CarDvThumbnailMediaInfo thumbnailMediaInfoParse(String header) {
        // A header such as "t|p|100|r|T" splits into five items. A video header
        // "t|p|100|r|T|30|60" adds fps 30 and duration 60. Any number that fails to parse, or any
        // missing item, ends in the catch below and returns null.
        String[] items = header.split("\\|");
        if (items.length < 4) {
            return null;
        }
        try {
            CarDvThumbnailMediaInfo info = new CarDvThumbnailMediaInfo();
            info.thumb_type = items[0];
            info.raw_path = items[1];
            info.size = Long.valueOf(items[2]);
            info.resolution = items[3];
            // The cache path comes from the device path, so both checkCacheExist and the
            // callback's file test can find the saved thumbnail again.
            info.cache_path = CacheManager.getCachePath(info.raw_path);
            info.file_time = items[4];
            if (items.length > 5) {
                info.fps = Integer.valueOf(items[5]);
                info.duration = Long.valueOf(items[6]);
            }
            return info;
        } catch (Exception e) {
            Log.e(TAG, "thumbnailMediaInfoParse: " + e.getMessage());
            return null;
        }
    }

    /**
     * 响应数据: 头部信息 + ',' + 缩略图数据
     */
    private static void thumbnailInfoParseHandler(final OnCardvThumbnailCallback m_callback, final int num,
                                                  byte[] recv_buff, final int recv_len) {
        CarDvThumbnailMediaInfo info = null;
        try {
            // Only the first 128 bytes are searched for the comma that ends the header. Everything
            // after that comma is image data.
            for (int i = 0; i < 128; i++) {
                if (recv_buff[i] != ',') {
                    continue;
                }
                final CarDvThumbnailMediaInfo mediaInfo = thumbnailMediaInfoParse(new String(recv_buff, 0, i, "UTF-8"));
                LogUtil.e("llcTest0323", "-------------mediaInfo:" + mediaInfo);
                if (mediaInfo != null) {
                    // MP4 thumbnails are saved on the worker pool. The caller reuses recv_buff for
                    // the next request, so the pool works from a full copy plus the offset just
                    // past the comma. The method returns right away, and the callback fires later
                    // from the worker.
                    if (mediaInfo.raw_path.endsWith(".MP4")) {
                        // the receive buffer is reused, so convert from a copy
                        final byte[] data = new byte[recv_len];
                        final int offset = i + 1;
                        System.arraycopy(recv_buff, 0, data, 0, recv_len);
                        convertIdr2JpgThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                CacheManager.saveToCache(data, offset, recv_len - offset, mediaInfo);
                                if (new File(mediaInfo.cache_path).exists()) {
                                    guiThumbnailCallback(m_callback, num);
                                }
                            }
                        });
                        return;
                    }
                    // Other thumbnails are written straight from the shared buffer, before the
                    // loop can overwrite it with its next request.
                    CacheManager.saveToCache(recv_buff, i + 1, recv_len - (i + 1), mediaInfo);
                }
                info = mediaInfo;
                break;
            }
            // The callback fires only when the cache file really exists. If no comma was found,
            // info stays null, and the exception this causes ends in the silent catch, so nothing
            // is reported.
            if (new File(info.cache_path).exists()) {
                guiThumbnailCallback(m_callback, num);
            }
        } catch (Exception e) {
            // invalid thumbnail data is ignored
        }
    }

    /**
     * 获取多个缩略图
     */
    public static int doGetPhotoThumbnail(final List<? extends FileBean> photoList, final List<Integer> idx_array, final OnCardvThumbnailCallback m_callback) {
        // Clearing the flag first makes any loop still running break at its next check. The new
        // task sets the flag to 1 only when it starts on the single thread.
        get_thumbnail_run.set(0);
        if (!IsConnected.get()) {
            guiErrorHandler(0);
            return -1;
        }
        // Both lists must be non-empty. Otherwise nothing is queued and the method returns -1, and
        // 0 means only that the work was queued.
        if (photoList != null && photoList.size() > 0 && idx_array != null && idx_array.size() > 0) {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    get_thumbnail_run.set(1);
                    int recv_len[] = new int[1];
                    // One 32 KiB buffer and one length cell are reused for every request in this
                    // loop.
                    byte[] recv_buff = new byte[Constants.THUMB_MAX_SIZE];
                    for (int i = 0; i < idx_array.size(); i++) {
                        int num = idx_array.get(i);
                        // Indices past the end of the list are skipped without stopping the loop.
                        // Files whose thumbnail is already cached are skipped as well.
                        if (num < photoList.size()) {
                            // The connection and the run flag are checked again right before each
                            // native request, so a disconnect or doStopGetThumbnail ends the loop
                            // between files, never during a request.
                            if (IsConnected.get() && get_thumbnail_run.get() != 0) {
                                if (!CacheManager.checkCacheExist(photoList.get(num).getPath())) {
                                    if (IsConnected.get() && get_thumbnail_run.get() != 0) {
                                        int res = SendCommand(m_ip, m_port, CommandType.MSG_ID_GET_FILE_THUMBNAIL,
                                                photoList.get(num).getPath(), null, null, recv_buff, recv_buff.length, recv_len);
                                        LogUtil.e("llcTest0323", "-------------getPath:" + photoList.get(num).getPath());
                                        // A negative native result skips the file quietly, and no
                                        // callback is made for it.
                                        if (res >= 0) {
                                            thumbnailInfoParseHandler(m_callback, num, recv_buff, recv_len[0]);
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Marks the loop finished, so a later stop request has nothing to cancel.
                    get_thumbnail_run.set(0);
                }
            });
            return 0;
        }
        return -1;
    }

    /**
     * 获取多个缩略图
     */
    public static int doGetVideoThumbnail(final List<? extends FileBean> videoList, final List<Integer> idx_array, final OnCardvThumbnailCallback m_callback) {
        get_thumbnail_run.set(0);
        if (!IsConnected.get()) {
            guiErrorHandler(0);
            return -1;
        }
        if (videoList != null && videoList.size() > 0
                && idx_array != null && idx_array.size() > 0) {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    get_thumbnail_run.set(1);
                    int recv_len[] = new int[1];
                    // Video thumbnails use a buffer of 1 MiB (1048576 bytes) instead of 32 KiB.
                    // Apart from that, this loop matches the photo loop.
                    byte[] recv_buff = new byte[Constants.VIDEO_THUMB_MAX_SIZE];
                    for (int i = 0; i < idx_array.size(); i++) {
                        int num = idx_array.get(i);
                        if (num < videoList.size()) {
                            if (IsConnected.get() && get_thumbnail_run.get() != 0) {
                                if (!CacheManager.checkCacheExist(videoList.get(num).getPath())) {
                                    if (IsConnected.get() && get_thumbnail_run.get() != 0) {
                                        LogUtil.e("llcTest0323", "-------------getPath:" + videoList.get(num).getPath());
                                        int res = SendCommand(m_ip, m_port, CommandType.MSG_ID_GET_FILE_THUMBNAIL,
                                                videoList.get(num).getPath(), null, null, recv_buff, recv_buff.length, recv_len);
                                        if (res >= 0) {
                                            thumbnailInfoParseHandler(m_callback, num, recv_buff, recv_len[0]);
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    get_thumbnail_run.set(0);
                }
            });
            return 0;
        }
        return -1;
    }

    /**
     * Only clears the flag. A running loop notices it before its next request, and thumbnails
     * already handed to the worker pool still finish and call back.
     */
    public static void doStopGetThumbnail() {
        get_thumbnail_run.set(0);
    }

    /**
     * These overloads fill the unused parameters with null and pass on to the four-argument form.
     */
    private static int SendCommand(final int msg_id, final OnCarControlCallback m_callback) {
        return SendCommand(msg_id, null, null, null, m_callback);
    }

    private static int SendCommand(final int msg_id, final String param1, final OnCarControlCallback m_callback) {
        return SendCommand(msg_id, param1, null, null, m_callback);
    }

    private static int SendCommand(final int msg_id, final String param1, final String param2, final OnCarControlCallback m_callback) {
        return SendCommand(msg_id, param1, param2, null, m_callback);
    }

    private static void guiErrorHandler(final int error_code) {
        // The error is dropped when no handler is set or the handler has been collected. When
        // delivered, it runs on the Handler thread.
        if (mGuiErrorHandlerWeakReference != null && mGuiErrorHandlerWeakReference.get() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((OnCarErrorHandler) mGuiErrorHandlerWeakReference.get()).OnError(error_code);
                }
            });
        }
    }

    private static int SendCommand(final int msg_id, final String param1, final String param2,
                                   final String param3, final OnCarControlCallback m_callback) {
        // Message id 0x14 (MSG_ID_GET_WIFI_PASSWD) is the only one sent without a live heartbeat.
        // Every other id reports error 0 and returns -1 right away.
        if (msg_id != 0x14 && !IsConnected.get()) {
            guiErrorHandler(0);
            return -1;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                byte recv_buff[];
                // File-list replies get a 1 MiB buffer. Every other reply gets 2048 bytes.
                if (msg_id == CommandType.MSG_ID_DO_GET_FILE_LIST) {
                    recv_buff = new byte[Constants.CAR_DV_GET_FILE_LIST_BUFFER_SIZE];
                } else {
                    recv_buff = new byte[Constants.CAR_DV_COMMON_BUFFER_SIZE];
                }
                int recv_len[] = new int[1];
                // Blocks the single command thread until the native call returns. The result code
                // and the reply length written into recv_len[0] then go to MsgHandler.
                int res = SendCommand(m_ip, m_port, msg_id, param1, param2, param3, recv_buff, recv_buff.length, recv_len);
                MsgHandler(msg_id, res, recv_buff, recv_len[0], m_callback);
            }
        });
        return 0;
    }

    private static int MsgHandler(int msg_id, final int rval, final byte[] response, final int len, final OnCarControlCallback m_callback) {
        try {
            String responseStr;
            JSONObject responseObj;
            JSONObject heartObject;


            final CommandResponseInfo info = new CommandResponseInfo();
            // Status replies are parsed even when there is no callback, because they fill
            // DeviceInfo. Only keys present in the JSON overwrite fields, so missing keys keep
            // their earlier or default values.
            if (msg_id == CommandType.MSG_ID_GET_DEV_STATUS_INFO) {
                responseStr = new String(response, 0, len, "UTF-8");
                heartObject = new JSONObject(responseStr);
                LogUtil.e("llcDebug","----obj---:" + heartObject.toString());
                if (heartObject.has("msg_id")) {
                    info.msg_id = heartObject.getInt("msg_id");
                }
                if (heartObject.has("brand")) {
                    DeviceInfo.brand = heartObject.getString("brand");
                }
                if (heartObject.has("model")) {
                    DeviceInfo.model = heartObject.getString("model");
                }
                if (heartObject.has("chip")) {
                    DeviceInfo.chip = heartObject.getString("chip");
                }
                if (heartObject.has("fw_ver")) {
                    DeviceInfo.fw_version = heartObject.getString("fw_ver");
                }
                if (heartObject.has("sn")) {
                    DeviceInfo.device_sn = heartObject.getString("sn");
                }
                if (heartObject.has("build_time")) {
                    DeviceInfo.build_time = heartObject.getString("build_time");
                }
                if (heartObject.has("rtsp_url")) {
                    DeviceInfo.rtsp_url = heartObject.getString("rtsp_url");
                }
                if (heartObject.has("rear_rtsp_url")) {
                    DeviceInfo.rear_rtsp_url = heartObject.getString("rear_rtsp_url");
                }
                if (heartObject.has("rear")) {
                    DeviceInfo.rear = heartObject.getString("rear");
                }
                if (heartObject.has("file_server_port")) {
                    DeviceInfo.file_server_port = heartObject.getString("file_server_port");
                }
                if (heartObject.has("online_play")) {
                    DeviceInfo.online_play = heartObject.getInt("online_play");
                }
                if (heartObject.has("support_gps")) {
                    DeviceInfo.support_gps = heartObject.getInt("support_gps");
                }
                if (heartObject.has("have_gps")) {
                    DeviceInfo.have_gps = heartObject.getInt("have_gps");
                }
                if (heartObject.has("get_thumb_on_rec")) {
                    DeviceInfo.get_thumb_on_rec = heartObject.getInt("get_thumb_on_rec");
                }
                if (heartObject.has("ota_path")) {
                    DeviceInfo.ota_path = heartObject.getString("ota_path");
                }
                String mLog = "DeviceInfo{" +
                        "chip='" + DeviceInfo.chip + '\'' +
                        ", model=" + DeviceInfo.model +
                        ", brand=" + DeviceInfo.brand +
                        ", fw_version=" + DeviceInfo.fw_version +
                        ", device_sn=" + DeviceInfo.device_sn +
                        ", build_time=" + DeviceInfo.build_time +
                        ", rtsp_url=" + DeviceInfo.rtsp_url +
                        ", rear_rtsp_url=" + DeviceInfo.rear_rtsp_url +
                        ", rear=" + DeviceInfo.rear +
                        ", file_server_port=" + DeviceInfo.file_server_port +
                        ", ota_path=" + DeviceInfo.ota_path +
                        ", get_thumb_on_rec=" + DeviceInfo.get_thumb_on_rec +
                        ", online_play=" + DeviceInfo.online_play +
                        ", support_gps=" + DeviceInfo.support_gps +
                        ", have_gps=" + DeviceInfo.have_gps +
                        '}';
                LogUtil.e("llcDebug","----mLog---:" + mLog);
                if (m_callback != null) {
                    // The callback gets the native result and an info that carries only msg_id.
                    // The device details are read from DeviceInfo instead.
                    guiCommandHandler(m_callback, rval, info);
                }
                return 0;
            }
            if (m_callback != null) {
                // The reply is parsed before rval is checked. A failed exchange with an
                // unparseable buffer therefore goes to the catch, which reports rval with an empty
                // info and returns -1.
                responseStr = new String(response, 0, len, "UTF-8");
                responseObj = new JSONObject(responseStr);
                if (rval < 0) {
                    // On a native failure, the requested id is filled in, so the callback can tell
                    // which command failed.
                    info.msg_id = msg_id;
                    guiCommandHandler(m_callback, rval, info);
                    return 0;
                } else {
                    Log.e(TAG, "------obj: " + responseObj.toString());
                    if (responseObj.has("msg_id")) {
                        info.msg_id = responseObj.getInt("msg_id");
                    }
                    if (responseObj.has("rval")) {
                        info.rval = responseObj.getInt("rval");
                    }
                    if (responseObj.has("param")) {
                        info.param = responseObj.getString("param");
                    }
                    if (responseObj.has("type")) {
                        info.type = responseObj.getString("type");
                    }
                    if (responseObj.has("event_param")) {
                        info.event_param = responseObj.getString("event_param");
                    }
                    // A negative rval inside the JSON also goes to the global error handler, in
                    // addition to the normal callback.
                    if (info.rval < 0) {
                        guiErrorHandler(info.rval);
                    }
                    guiCommandHandler(m_callback, rval, info);
                    Runtime.getRuntime().gc();
                }
            }
        } catch (Exception e) {
            // Any parse or decode failure still answers the caller, with the native rval and a
            // blank info, so the callback fires exactly once for each command that has one.
            guiCommandHandler(m_callback, rval, new CommandResponseInfo());
            Runtime.getRuntime().gc();
            return -1;
        }
        return 0;
    }

    /**
     * 心跳保持
     */
    private native static int StartHeart(final String ip, final int port, final String dataID, final String dataBuffer);

    private native static int StopHeart();


    public static int HeartBeatStart(final String ip, final int port, final String dataID, final String dataBuffer) {
        // Returns -1 without starting anything when a heartbeat is already connected. Otherwise it
        // returns the native start result.
        if (IsConnected.get()) {
            return -1;
        }
        return StartHeart(ip, port, dataID, dataBuffer);
    }

    public static int HeartBeatStop() {
        return StopHeart();
    }

    private static void CallJavaNotification(final String str) {
        // Parsing runs on the Handler thread. Any exception there, such as bad JSON, a missing
        // type, or no notification handler set, lands in the catch, which appends the raw message
        // with a timestamp to heartLog.txt under the cache root.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationInfo info = new NotificationInfo();
                    String responseStr = str;
                    JSONObject responseObj = new JSONObject(responseStr);
                    if (responseObj.has("type")) {
                        info.type = responseObj.getString("type");
                    }
                    if (responseObj.has("param")) {
                        info.param = responseObj.getString("param");
                    }
                    if (mGuiNotificaionWeakReference.get() != null) {
                        ((OnNotificationHandler) mGuiNotificaionWeakReference.get()).OnNotication(info);
                    }
                    // A "disconnect" notification stops the heartbeat after the handler has been
                    // told. This check is reached only when parsing succeeded and a handler
                    // reference was set.
                    if (info.type.equals("disconnect")){
                        LogUtil.e("llcTest0430","-----------实时流问题 HeartBeatStop:");
                        HeartBeatStop();
                    }
                } catch (Exception e) {
                    LogUtil.e("llcTest0324","----------msg:"+str);
                    String mString = DateUtils.getCurrentDateTime()+"："+str;
                    try {
                        FileUtils.writeFile(CacheManager.CACHE_ROOT_DIR+"/heartLog.txt", mString+"\n", true);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    private static void CallJavaHeartBeatConnectOk() {
        // The flag is set before the callback is posted, so commands issued from then on pass the
        // connection check even before the listener has run.
        IsConnected.set(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnHeartBeatCallBackWeakReference.get() != null) {
                    ((OnHeartBeatCallBack) mOnHeartBeatCallBackWeakReference.get()).OnHeartBeatConnectOK();
                }
            }
        });
    }

    private static void CallJavaHeartBeatConnectFail() {
        IsConnected.set(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnHeartBeatCallBackWeakReference.get() != null) {
                    ((OnHeartBeatCallBack) mOnHeartBeatCallBackWeakReference.get()).OnHeartBeatConnectFail();
                }
            }
        });
    }

    private static void CallJavaHeartBeatDisconnect() {
        // Clearing DeviceInfo here means the next status reply starts from the defaults, and model
        // stays null until that reply arrives.
        IsConnected.set(false);
        DeviceInfo.reset();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnHeartBeatCallBackWeakReference.get() != null) {
                    ((OnHeartBeatCallBack) mOnHeartBeatCallBackWeakReference.get()).OnHeartBeatDisconnect();
                }
            }
        });
    }

    /**
     * 将socket绑定到wifi网络
     */
    private static void CallBindSocketToWifiNetwork(int fd) {
        // Hands the native socket descriptor to SocketUtils, which binds it to the Wi-Fi network.
        SocketUtils.bindSocketToWifiNetwork(fd);
    }

    /**
     * Message ids passed to the native SendCommand. Their values must match what the device
     * expects.
     */
    private static class CommandType {
        public static final int MSG_ID_GET_ALL_SETTINGS = 0x06;
        public static final int MSG_ID_GET_SETTING_ITEM_VALUE = 0x07;
        public static final int MSG_ID_SET_SETTING_ITEM_VALUE = 0x08;
        public static final int MSG_ID_DO_DEFAULT_SETTING = 0x05;
        public static final int MSG_ID_DO_GET_FILE_LIST = 0x09;
        public static final int MSG_ID_DO_DELETE_FILE = 0x0b;
        public static final int MSG_ID_GET_FILE_THUMBNAIL = 0x0a;
        public static final int MSG_ID_DO_TAKE_PHOTO = 0x02;
        public static final int MSG_ID_DO_RECORD_SHORT_VIDEO = 0x03;
        public static final int MSG_ID_GET_DEV_CONNECT_STR_INFO = 0x19;
        public static final int MSG_ID_GET_DEV_STATUS_INFO = 0x01;
        public static final int MSG_ID_DO_FORMAT_TFCARD = 0x04;
        public static final int MSG_ID_DO_MODIFY_WIFI_SETTING = 0x12;
        public static final int MSG_ID_GET_WIFI_PASSWD = 0x14;
        public static final int MSG_ID_GET_SD_LAST_SPACE = 0x13;
        public static final int MSG_ID_GET_RECORD_STATUS = 0x15;
        public static final int MSG_ID_DO_VERIFY_FILE = 0x16;
        public static final int MSG_ID_STOP_RTSP = 0x17;
        public static final int MSG_ID_START_RTSP = 0x0d;
    }

    private static class Constants {
        /**
         * A reply longer than these sizes cannot fit, because the buffer length is passed to the
         * native call as its limit.
         */
        public static final int CAR_DV_COMMON_BUFFER_SIZE = 2048;
        public static final int CAR_DV_GET_FILE_LIST_BUFFER_SIZE = 1024 * 1024 * 1;

        /**
         * 32 * 1024 = 32768 bytes for photo thumbnails.
         */
        public static final int THUMB_MAX_SIZE = 32 * 1024;
        public static final int VIDEO_THUMB_MAX_SIZE = 1024 * 1024;
    }
}

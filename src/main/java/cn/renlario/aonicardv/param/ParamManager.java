/*
 * Holds shared connection settings and local folder paths as static fields. CarServerParam pairs
 * fixed control ports with mutable fields (HttpPort and the stream and base URLs) that other code
 * assigns at run time. RemoteServerParam derives the share and upload addresses from one private
 * server root. The three directory strings are built once at class load from the app's storage
 * path, and each ends with a separator.
 */
package cn.renlario.aonicardv.param;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.util.FileUtils;

import java.io.File;

public class ParamManager {

    public static class CarServerParam{
        public static int HttpPort;
        public static final int CarControlHttpPort = 80;
        public static final int CarControlDataPort = 9999;
        public static final int CarControlNotifyPort = 3333;
        public static String RtspUrl = "";
        public static String RearRtspUrl = "";
        public static String http_base_url = "";
    }

    public static class RemoteServerParam {
        private static final String ServerUrl = "http://files.clipserver.example/";
        public static final String VideoShareBaseUrl = ServerUrl + "video_player.php?share_url=";
        public static final String FileUploadUrl = ServerUrl + "upload";
    }

    /**
     * This temp folder sits directly under the storage path, while the next two sit under a shared
     * subfolder.
     */
    public final static String ThumbnailTmpDir = FileUtils.getSDPath(MyApplication.getInstance()) + File.separator +  "tmp" + File.separator;
    public final static String TRANS_CODE_VIDEO_TMP_DIR = FileUtils.getSDPath(MyApplication.getInstance()) +
            File.separator +  "gosure" + File.separator +  "tmp" + File.separator;
    public final static String VIDEO_MUSIC_RES_DIR = FileUtils.getSDPath(MyApplication.getInstance()) +
            File.separator +  "gosure" + File.separator +  "music" + File.separator;
}

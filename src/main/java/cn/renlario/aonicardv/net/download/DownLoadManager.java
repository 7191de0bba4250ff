/*
 * Builds local save paths for files fetched from a recorder and downloads them through one shared
 * network client. The single instance is configured by chaining baseUrl and setNetwork and then
 * calling settingOk, which builds the NetRequestClient and the ApiManager. download uses both, so
 * settingOk must have run first. download splits the target path into folder and file name,
 * creates the folder, and hands the request to a DownLoadSubscriber. The path helpers map a file
 * type and remote path to a folder under DOWNLOAD_PATH_ROOT and keep only the remote file name.
 */
package cn.renlario.aonicardv.net.download;

import android.net.Network;
import android.text.TextUtils;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.net.ApiManager;
import cn.renlario.aonicardv.net.NetRequestClient;
import cn.renlario.aonicardv.util.FileUtils;
import cn.renlario.aonicardv.util.LogUtil;

import java.io.File;

import rx.Subscription;

public class DownLoadManager {
    private static DownLoadManager downLoadManager;
    /**
     * Computed once when the class loads, from the app's storage path. The three *_PATH fields
     * append the same suffixes as the *_DIR constants.
     */
    public static final String DOWNLOAD_PATH_ROOT = FileUtils.getSDPath(MyApplication.getInstance()) + "/gosure" + "/download";
    public static String PHOTO_PATH = DOWNLOAD_PATH_ROOT + "/DCIM";
    public static String NORMAL_VIDEO_PATH = DOWNLOAD_PATH_ROOT + "/REC";
    public static String URGENT_VIDEO_PATH = DOWNLOAD_PATH_ROOT + "/EVENT";

    public static final String PHOTO_DIR = "/DCIM";
    public static final String NORMAL_VIDEO_DIR = "/REC";
    public static final String URGENT_VIDEO_DIR = "/EVENT";

    public String baseUrl;
    /**
     * The same builder object is reused by every settingOk call.
     */
    private NetRequestClient.Builder builder = new NetRequestClient.Builder();
    private NetRequestClient netRequestClient;
    private ApiManager apiManager;
    private Network network;


    public static synchronized DownLoadManager getInstance() {
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager();
        }
        return downLoadManager;

    }

    /**
     * A null or empty value is ignored and the earlier base URL is kept. The static instance is
     * returned so calls can be chained.
     */
    public DownLoadManager baseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = baseUrl;
        }
        return downLoadManager;
    }

    /**
     * A null network is ignored, so an earlier one stays in place.
     */
    public DownLoadManager setNetwork(Network network) {
        if (network != null) {
            this.network = network;
        }
        return downLoadManager;
    }

    private ApiManager getApiManager() {
        return netRequestClient.getRetrofit().create(ApiManager.class);
    }

    /**
     * 网络配置信息初始化  添加完信息后必须调用settingOk()
     */
    public void settingOk() {
        netRequestClient = builder
                .baseUrl(baseUrl)
                .setNetwork(network)
                .build();
        apiManager = getApiManager();
    }

    /**
     * Returns null without starting a request when url is empty.
     */
    public Subscription download(final String url, final String filePath, final DownLoadCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The split is at the last slash, and the folder keeps its trailing slash. For example,
        // "/a/b/c.mp4" gives savePath "/a/b/" and saveName "c.mp4".
        final String savePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
        final String saveName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return executeDownload(url, savePath, saveName, callBack);
    }

    private Subscription executeDownload(final String url, final String savePath, final String saveName, final DownLoadCallBack callBack) {
        return netRequestClient.execute(apiManager.downloadFile(url), new DownLoadSubscriber<>(url, savePath, saveName, callBack, MyApplication.getInstance()));
    }

    /**
     * Works like getDownloadPathByRemotePath, except that the file name's extension is swapped for
     * ".map" through getGpsPathPathByDownloadPath.
     */
    public String getGpsDownloadPathByRemotePath(int type, String remotePath) {
        if (TextUtils.isEmpty(remotePath) || !remotePath.contains("/")) {
            return "";
        }
        String[] remoteStrings = remotePath.split("/");
        String dir = "";
        // Type codes are 0 for photos, 2 for event videos and 1 for normal videos. Any other type
        // gives an empty string.
        if (type == 0) {
            dir = DOWNLOAD_PATH_ROOT + "//DCIM";
        } else if (type == 2) {
            dir = DOWNLOAD_PATH_ROOT + "//EVENT";
        } else if (type == 1) {
            dir = DOWNLOAD_PATH_ROOT + "//REC";
        } else {
            return "";
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        LogUtil.e("-------getDownloadPathByRemotePath---------", "--type----:" + type + "-----dir-------:" + dir + "/" + remoteStrings[remoteStrings.length - 1]);
        return dir + "/" + getGpsPathPathByDownloadPath(remoteStrings[remoteStrings.length - 1]);
    }


    /**
     * A remote path without "/" gives "". For example, type 1 with "/sd/REC/x.mp4" returns
     * DOWNLOAD_PATH_ROOT + "//REC/x.mp4".
     */
    public String getDownloadPathByRemotePath(int type, String remotePath) {
        if (TextUtils.isEmpty(remotePath) || !remotePath.contains("/")) {
            return "";
        }
        String[] remoteStrings = remotePath.split("/");
        String dir = "";
        if (type == 0) {
            dir = DOWNLOAD_PATH_ROOT + "//DCIM";
        } else if (type == 2) {
            dir = DOWNLOAD_PATH_ROOT + "//EVENT";
        } else if (type == 1) {
            dir = DOWNLOAD_PATH_ROOT + "//REC";
        } else {
            return "";
        }
        // The folder is created as a side effect, even when the caller only wants the path.
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        LogUtil.e("-------getDownloadPathByRemotePath---------", "--type----:" + type + "-----dir-------:" + dir + "/" + remoteStrings[remoteStrings.length - 1]);
        return dir + "/" + remoteStrings[remoteStrings.length - 1];
    }

    /**
     * Cuts at the last dot and appends ".map". For example, "x.mp4" gives "x.map", "a.b.mp4" gives
     * "a.b.map", and "x" with no dot gives "x.map".
     */
    public String getGpsPathPathByDownloadPath(String downloadPath) {
        if (TextUtils.isEmpty(downloadPath)) {
            return "";
        }
        int lastPointIndex = downloadPath.lastIndexOf(".");
        if (lastPointIndex < 0) {
            lastPointIndex = downloadPath.length();
        }
        String GpsPath = downloadPath.substring(0, lastPointIndex) + ".map";
        return GpsPath;
    }
}

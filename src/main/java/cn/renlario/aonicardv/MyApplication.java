/*
 * Sets up process-wide state once per launch, before any activity starts. onCreate records the
 * main thread's handler, looper, thread and thread id. It then sets up FFmpeg debug output, a
 * throwaway WebView, device info, preference-backed settings, Wi-Fi, map type, language and speed
 * unit, the location client, the permission-gated crash handler, cache cleanup and track
 * recording, and finally BLE options. Most results land in public static fields and static
 * getters, so other code can read them without an Application reference. A stack of weak activity
 * references, fed through pushTask and removeTask, lets callers finish the top activity, every
 * activity of one class, or all of them.
 */
package cn.renlario.aonicardv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.renlario.aonicardv.blue.Ble;
import cn.renlario.aonicardv.blue.utils.UuidUtils;
import cn.renlario.aonicardv.module.map.location.GaodeLocationClient;
import cn.renlario.aonicardv.module.map.location.LocationClient;
import cn.renlario.aonicardv.module.map.track.TrackSaveManager;
import cn.renlario.aonicardv.util.AppUtils;
import cn.renlario.aonicardv.util.CrashHandler;
import cn.renlario.aonicardv.util.DataClearManager;
import cn.renlario.aonicardv.util.DeviceInfo;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.util.ui.CarSettingGuiHandler;
import cn.renlario.httpcontrolutil.CarControlSettings;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.darklycoder.wifitool.lib.WiFiConfig;
import com.darklycoder.wifitool.lib.WiFiModule;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Stack;
import java.util.UUID;

public class MyApplication extends Application {
    public static String wifiSSID, wifiPassword;
    public static boolean isAutoConnectRecorder;        //是否自动连接上次的记录仪
    public static boolean isFirstLocation;              //是第一次定位
    public static boolean isOpenRealTimeTraffic;        //是否打开实时路况
    public static Boolean isShare=false;                      //是否超分享限制
    public static int RtspDisplay = 0;                  //是否通过RTSP显示图像
    public static String IPHeader;                   //当前连接记录仪的IP头
    public static String IP;               //当前连接记录仪的IP
    /**
     * Selected map type, loaded from the preference "type_map" by initMap; it stays 0 when nothing
     * was stored.
     */
    public static int typeMap = 0;
    /**
     * Millisecond timestamp of the last recorded cache wipe, read from "last_clear_cache_time" in
     * initClearCache; 0 means no timestamp has been stored yet.
     */
    public static long lastClearCacheTime = 0;
    /**
     * 1000 ms × 60 × 60 × 24 × 7 = 604,800,000 ms, which still fits in an int.
     */
    private static final int ONE_WEEK_TOTAL_MILLIS = 1000 * 60 * 60 * 24 * 7;
    public static boolean isCheckUpdate = true;
    /**
     * 应用上下文
     */
    private static Application mContext;

    /**
     * 主线程Handler
     */
    private static Handler mMainThreadHandler;
    /**
     * 主线程Looper
     */
    private static Looper mMainThreadLooper;

    /**
     * 主线程
     */
    private static Thread mMainThread;

    /**
     * 主线程ID
     */
    private static int mMainThreadId;

    /**
     * Null until onCreate creates it, which happens before initAndPermissions hands it to
     * TrackSaveManager.
     */
    public static LocationClient mLocationClient;
    private static MyApplication application = null;
    /**
     * Activities are held weakly, so the stack never keeps a destroyed activity alive, and any
     * entry's referent may be null; index size()-1 is the top.
     */
    private static final Stack<WeakReference<Activity>> mActivitys = new Stack();

    /**
     * 代理，用来解决边播放边缓存的问题，
     * 可以从myApplication的getProxy方法中取出
     */

    private HttpProxyCacheServer proxy;
    private static Boolean libLoadSuccess;
    private static UnsatisfiedLinkError s_Error;

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplication throws until this assignment has run.
        application = this;

        // 初始化Handler
        mMainThreadHandler = new Handler();
        // 初始化Looper
        mMainThreadLooper = getMainLooper();
        // 初始化主线程
        mMainThread = Thread.currentThread();
        // 初始化主线程ID
        mMainThreadId = android.os.Process.myTid();

        RxFFmpegInvoke.getInstance().setDebug(true);
        initWebView();


        DeviceInfo.init(this);
        // init assigns mContext, which initAndPermissions reads below, so this call must come
        // first.
        init(this);

        // Must exist before initAndPermissions, which passes it to TrackSaveManager when location
        // permission is present.
        mLocationClient = new GaodeLocationClient(this);

        initAndPermissions();
        initBle();
    }

    /**
     * The builder only takes effect at create(this), so every option must be set before that call;
     * 10 * 1000 and 12 * 1000 are milliseconds, that is 10 s and 12 s.
     */
    private void initBle(){
        Ble.options()
                .setLogBleEnable(true)//设置是否输出打印蓝牙日志
                .setThrowBleException(true)//设置是否抛出蓝牙异常
                .setLogTAG("AndroidBLE")//设置全局蓝牙操作日志TAG
                .setAutoConnect(false)//设置是否自动连接
                .setFilterScan(false)//设置是否过滤扫描到的设备
                .setConnectFailedRetryCount(3) //设置连接失败重试次数
                .setConnectTimeout(10 * 1000)//设置连接超时时长
                .setScanPeriod(12 * 1000) // 设置扫描时长
                .setUuidService(UUID.fromString(UuidUtils.uuid16To128(true)))  //设置主服务的uuid
                .setUuidWriteCha(UUID.fromString("b5e22df7-31ee-42ab-be6a-9be0837aa344"))
                .create(this); //必须调用初始化
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context exists, before onCreate
        // runs code that may live in them.
        MultiDex.install(this);
    }

    /**
     * On Android 10 (API 29) and above the steps run unconditionally; below that they run only
     * once external storage permission is granted, and otherwise nothing happens. Both branches do
     * the same work: register the crash handler, delete the file recorded under
     * "last_cache_download_path", run the weekly cache wipe, and start track recording only with
     * location permission.
     */
    public static void initAndPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            CrashHandler.getInstance().init(mContext);
            // A missing key yields null and skips the delete, and a stored path whose file is
            // already gone is skipped as well.
            String lastPath = SpUtils.getString("last_cache_download_path",null);
            if(lastPath != null){
                File file = new File(lastPath);
                if(file.exists()){
                    file.delete();
                }
            }
            initClearCache();
            if(PermissionUtil.checkLocation(mContext)){
                // The location client is handed over before startTrackRecord so recording has a
                // source to read from.
                TrackSaveManager.getInstance().setLocationClient(mLocationClient);
                TrackSaveManager.getInstance().startTrackRecord();
            }
        }else if (PermissionUtil.checkExternalStorage(mContext)) {
            //Android 存储权限
            CrashHandler.getInstance().init(mContext);
            String lastPath = SpUtils.getString("last_cache_download_path",null);
            if(lastPath != null){
                File file = new File(lastPath);
                if(file.exists()){
                    file.delete();
                }
            }
            initClearCache();
            if(PermissionUtil.checkLocation(mContext)){
                TrackSaveManager.getInstance().setLocationClient(mLocationClient);
                TrackSaveManager.getInstance().startTrackRecord();
            }
        }
    }


    /**
     * Accepts any Context but casts it to Application, so passing an Activity throws
     * ClassCastException.
     */
    public static void init(Context context) {
        mContext = (Application) context;

        CarControlSettings.
                setSetSettingItemGuiResource(CarSettingGuiHandler.carSettingGuiResourceHandler);
        initSetting(context);
        CrashHandler.getInstance().init(context);
        initWifi(context);
        initMap();
        initLanguage();
        initUnit();
    }

    private static void initWifi(Context context) {
        // 1000 * 20 = 20,000 ms, a 20 s connection timeout for the Wi-Fi module.
        WiFiConfig mWiFiConfig = new WiFiConfig.Builder()
                // 设置连接超时
                .setTimeOut(1000 * 20)
                .build();
        WiFiModule.getInstance()
                .setConfig(mWiFiConfig)
                .init(context);
    }

    //预先创建并销毁一个WebView
    private void initWebView(){
        WebView webView = new WebView(this);
        webView.destroy();
    }

    /**
     * The first run only stores the current time as a baseline and deletes nothing. Later runs
     * wipe CACHE_ROOT_DIR once at least 604,800,000 ms have passed, then restart the clock. For
     * example, a stored time 8 days back is over one week, so the folder is wiped; a stored time 6
     * days back leaves it alone.
     */
    private static void initClearCache() {
        lastClearCacheTime = SpUtils.getLong("last_clear_cache_time", 0);
        if (lastClearCacheTime == 0) {
            SpUtils.putLong("last_clear_cache_time", System.currentTimeMillis());
        } else {
            long disparity = System.currentTimeMillis() - lastClearCacheTime;
            if (disparity >= ONE_WEEK_TOTAL_MILLIS) {
                File file = new File(CacheManager.CACHE_ROOT_DIR);
                DataClearManager.deleteFolderFile(file.getAbsolutePath(), true);
                SpUtils.putLong("last_clear_cache_time", System.currentTimeMillis());
            }
        }
    }

    /**
     * 初始化长度单位
     */
    private static void initUnit() {
        try {
            // Only 0 and 1 are kept; -1 (unset), any other value, or any exception while reading
            // causes 0 to be written.
            int unit = SpUtils.getInt("speed_uint", -1);
            if (unit == 0 || unit == 1) {
            } else {
                SpUtils.putInt("speed_uint", 0);
            }
        } catch (Exception e) {
            SpUtils.putInt("speed_uint", 0);
        }
    }

    private static void initMap() {
        // -1 is the sentinel for no stored map type.
        int type = SpUtils.getInt("type_map", -1);
        LogUtil.e("luolc0521", "--------------:");
        // With nothing stored yet, Gaode (0) is stored; otherwise the stored type is used.
        if (type == -1) {
            MyApplication.typeMap = 0;
            SpUtils.putInt("type_map", 0);
        } else {
            MyApplication.typeMap = type;
        }
    }

    private static void initLanguage() {
        // The system language is used only when nothing is stored or the user has not chosen a
        // language.
        String userLanuage = SpUtils.getString("app_lanuage", null);
        boolean isUserSet = SpUtils.getBoolean("is_user_setting_lanuage", false);
        if (TextUtils.isEmpty(userLanuage) || !isUserSet) {
            Locale locale = Locale.getDefault();
            // The trailing comma forces whole-entry matches: language "en" becomes "en,", which is
            // found and stored, while "fr" becomes "fr,", which is not, so "zh" is stored.
            if ("zh,en,zh-hant,".contains(locale.getLanguage() + ",")) {
                SpUtils.putString("app_lanuage", locale.getLanguage());
            } else {
                SpUtils.putString("app_lanuage", "zh");
            }
        } else {
            // The stored display names "简体中文" and "English" are rewritten as "zh" and "en"; any
            // other stored value is left as it is.
            if (userLanuage.equals("简体中文")) {
                SpUtils.putString("app_lanuage", "zh");
            }
            if (userLanuage.equals("English")) {
                SpUtils.putString("app_lanuage", "en");
            }
        }
        // Read back after the writes above so the normalised code is applied, with "zh" as the
        // fallback.
        String appLanuage = SpUtils.getString("app_lanuage", "zh");
        AppUtils.updateAppLanguage(mContext, new Locale(appLanuage));
    }

    public static LocationClient getLocationClient() {
        return mLocationClient;
    }

    /**
     * Each flag defaults to true when its preference has never been written.
     */
    private static void initSetting(Context context) {
        //是否自动连接上次的记录仪
        MyApplication.isAutoConnectRecorder =
                SpUtils.getBoolean("auto_connect_recorder", true);
        //第一次打开应用定位，用于定位到当前位置
        MyApplication.isFirstLocation =
                SpUtils.getBoolean("is_first_location", true);
        //地图默认打开实时路况
        MyApplication.isOpenRealTimeTraffic = SpUtils.getBoolean("is_open_real_time_traffic", true);
    }

    /**
     * 获取上下文
     */
    public static Application getInstance() {
        // Null until init has run.
        return mContext;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // The application context must be this class or the cast throws; the proxy is built on the
        // first call and reused afterwards.
        MyApplication app = (MyApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // Limits the proxy cache to a single file.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheFilesCount(1)
                .build();
    }

    public static MyApplication getApplication() {
        // A null value means onCreate never ran; this is reported through the manifest message.
        if (application == null) {
            throw new NullPointerException("App is not registered in the manifest");
        } else {
            return application;
        }
    }


    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    /**
     * 获得主线程
     */
    public static Thread getMainThread() {
        return mMainThread;
    }

    /**
     * 获取主线程id
     */
    public static int getMainThreadId() {
        return mMainThreadId;
    }
    /**
     * add task at the top of stack
     */
    public void pushTask(WeakReference<Activity> task) {
        // removeTask(WeakReference) matches by reference identity, because WeakReference does not
        // override equals, so callers must keep and pass this same reference object.
        mActivitys.push(task);
    }

    public void removeTask(WeakReference<Activity> task) {
        mActivitys.remove(task);
    }

    public static Activity getTopActivity() {
        // On an empty stack the index is -1 and get throws ArrayIndexOutOfBoundsException; a
        // collected activity yields null.
        int lastIndex = mActivitys.size() - 1;
        return mActivitys.get(lastIndex).get();
    }

    public void finishCurrentActivity() {
        // The same empty-stack rule applies here. An entry whose activity is already finishing
        // stays on the stack.
        int lastIndex = mActivitys.size() - 1;
        Log.e("llcTest0305", "-------finishCurrentActivity-----size:" + (lastIndex + 1));
        Activity activity = mActivitys.get(lastIndex).get();
        // The top entry is removed when its activity was collected, or was live and not already
        // finishing.
        if (activity == null) {
            removeTask(lastIndex);
        } else if (!activity.isFinishing()) {
            activity.finish();
            removeTask(lastIndex);
        }
    }

    /**
     * Matches on simple class name, so a class with the same simple name in another package is
     * finished too. The loop runs from the top down, so removing index i does not shift the lower
     * indices still to be visited. Only entries finished here are removed; collected or
     * already-finishing entries stay.
     */
    public void finishActivity(Class<? extends Activity> cls) {
        // 将栈中实例的Activity finish掉
        int lastIndex = mActivitys.size() - 1;
        for (int i = lastIndex; i >= 0; i--) {
            final Activity activity = mActivitys.get(i).get();
            if (activity != null && activity.getClass().getSimpleName().equals(cls.getSimpleName())) {
                if (!activity.isFinishing()) {
                    activity.finish();
                    removeTask(i);
                }
            }
        }
    }

    public void removeTask(int taskIndex) {
        // Indices at or past the size are ignored. Because taskIndex is an int, this call picks
        // the index-based remove rather than remove(Object).
        if (mActivitys.size() > taskIndex) {
            mActivitys.remove(taskIndex);
        }
    }

    /**
     * The loop stops at index 1, so the bottom activity survives; entries are finished but not
     * removed from the stack.
     */
    public void removeToTop() {
        // 将从栈顶到第二个Activity finish掉
        int lastIndex = mActivitys.size() - 1;
        for (int i = lastIndex; i >= 1; i--) {
            final Activity activity = mActivitys.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every live activity that is not already finishing, but leaves all entries in the
     * stack.
     */
    public void removeAll() {
        // finish all activities
        for (WeakReference<Activity> ref : mActivitys) {
            final Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

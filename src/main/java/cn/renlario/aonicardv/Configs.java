/*
 * Holds compile-time defaults for this app build: a web address, comma-separated language lists
 * that each end with a comma, and on/off switches for features such as sharing, OTA, tracks and
 * maps. Every value is a static final primitive or string literal, so Java inlines it into the
 * code that reads it, and changing one means recompiling that code too.
 */
package cn.renlario.aonicardv;

/**
 * Has only public static final fields and no methods, so callers read each setting straight off
 * the class name.
 */
public final class Configs {
        //默认地址
    public static final String DEFUTL_WEBSITE  = "http://www.vendor.example/index.html";

    //隐私协议支持的语言
    public static final String DEFUTL_PRIVACY_HTML = "zh,en,";

    //验证双热点名字是否一致？  true 验证   false 不验证
    public static final boolean DEFUTL_EDIT_WIFI_NAME = false;

    //验证双热点密码是否一致？    true 验证   false 不验证
    public static final boolean DEFUTL_EDIT_WIFI_PASSWORD_AGAIN = false;

    //是否显示多语言 true 显示   false不显示
    public static final boolean DEFUTL_SHOW_IMAGE_OF_LANGUAGE = false;

    //帮助信息支持的语言
    public static final String DEFUTL_HELP_HTML = "zh,en,";

    public static final boolean DEFUTL_SHOW_REMOTE_CAR = false;

    //语言 true 显示   false不显示
    public static final boolean DEFUTL_SELECT_LANGUAGE = true;

    //默认语言
    public static final String DEFUTL_LANGUAGE = "zh";

    //支持的语言来源，语言显示开启才生效
    public static final String DEFUTL_LANGUAGES  ="zh,en,zh-hant,";

    //是否有bluetooth helper
    public static final boolean DEFUTL_SHOW_BLUE = true;


    //是否启用  ota action
    public static final boolean DEFUTL_SHOW_OTA_ACTION = true;

    public static final boolean SHOW_RTSP_FLIP = false;

    /**
     * This switch is on, unlike the track-record switch just below it, which is off.
     */
    public static final boolean DEFUTL_SHOW_OFFLINE_MAPS = true;

    //是开启轨迹功能， 设置是否开启 轨迹显示 选择
    public static final boolean DEFUTL_OPEN_TRACK_RECORD = false;

    public static final boolean DEFUTL_SHOW_RTSP_FLIP = false;
    //分享开关
    public static final boolean DEFUTL_SHOW_SHARE = true;
    /**
     * These three per-platform share switches are all off, even though DEFUTL_SHOW_SHARE above is
     * on.
     */
    public static final boolean DEFUTL_SHOW_WECHAT = false;
    public static final boolean DEFUTL_SHOW_SINA = false;
    public static final boolean DEFUTL_SHOW_FACEBOOK = false;


    public static final boolean DEFUTL_EXITAPP_CLEARCACHE = true;
    //视频直连开关
    public static final boolean DEFUTL_SHOW_VIDEO_DIRECT_LINE = false;
    public static final int DEFUTL_MODE_SHARE_VIDEO_DIRECT = 0;        //0 ap     1 station

    //关于
    //软件升级开关
    public static final boolean DEFUTL_SHOW_SYSYTEM = true;
    /**
     * These four settings are ints, not booleans, and every one defaults to zero.
     */
    public static final int DEFUTL_SHOW_ABOUT = 0;
    public static final int DEFUTL_SHOW_IMAGE = 0;
    public static final int DEFUTL_SHOW_CONNECT_LIST = 0;
    public static final int DEFUTL_SHOW_UNIT = 0;
    public static final boolean DEFUTL_SETTING_REFRESH_ALL = false;
    public static final boolean DEFUTL_SHOW_GPS_UNIT = false;
    public static final boolean DEFUTL_SHOW_GUIDE = true;
    public static final boolean DEFUTL_SHOW_PRODUCT_NUMBER = false;
    public static final int DEFUTL_MAP = 0;

    public static final String DEFUTL_BUGLY_APPID = "YOUR_BUGLY_APP_ID";
    /**
     * Unlike the settings above, this one has an inline comment that gives its purpose.
     */
    public static final boolean DEFUTL_SELECT_MAP = true;//显示选择地图类型UI


}

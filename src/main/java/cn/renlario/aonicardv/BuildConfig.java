package cn.renlario.aonicardv;

public final class BuildConfig {
    public static final String APPLICATION_ID = "cn.renlario.aonicardv.gosure";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "gosure";
    public static final int VERSION_CODE = 80129;
    public static final String VERSION_NAME = "1.2.9";
}

package cn.renlario.aonicardv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default handler for uncaught exceptions: writes the stack trace with phone and app info into
 * <SD path>/gosure/crash/crash_<time>.txt, then hands the exception on to the handler that was
 * installed before (or prints it when there was none). init may be called any number of times;
 * it installs itself once.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private boolean installed = false;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Installed once only: a handler set later (e.g. a crash reporter) keeps this one as its
        // predecessor, so taking it as ours would make the two call each other.
        if (!installed) {
            installed = true;
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable e) {
            Log.e(TAG, "saveCrashInfo: " + e.getMessage());
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(DateUtils.getCurrentDateTime()).append("\n");
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(pi.versionName).append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo: " + e.getMessage());
        }
        sb.append("brand=").append(Build.BRAND).append("\n");
        sb.append("model=").append(Build.MODEL).append("\n");
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("thread=").append(thread.getName()).append("\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());
        Log.e(TAG, sb.toString());

        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String path = FileUtils.getSDPath(mContext) + File.separator + "gosure" + File.separator + "crash"
                + File.separator + "crash_" + time + ".txt";
        FileUtils.writeFile(path, sb.toString(), false);
    }
}

/*
 * Runs the offer and update as a small state machine held in state. The update button calls
 * startDownload, whose worker thread downloads and hashes the file and then posts startUpload to
 * the main looper; the upload's onSuccess calls verifyMd5, and its result sets the final state.
 * setState alone decides which buttons, progress bar and status text are shown and whether
 * back-press may close the dialog. isCanceled and downloadCall are shared between the main thread
 * and the worker: dismiss sets the flag and cancels the call, and each result posted back from the
 * worker checks the flag first, so a closed dialog is not updated. A retry after any failure
 * reruns the whole chain from the download.
 */
package cn.renlario.aonicardv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.param.ParamManager;
import cn.renlario.aonicardv.util.EncrytUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.HttpFirmwareUpload;
import cn.renlario.httpcontrolutil.SocketUtils;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Offers a newer recorder firmware (version and upgrade log) and, on confirmation, runs the
 * update: the firmware file is downloaded from the update server over mobile data, its MD5 is
 * checked against the published one, the process goes back to the recorder's Wi-Fi, the file is
 * uploaded to the recorder (HttpFirmwareUpload, to the device's ota_path) and the recorder is asked
 * to verify the MD5 before it installs the firmware.
 */
public class FirmwareUpdateDialog extends Dialog {
    private static final String TAG = "FirmwareUpdateDialog";
    /** Same folder as the config.json of the update check: .../ota/{model}/ */
    public static final String OTA_BASE_URL = "https://api.firmware-host.example/cardv/static/default/ota/";

    /**
     * IDLE is only the starting value; a tap on the update button in any state but DONE starts a
     * download, which is how FAILED turns into a retry.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_UPLOADING = 2;
    private static final int STATE_VERIFYING = 3;
    private static final int STATE_DONE = 4;
    private static final int STATE_FAILED = 5;

    private final Context context;
    /**
     * model and firmwareName build the download URL; firmwareName also names the cached file and
     * the uploaded file.
     */
    private final String model;
    private final String firmwareName;
    /**
     * Published MD5 of the firmware; a null value makes every download fail the check.
     */
    private final String firmwareMd5;
    /**
     * Bound to the main looper so results from the download thread can touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TextView statusTv;
    private ProgressBar progressBar;
    private TextView cancelTv;
    private TextView updateTv;
    private View btnDividerView;

    /**
     * Written only by setState and read by the update button's click handler to choose between
     * closing and starting a download.
     */
    private int state = STATE_IDLE;
    /**
     * Set by the worker just before the request runs and cleared when it ends; volatile so dismiss
     * on the main thread sees the current call.
     */
    private volatile Call downloadCall;
    /**
     * Cleared at the start of each download and set by dismiss; every step posted from the worker
     * reads it before changing the views.
     */
    private volatile boolean isCanceled;

    public FirmwareUpdateDialog(Context context, int themeResId, String model, String firmwareName,
                                String firmwareMd5, String upgradeLog, String version) {
        super(context, themeResId);
        this.context = context;
        this.model = model;
        this.firmwareName = firmwareName;
        this.firmwareMd5 = firmwareMd5;
        init(upgradeLog, version);
    }

    private void init(String upgradeLog, String version) {
        setContentView(R.layout.dialog_firmware_update);
        // Outside taps never close the dialog; whether back-press may close it is set per state in
        // setState.
        setCanceledOnTouchOutside(false);

        TextView versionTv = findViewById(R.id.tv_firmware_version);
        TextView logTv = findViewById(R.id.tv_firmware_log);
        statusTv = findViewById(R.id.tv_firmware_status);
        progressBar = findViewById(R.id.pb_firmware);
        cancelTv = findViewById(R.id.tv_firmware_cancel);
        updateTv = findViewById(R.id.tv_firmware_update);
        btnDividerView = findViewById(R.id.v_firmware_btn_divider);

        // A null version is shown as an empty string instead of the text "null".
        versionTv.setText(context.getString(R.string.widget_firmware_update_version, version == null ? "" : version));
        logTv.setText(upgradeLog == null ? "" : upgradeLog);
        // Lets a long upgrade log scroll inside its own text view.
        logTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // One button serves as update, retry and OK; setState changes its label.
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_DONE) {
                    dismiss();
                } else {
                    startDownload();
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Dialog takes 80% of the screen width, e.g. 864 px on a 1080 px wide screen, and
            // wraps its content in height.
            window.setLayout((int) (dm.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Closing stops a running download; an upload already handed to the recorder goes on.
     */
    @Override
    public void dismiss() {
        // The flag is set before the call is cancelled, so when the worker's download returns
        // false it sees the cancel, deletes the file and posts no failure.
        isCanceled = true;
        Call call = downloadCall;
        if (call != null) {
            call.cancel();
        }
        super.dismiss();
    }

    private void setState(int newState, String status) {
        state = newState;
        boolean working = newState == STATE_DOWNLOADING || newState == STATE_UPLOADING || newState == STATE_VERIFYING;
        // Back-press closes the dialog when idle, done or failed, and while downloading, since
        // dismiss then cancels the request; it is blocked during upload and verification.
        setCancelable(!working || newState == STATE_DOWNLOADING);
        progressBar.setVisibility(newState == STATE_DOWNLOADING || newState == STATE_UPLOADING ? View.VISIBLE : View.GONE);
        // An empty status hides the status line.
        statusTv.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        statusTv.setText(status);
        // While downloading only cancel is offered; during upload and verification no button.
        cancelTv.setVisibility(newState == STATE_UPLOADING || newState == STATE_VERIFYING || newState == STATE_DONE
                ? View.GONE : View.VISIBLE);
        updateTv.setVisibility(working ? View.GONE : View.VISIBLE);
        // Divider shows only when both buttons do: IDLE and FAILED show both, DOWNLOADING shows
        // only cancel, DONE only the OK button.
        btnDividerView.setVisibility(cancelTv.getVisibility() == View.VISIBLE && updateTv.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
        // Other states keep the current label; the working states hide the button, so its old text
        // is not seen.
        if (newState == STATE_DONE) {
            updateTv.setText(R.string.widget_custom_dialog_ok);
        } else if (newState == STATE_FAILED) {
            updateTv.setText(R.string.widget_firmware_update_retry);
        }
    }

    private void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    private File getFirmwareFile() {
        // Kept in the app cache under a "firmware" folder; each run writes over the file of the
        // same name.
        File dir = new File(context.getCacheDir(), "firmware");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, firmwareName);
    }

    private void startDownload() {
        // Without a model or file name there is no URL to fetch, so the dialog fails at once
        // without starting a thread.
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(firmwareName)) {
            setState(STATE_FAILED, context.getString(R.string.widget_firmware_update_download_fail));
            return;
        }
        isCanceled = false;
        setState(STATE_DOWNLOADING, context.getString(R.string.widget_firmware_update_downloading));
        // Resets the bar so a retry does not start from the last run's percentage.
        setProgress(0);
        final String url = OTA_BASE_URL + model + "/" + firmwareName;
        final File file = getFirmwareFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the file is fully written or the request fails.
                final boolean ok = download(url, file);
                // A cancelled run leaves no file behind and posts nothing, as the dialog is
                // already closed.
                if (isCanceled) {
                    file.delete();
                    return;
                }
                if (!ok) {
                    file.delete();
                    postFailure(context.getString(R.string.widget_firmware_update_download_fail));
                    return;
                }
                final String md5;
                try {
                    md5 = EncrytUtils.getMd5ByFile(file);
                } catch (Exception e) {
                    postFailure(context.getString(R.string.widget_firmware_update_download_fail));
                    return;
                }
                // Compared without regard to case, so "ab12…" and "AB12…" match; a null published
                // MD5 counts as a mismatch and the file is deleted.
                if (firmwareMd5 == null || !firmwareMd5.equalsIgnoreCase(md5)) {
                    LogUtil.e(TAG, "md5 mismatch: " + md5 + " / " + firmwareMd5);
                    file.delete();
                    postFailure(context.getString(R.string.widget_firmware_update_md5_error));
                    return;
                }
                // The upload changes views, so it starts on the main thread, and isCanceled is
                // checked again there because dismiss may come after the post.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCanceled) {
                            // The recorder is given the MD5 in upper case for its own check.
                            startUpload(file, md5.toUpperCase());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on a worker thread. The client is bound to the mobile network when one is known, since
     * the recorder's Wi-Fi has no internet.
     */
    private boolean download(String url, File file) {
        // Waits up to 15 s to connect and up to 30 s for each read.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // When no mobile network is known the client uses the default network.
        final Network network = SocketUtils.mobileNetwork;
        if (network != null) {
            builder.socketFactory(network.getSocketFactory());
            // Names are also resolved through the mobile network, so DNS does not go out over the
            // Wi-Fi.
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return Arrays.asList(network.getAllByName(hostname));
                }
            });
        }
        Call call = builder.build().newCall(new Request.Builder().url(url).build());
        // Published before execute so that dismiss can cancel a request already in progress.
        downloadCall = call;
        InputStream in = null;
        OutputStream out = null;
        try {
            Response response = call.execute();
            ResponseBody body = response.body();
            // A non-2xx reply or a missing body counts as a failed download; the body is closed
            // before returning.
            if (!response.isSuccessful() || body == null) {
                LogUtil.e(TAG, "download failed: " + response.code());
                closeQuietly(body);
                return false;
            }
            // contentLength is -1 when the server sends no length; then no percentage is computed
            // and the bar stays at 0.
            final long total = body.contentLength();
            long downloaded = 0;
            int lastPercent = -1;
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                if (total > 0) {
                    // E.g. 2,500,000 of 10,000,000 bytes gives 25; a post happens only when the
                    // whole percent changes, so at most 101 posts instead of one per 8 KB chunk.
                    final int percent = (int) (downloaded * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setProgress(percent);
                            }
                        });
                    }
                }
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "download failed: " + e.getMessage());
            return false;
        } finally {
            // Runs on success, failure and cancel alike: the call is unpublished and both streams
            // are closed.
            downloadCall = null;
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private void startUpload(final File file, final String md5) {
        String otaPath = CarControl.DeviceInfo.ota_path;
        // HttpFirmwareUpload needs an Activity, and without an upload path there is no target, so
        // both cases fail before any network change.
        if (TextUtils.isEmpty(otaPath) || !(context instanceof Activity)) {
            setState(STATE_FAILED, context.getString(R.string.widget_firmware_update_upload_fail));
            return;
        }
        // A path such as "/upload" is appended to the recorder's base URL; a full http or https
        // address is used as given.
        String uploadUrl = otaPath.startsWith("http") ? otaPath : ParamManager.CarServerParam.http_base_url + otaPath;
        // The upload goes to the recorder, so the process is bound to its Wi-Fi again.
        if (Build.VERSION.SDK_INT >= 23 && SocketUtils.wifiNetwork != null) {
            // Only on API 23 and later and only when the Wi-Fi network is known; otherwise the
            // process keeps its current default network.
            ConnectivityManager.setProcessDefaultNetwork(SocketUtils.wifiNetwork);
        }
        setState(STATE_UPLOADING, context.getString(R.string.widget_firmware_update_uploading));
        setProgress(0);
        new HttpFirmwareUpload((Activity) context, uploadUrl, firmwareName, file.getPath(),
                new HttpFirmwareUpload.HttpFileUploadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        // The recorder is asked to check the MD5 only after the whole file has
                        // been accepted.
                        verifyMd5(md5);
                    }

                    @Override
                    public void onError(String error_msg) {
                        LogUtil.e(TAG, "upload failed: " + error_msg);
                        // Any upload error ends in FAILED, where the retry button restarts from
                        // the download.
                        setState(STATE_FAILED, context.getString(R.string.widget_firmware_update_upload_fail));
                    }

                    @Override
                    public void onUploadProgress(float progress) {
                        // Progress is taken as a fraction, so 0.42 becomes 42 percent.
                        setProgress((int) (progress * 100));
                    }
                }).start();
    }

    private void verifyMd5(String md5) {
        setState(STATE_VERIFYING, context.getString(R.string.widget_firmware_update_verifying));
        CarControl.doVerifyMd5(md5, new CarControl.OnCarControlCallback() {
            @Override
            public void OnCommandCallback(int rval, CarControl.CommandResponseInfo info) {
                // Success needs both a non-negative result for the request and a zero rval from
                // the recorder; anything else, including a null info, is reported as an MD5 error.
                if (rval >= 0 && info != null && info.rval == 0) {
                    setState(STATE_DONE, context.getString(R.string.widget_firmware_update_success));
                } else {
                    setState(STATE_FAILED, context.getString(R.string.widget_firmware_update_md5_error));
                }
            }
        });
    }

    private void postFailure(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is read on the main thread when the post runs, so a dismiss between
                // posting and running still suppresses the failure.
                if (!isCanceled) {
                    setState(STATE_FAILED, message);
                }
            }
        });
    }

    /**
     * Accepts null and ignores close errors, so cleanup in finally never hides the download's
     * result.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

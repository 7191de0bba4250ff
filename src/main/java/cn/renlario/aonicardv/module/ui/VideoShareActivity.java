/*
 * Shows a local video's thumbnail with an editable title, uploads the video over HTTP, and then
 * opens a share panel with the returned video and thumbnail addresses. A tap goes through onClick
 * to share(), which reuses addresses cached from an earlier successful upload or else checks
 * connectivity, tries to move the process onto the mobile network, resets uploadNumber and posts
 * MSG_UPLOAD_FILE. The handler then calls beginToUploadFile, whose listener drives the progress
 * dialog, retries and the share panel. uploadNumber and the two cached addresses are shared
 * between these paths, and the video file given in the intent is deleted in onDestroy.
 */
package cn.renlario.aonicardv.module.ui;

import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.event.RequestMobileNetworkEvent;
import cn.renlario.aonicardv.manager.ShareHelper;
import cn.renlario.aonicardv.manager.WiFiHelper;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.NetUtils;
import cn.renlario.aonicardv.util.ui.DialogProgressBar;
import cn.renlario.aonicardv.util.ui.UiTool;
import cn.renlario.httpcontrolutil.HttpFileUpload;
import cn.renlario.httpcontrolutil.SocketUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VideoShareActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    private String TAG = getClass().getSimpleName();
    private DialogProgressBar dialogProgressBar = null;
    private EditText mTxtVideoUploadTitle = null;
    private ImageView mImgVideoUploadThumb = null;
    private String shareVideoUrl;
    private String shareVideoTitle;
    /**
     * Addresses returned by the last successful upload; once both are non-empty, share() opens the
     * share panel directly instead of uploading again.
     */
    private String mShareImageUrl;
    private String mShareVideoUrl;

    /**
     * Local video and thumbnail paths read from the launching intent in onCreate; filePath is also
     * the file removed in onDestroy.
     */
    private String filePath;
    private String thumbPath;
    private TextView titleTv;
    private TextView rightTv;
    private ImageView backTv;
    /**
     * Counts upload attempts: the handler adds one before each upload and a failed upload adds
     * another, so the retry check in the listener sees 2 after the first failure and 4 after the
     * second.
     */
    private int uploadNumber = 0;
    private static final int MSG_UPLOAD_FILE = 521;
    private ConnectivityManager connectivityManager;

    /**
     * Created on the main thread with no looper argument, so it uses that thread's looper and
     * every MSG_UPLOAD_FILE and delayed runnable runs on the main thread. Each message starts a
     * fresh upload with whatever title the text field holds at that moment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD_FILE) {
                uploadNumber++;
                beginToUploadFile(filePath, mTxtVideoUploadTitle.getText().toString(), thumbPath);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initVariable() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mTxtVideoUploadTitle = (EditText) this.findViewById(R.id.txtVideoUploadTitle);
        mImgVideoUploadThumb = (ImageView) this.findViewById(R.id.imgVideoUploadThumb);
        titleTv = findViewById(R.id.tv_title);
        rightTv = findViewById(R.id.tv_right_text);
        backTv = findViewById(R.id.tv_back);
        titleTv.setText(R.string.title_activity_video_upload);
        rightTv.setText(R.string.share);
        rightTv.setOnClickListener(this);
        backTv.setOnClickListener(this);
        UiTool.setViewSize16x9(this, mImgVideoUploadThumb);

        // The ConnectivityManager must be fetched before setNetworkToMobileNetwork, which uses it
        // to bind the process on API 23 and up.
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        setNetworkToMobileNetwork();

        thumbPath = getIntent().getStringExtra("thumb_path");
        filePath = getIntent().getStringExtra("file_path");
        Glide.with(this).load("file:///" + thumbPath).into(mImgVideoUploadThumb);
        dialogProgressBar = new DialogProgressBar(this, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any progress dialog left showing is closed whenever the screen comes back to the
        // foreground.
        dialogProgressBar.dismiss();
        // When the application-wide isShare flag is set, it is cleared first and the Wi-Fi network
        // saved in MyApplication is reconnected.
        if (MyApplication.isShare) {
            MyApplication.isShare = false;
            WiFiHelper.getInstance(this).connectWiFi(MyApplication.wifiSSID, MyApplication.wifiPassword);
        }
    }

    /**
     * Starts one HTTP upload of filepath to the fixed upload address under a timestamp name; all
     * three arguments are captured by the listener and read when its events arrive, where ids 0, 1
     * and 2 mark start, finish and failure.
     */
    private void beginToUploadFile(String filepath,
                                   String share_title,
                                   final String thumbpath

    ) {
        Calendar calendar = Calendar.getInstance();
        // The six fields are put side by side as text, unpadded: 2000-01-02 03:04:05 gives
        // "200012345". HOUR is the 12-hour field.
        String videoName = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) + "";
        HttpFileUpload httpFileUpload = new HttpFileUpload(this, "http://share.video-host.example/upload", videoName, filepath,
                new HttpFileUpload.HttpFileUploadListener() {
                    @Override
                    public void OnEvent(int id, HttpFileUpload.HttpFileUploadResult result) {
                        switch (id) {
                            // upload started
                            case 0:
                                Log.e(TAG, "run: 开始上传");
                                // During a retry the dialog is still showing from the first start
                                // event, so its text and visibility are left as they are.
                                if (!dialogProgressBar.isShowing()) {
                                    dialogProgressBar.setText(getString(R.string.tip_upload_file_start));
                                    dialogProgressBar.show();
                                }
                                break;
                            // upload finished
                            case 1:
                                // Success resets the attempt count and drops any retry message
                                // still queued.
                                uploadNumber = 0;
                                handler.removeMessages(MSG_UPLOAD_FILE);

                                Log.e(TAG, "run: 上传成功 ");
                                dialogProgressBar.dismiss();
                                // A negative rval closes the dialog and shares nothing.
                                if (result.rval >= 0) {
                                    // The local thumbnail path, when present, replaces the
                                    // thumb_url from the server, so the share panel gets a local
                                    // image path.
                                    if (thumbpath != null) {
                                        result.thumb_url = thumbpath;
                                    }
                                    // Both addresses must be non-empty before they are cached;
                                    // otherwise the next share tap uploads again.
                                    if (!TextUtils.isEmpty(result.thumb_url) && !TextUtils.isEmpty(result.video_url)) {
                                        mShareVideoUrl = result.video_url;
                                        mShareImageUrl = result.thumb_url;

                                        ShareHelper.getInstance(VideoShareActivity.this)
                                                .ShowVideoShare(share_title,
                                                        mShareImageUrl,
                                                        mShareVideoUrl, filepath,
                                                        findViewById(R.id.layout_main_root),
                                                        1);
                                    }
                                }
                                break;
                            // upload failed, retry a few times
                            case 2:
                                // Trace from share(): the handler raises the count to 1 for the
                                // first upload, this failure makes it 2 and queues a retry, the
                                // handler makes it 3, the second failure makes it 4, and 4 < 4 is
                                // false, so at most two uploads run before the failure toast.
                                uploadNumber++;
                                if (uploadNumber < 4) {
                                    Log.e(TAG, "run: 上传失败重新上传:" + uploadNumber);
                                    handler.sendEmptyMessage(MSG_UPLOAD_FILE);
                                } else {
                                    uploadNumber = 0;
                                    handler.removeMessages(MSG_UPLOAD_FILE);
                                    Log.e(TAG, "run: 上传失败弹出提示:" + uploadNumber);
                                    Toast.makeText(getApplicationContext(), getString(R.string.tip_upload_file_fail), Toast.LENGTH_LONG).show();
                                    dialogProgressBar.dismiss();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void OnUploadProgress(int progress) {
                        // 上传进度
                        Log.e(TAG, "OnUploadProgress: " + progress);
                        // The dialog text becomes the start message, a space and the percentage,
                        // so a progress of 42 ends in "42%".
                        dialogProgressBar.setText(getString(R.string.tip_upload_file_start) + " " + progress + "%");
                    }
                });
        httpFileUpload.start();
    }

    /**
     * Only the title bar's share text and back image are wired to this listener in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_text:
                share();
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void share() {
        // Cached addresses from an earlier upload skip the network checks and the upload entirely.
        if (!TextUtils.isEmpty(mShareVideoUrl)
                && !TextUtils.isEmpty(mShareImageUrl)) {
            ShareHelper.getInstance(this)
                    .ShowVideoShare(mTxtVideoUploadTitle.getText().toString(),
                            mShareImageUrl,
                            mShareVideoUrl, filePath,
                            findViewById(R.id.layout_main_root),
                            1);
        } else {
            // When NetUtils.getNetwork reports true, only a network-error toast is shown and no
            // upload starts.
            if (NetUtils.getNetwork(this)) {
                Toast.makeText(this, getString(R.string.my_network_error), Toast.LENGTH_SHORT).show();
            } else {
                // Connected to the device but without mobile data: the user is asked to turn
                // mobile data on instead of uploading.
                if (NetUtils.isConnectedDevices(this) && !NetUtils.isMobileConnected(this)) {
                    Toast.makeText(this, getString(R.string.open_mobile_network_hint), Toast.LENGTH_SHORT).show();
                } else {
                    setNetworkToMobileNetwork();
                    // The button stays disabled for 500 ms, so a second tap in that window cannot
                    // queue another upload message.
                    rightTv.setEnabled(false);
                    // re-enable the share button after 500 ms
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rightTv.setEnabled(true);
                        }
                    }, 500);
                    // Reset before posting so the handler's increment makes this attempt number 1.
                    uploadNumber = 0;
                    handler.sendEmptyMessage(MSG_UPLOAD_FILE);
                }
            }

        }

    }

    /**
     * Share-platform callbacks: success closes the dialog and shows a toast; onError and onCancel
     * below only close the dialog.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        dialogProgressBar.dismiss();
        Toast.makeText(VideoShareActivity.this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The video file handed in through the intent is deleted whenever this activity is
        // destroyed, whether or not it was shared.
        File file = new File(filePath);
        file.delete();
        super.onDestroy();
        MyApplication.isShare = false;
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        dialogProgressBar.dismiss();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dialogProgressBar.dismiss();
    }

    /**
     * Below API 21 nothing happens. With NetUtils.isVersionM and Wi-Fi both true and a mobile
     * Network held in SocketUtils, the process's network traffic is bound to that network, through
     * bindProcessToNetwork on API 23 and up or the static setProcessDefaultNetwork on 21 and 22;
     * if that Network is null nothing is done. In every other API 21+ case a
     * RequestMobileNetworkEvent is posted on the default EventBus.
     */
    private void setNetworkToMobileNetwork() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (NetUtils.isVersionM() && NetUtils.isWifiConnected(this)) {
                if (SocketUtils.mobileNetwork!=null){
                    if (Build.VERSION.SDK_INT >= 23) {
                        connectivityManager.bindProcessToNetwork(SocketUtils.mobileNetwork);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
                    }
                }
            } else {
                EventBus.getDefault().post(new RequestMobileNetworkEvent());
            }
        }
    }
}

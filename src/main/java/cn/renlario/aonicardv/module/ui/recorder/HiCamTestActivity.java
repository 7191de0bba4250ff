/*
 * Test screen that plays the device's RTSP live stream with the HiCamPlayer native player on a
 * SurfaceView, with a button that opens MapTestActivity. Native libraries are loaded once per
 * process in onCreate. The player is built and started when the surface is created and released
 * when the surface is destroyed. Aspect-ratio change events from the player go through a
 * main-thread Handler to resize the surface, while start failures are only logged. A Wi-Fi network
 * request helper is also defined here, and the heartbeat callbacks are registered but all empty.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MapTestActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.SocketUtils;

import com.hisilicon.camplayer.HiCamPlayer;

import java.io.IOException;

public class HiCamTestActivity extends BaseActivity implements SurfaceHolder.Callback, CarControl.OnHeartBeatCallBack {


    private static String TAG = "MainActivity";
    private SurfaceView mMovieView;
    private String mUrl2 = "http://192.168.42.1:8192";//default station connection address
    /**
     * Stream address passed to player.setDataSource in surfaceCreated.
     */
    private String mUrl = "rtsp://192.168.42.1:554/livestream/1";//default server real-time streaming address
    private ConnectivityManager connectivityManager;
    /**
     * Process-wide flag, so later instances of the activity skip the native library loads.
     */
    private static boolean sLoaded = false;
    private static final int PLAYER_START_ERR = 29;
    private static final int PLAYER_ASR_CHANGE = 1;
    private static final int SHOW_LOADINGVIEW = 34;
    private static final int HIDE_LOADINGVIEW = 35;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second call, inside the log line, returns true at once because sLoaded is already
        // set.
        loadLibs();
        setContentView(R.layout.activity_hicam);
        Log.e(TAG, "loadLibs:" + loadLibs());
        initView();
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Playback starts only after this callback receives surfaceCreated.
        mMovieView.getHolder().addCallback(this);
    }

    private void initView() {
        mMovieView = findViewById(R.id.playView);
        findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MapTestActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered as the heartbeat listener even though all three heartbeat callbacks here are
        // empty.
        CarControl.setOnHeartBeatCallBack(this);
    }

    /**
     * 请求Wifi网络
     */
    private void requestNetwork() {
        // Runs only above API 23; on older releases nothing is requested.
        if (Build.VERSION.SDK_INT > 23) {
            checkNetworkAvailable();
            forceSendRequestByMobileData();
        }
    }

    private void checkNetworkAvailable() {
        // Skipped when SocketUtils already holds a Wi-Fi network, so no new request is made while
        // one is known.
        if (Build.VERSION.SDK_INT > 23 && SocketUtils.wifiNetwork == null) {

            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // Asks for a Wi-Fi transport with the internet capability removed, so a network
            // without internet access still matches.
            NetworkRequest request = builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    try {
                        // The network is stored in SocketUtils and made the process default, so
                        // sockets opened afterwards bind to this Wi-Fi; any exception is
                        // swallowed.
                        SocketUtils.setWifiNetwork(network);
                        if (Build.VERSION.SDK_INT > 23) {
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // Clearing the stored network on loss lets checkNetworkAvailable issue a new
                    // request later.
                    SocketUtils.setWifiNetwork(null);
                }
            };
            connectivityManager.requestNetwork(request, callback);
        }
    }

    // 视频尺寸变化时调整显示区域
    public void updateSurfaceView() {
        Log.e(TAG, "update_surface_view");
        // Does nothing until the player exists and reports a non-zero width and height.
        if (player != null) {
            int width = player.getVideoWidth();
            int height = player.getVideoHeight();
            if (width != 0 && height != 0) {
                // The buffer width is rounded down to a multiple of 16, so 1928 becomes 1920,
                // while the height is kept.
                mMovieView.getHolder().setFixedSize(width / 16 * 16, height);
                ViewGroup.LayoutParams lp = mMovieView.getLayoutParams();
                // The view fills the screen width with a 16:9 height, so a width of 1080 px gives
                // 1080 * 9 / 16 = 607 px.
                lp.width = this.getResources().getDisplayMetrics().widthPixels;
                lp.height = this.getResources().getDisplayMetrics().widthPixels * 9 / 16;
                mMovieView.setLayoutParams(lp);
                mMovieView.invalidate();
            }
        }
    }

    private static boolean loadLibs() {
        if (sLoaded) {
            return true;
        }

        int sdkVersion = Build.VERSION.SDK_INT;


        String phone_type = String.valueOf(Build.MODEL);
        Log.e(TAG, "phone_type:" + phone_type);
        // ffmpeg is always loaded first. The player library then depends on API level: the ffmpeg
        // build below 21 and the MediaCodec build from 21 on.
        System.loadLibrary("ffmpeg");

        if (sdkVersion < 21) {
            Log.e(TAG, "load libhi_camplayer_ffmpeg.so");
            System.loadLibrary("hi_camplayer_ffmpeg");

        } else {
            Log.e(TAG, "load libhi_camplayer_mediacodec.so");
            System.loadLibrary("hi_camplayer_mediacodec");
        }
        sLoaded = true;
        return true;

    }

    HiCamPlayer player = null;
    /**
     * Only the aspect-ratio change callback does work; the other callbacks just log.
     */
    HiCamPlayer.HiCamPlayerStateListener mPlayerListener = new HiCamPlayer.HiCamPlayerStateListener() {
        @Override
        public void onStateChange(HiCamPlayer mp, HiCamPlayer.HiCamPlayerState newState) {
            Log.e(TAG, "-----------------onStateChange");
        }

        @Override
        public void onBufferingUpdate(HiCamPlayer mp, int percent) {
        }

        @Override
        public void onASRChange(HiCamPlayer mp) {
            // Sent through the handler so that updateSurfaceView runs on the handler's thread
            // rather than on the thread that calls the listener.
            mPlayerHandler.sendEmptyMessage(PLAYER_ASR_CHANGE);
        }

        @Override
        public void onFinish(HiCamPlayer mp) {
            Log.e(TAG, "-----------------onFinish");
        }

        @Override
        public void onError(HiCamPlayer mp, String errStr, int errCode) {
            Log.e(TAG, "-----------------onError");
        }

    };
    /**
     * Created with no Looper argument while the activity is being constructed, so it is bound to
     * the main thread's looper.
     */
    Handler mPlayerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAYER_START_ERR:
                    // 播放出错
                    Log.e(TAG, "----------Handler-------PLAYER_START_ERR");
                    break;
                case PLAYER_ASR_CHANGE:
                    Log.d(TAG, "changeASR ");
                    updateSurfaceView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "-----------------surfaceCreated");
        // RGB_565 is set on the holder before the player is attached to it.
        mMovieView.getHolder().setFormat(PixelFormat.RGB_565);
        try {
            player = new HiCamPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The player is given the display and listener, then the data source, and only then
        // prepared and started.
        try {
            player.setDisplay(holder);
            player.setHiCamPlayerListener(mPlayerListener);
            player.setDataSource(mUrl);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "-----------------IOException:" + e.getMessage());
            e.printStackTrace();
            // All three caught failure types end in handlePlayerStartErr, whose handler case only
            // logs.
            handlePlayerStartErr();
        } catch (IllegalStateException e) {
            Log.e(TAG, "-----------------IllegalStateException:" + e.getMessage());
            e.printStackTrace();
            handlePlayerStartErr();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "-----------------IllegalArgumentException:" + e.getMessage());
            e.printStackTrace();
            handlePlayerStartErr();
        }
    }

    private void handlePlayerStartErr() {
        mPlayerHandler.sendEmptyMessage(PLAYER_START_ERR);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "-----------------surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "-----------------surfaceDestroyed");
        // Reset and then release free the native player; nulling the field makes updateSurfaceView
        // skip any late events.
        player.reset();
        player.release();
        player = null;
    }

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
    public void OnHeartBeatConnectOK() {

    }

    @Override
    public void OnHeartBeatConnectFail() {

    }

    @Override
    public void OnHeartBeatDisconnect() {

    }
}

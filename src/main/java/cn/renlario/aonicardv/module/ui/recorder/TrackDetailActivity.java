/*
 * Shows one recorded track. A sticky TrackInfoEvent supplies the track image, duration, start
 * time, mileage and average speed, and onMessageEvent writes these into the bound views. Speed is
 * converted to miles per hour when the "speed_uint" preference is not 0. The share button opens a
 * share popup for the image path kept from that event.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.event.TrackInfoEvent;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.widget.SharePopupwindow;
import cn.renlario.aonicardv.widget.ZoomImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrackDetailActivity extends BaseActivity{

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_right_image)
    TextView rightTv;
    @BindView(R.id.ziv_track)
    ZoomImageView trackZiv;
    @BindView(R.id.tv_mileage)
    TextView mileageTv;
    @BindView(R.id.tv_average_speed)
    TextView averageSpeedTv;
    @BindView(R.id.tv_speed_unit)
    TextView speedUnitTv;
    @BindView(R.id.tv_departure_ymd)
    TextView departureYmdTv;
    @BindView(R.id.tv_departure_hms)
    TextView departureHmsTv;
    @BindView(R.id.tv_duration)
    TextView durationTv;
    /**
     * Read from the "type" intent extra; closeShareByType compares it with "local".
     */
    private String type;
    private SharePopupwindow mSharePopWindow;
    private String trackImagePath;

    /**
     * UI初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_track_detail);
        super.onCreate(savedInstanceState);
        // Because the subscription is sticky, a TrackInfoEvent posted before this screen opened is
        // still delivered once registration happens.
        EventBus.getDefault().register(this);
    }
    /**
     * 变量初始化
     */
    @Override
    public void initVariable() {
        type = getIntent().getStringExtra("type");
    }

    /**
     * 显示分享弹出窗口
     */
    private void ShowImageShare(String title, String imagePath) {
        if( mSharePopWindow != null ) mSharePopWindow = null;

        // A new popup is built for each share, anchored to the root layout.
        mSharePopWindow = new SharePopupwindow(TrackDetailActivity.this, 0, title, imagePath,
                null, null, 0);
        mSharePopWindow.showPopupWindow(findViewById(R.id.ll_root));
    }

    /**
     * 数据初始化
     */
    @Override
    public void initData() {
        titleTv.setText(R.string.track_detail);
        rightTv.setBackgroundResource(R.mipmap.track_icon_share);
    }

    /**
     * 事件监听初始化
     */
    @Override
    public void setListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(TrackInfoEvent event){
        TrackInfoBean trackInfoBean = event.trackInfoBean;
        trackImagePath = trackInfoBean.getTrackImagePath();
        trackZiv.setImageURI(Uri.fromFile(new File(trackImagePath)));
        String duration = trackInfoBean.getDuration();
        // A five-character duration holds minutes and seconds only, so "12:34" becomes "00:12:34";
        // other lengths are shown unchanged.
        if (duration.length()==5){
            duration = "00:"+duration;
        }
        durationTv.setText(duration);
        // Dashes in the formatted start time become dots, and the text is split at its space: part
        // 0 fills the date view and part 1 the time view.
        String[] startRecordTimes = DateUtils.getDate(trackInfoBean.getStartRecordTime(),true, true, true, true, 0)
                .replaceAll("-",".").split(" ");
        departureYmdTv.setText(startRecordTimes[0]);
        departureHmsTv.setText(startRecordTimes[1]);
        // %.1f keeps one decimal and uses the default locale, so the decimal mark can be a comma;
        // mileage is shown without unit conversion.
        String mileageStr = String.format("%.1f", trackInfoBean.getMileage());
        String averageSpeedStr;
        if (SpUtils.getInt("speed_uint", 0) == 0) {
            averageSpeedStr = String.format("%.1f", trackInfoBean.getAverageSpeed());
            speedUnitTv.setText(R.string.km_hour);
        }else {
            // Any non-zero unit preference multiplies the km/h figure by 0.62, so 100.0 shows as
            // 62.0.
            averageSpeedStr = String.format("%.1f", trackInfoBean.getAverageSpeed() * 0.62);
            speedUnitTv.setText(R.string.mile_hour);
        }
        mileageTv.setText(mileageStr);
        averageSpeedTv.setText(averageSpeedStr);
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }
    @OnClick(R.id.tv_right_image)
    public void trackShare() {
        //防止短时间内连续点击
        rightTv.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rightTv.setEnabled(true);
            }
        }, 500);
        goShare(trackImagePath);
    }

    private void goShare(String path) {
        File imageFile = new File(path);
        // When the image file does not exist, no popup appears.
        if (imageFile.exists()) {
            ShowImageShare(null, path);
        }
    }

    private void closeShareByType() {
        // Opens MainActivity unless the screen was opened with type "local".
        if (!"local".equals(type)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so the bus drops its reference to
        // this activity.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows one recorded trip: a map with the drawn track, plus departure date and time, duration,
 * mileage and average speed, and a button to share the trip's image. The map is Google or Gaode
 * depending on MyApplication.typeMap. The trip data arrives as a sticky TrackInfoEvent once the
 * activity registers with EventBus. The track is drawn only when both the trip and a track option
 * exist; the Gaode option is made at once, and the Google one only after the map reports that its
 * setup is complete. Activity lifecycle calls are forwarded to the map wrapper.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.event.TrackInfoEvent;
import cn.renlario.aonicardv.manager.ShareHelper;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.map.location.GoogleMapView;
import cn.renlario.aonicardv.module.map.location.MapSettingCompleteCallBack;
import cn.renlario.aonicardv.module.map.location.MapView;
import cn.renlario.aonicardv.module.map.track.BaseTrackOption;
import cn.renlario.aonicardv.module.map.track.GaodeTrackOption;
import cn.renlario.aonicardv.module.map.track.GoogleTrackOption;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.NetUtils;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.TimeFormatUtils;
import cn.renlario.aonicardv.util.WiFiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewTrackDetailActivity extends BaseActivity implements MapSettingCompleteCallBack, BaseTrackOption.OnTrackCallBack {


    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_right_image)
    TextView rightTv;
    @BindView(R.id.rl_map_track)
    RelativeLayout mapContainerRl;
    @BindView(R.id.tv_departure_ymd)
    TextView departureYmdTv;
    @BindView(R.id.tv_departure_hms)
    TextView departureHmsTv;
    @BindView(R.id.tv_duration)
    TextView durationTv;
    @BindView(R.id.tv_mileage)
    TextView mileageTv;
    @BindView(R.id.tv_average_speed)
    TextView averageSpeedTv;
    @BindView(R.id.tv_speed_unit)
    TextView speedUnitTv;

    private MapView mapView;
    public BaseTrackOption trackOption;

    private String type;
    private TrackInfoBean trackInfoBean;
    private String trackImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_track_detail);
        super.onCreate(savedInstanceState);
        // mapView is assigned only in initData, so initData must have run inside super.onCreate
        // before this line.
        mapView.onCreate(this, savedInstanceState);
        // Registering last means the sticky event, which is delivered on registration, finds the
        // map already built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initVariable() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initData() {
        titleTv.setText(R.string.track_detail);
        rightTv.setBackgroundResource(R.mipmap.track_icon_share);
        // A value of 1 selects Google Maps, whose setup reports back through mapSettingCompleted;
        // any other value uses Gaode, with a track option made right away.
        if (MyApplication.typeMap == 1) {
            mapView = new GoogleMapView(this, mapContainerRl, MyApplication.getLocationClient());
            mapView.mapSetting(this);
        } else {
            mapView = new GaodeMapView(this, mapContainerRl, MyApplication.getLocationClient());
            mapView.mapSetting(null);
            trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(), this);
        }
        mapView.setLocationEnable(false);
    }

    @Override
    public void setListener() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(TrackInfoEvent trackInfoEvent) {
        this.trackInfoBean = trackInfoEvent.trackInfoBean;
        //轨迹画线
        drawTrack();
        trackImagePath = trackInfoBean.getTrackImagePath();
        String duration = trackInfoBean.getDuration();
        // A five-character duration such as "05:30" gets an hour part added, becoming "00:05:30".
        if (duration.length() == 5) {
            duration = "00:" + duration;
        }
        //视频时长
        durationTv.setText(duration);
        //出发时间
        String departure = DateUtils.getDate(trackInfoBean.getStartRecordTime(), true, true, true, true, 0).replaceAll("-", ".");
        // The formatted departure, with dashes turned into dots, is split at spaces; the first
        // part goes to the date view and the second to the time view.
        String[] temp = departure.split(" ");
        departureYmdTv.setText(temp[0]);
        departureHmsTv.setText(temp[1]);
        //里程
        String mileage = String.format("%.1f", trackInfoBean.getMileage());
        String averageSpeed = null;
        //平均车速
        if (SpUtils.getInt("speed_uint", 0) == 0) {
            averageSpeed = String.format("%.1f", trackInfoBean.getAverageSpeed());
            speedUnitTv.setText(R.string.km_hour);
        } else {
            averageSpeed = String.format("%.1f", trackInfoBean.getAverageSpeed() * 0.62);
            speedUnitTv.setText(R.string.mile_hour);
        }
        mileageTv.setText(mileage);
        averageSpeedTv.setText(averageSpeed);
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.tv_right_image)
    public void trackShare() {
        // The button is disabled for 500 ms so that repeat taps are ignored while sharing starts.
        rightTv.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rightTv.setEnabled(true);
            }
        }, 500);
        // When NetUtils.isConnectedDevices reports true, Wi-Fi is switched off through WiFiUtil
        // before sharing.
        if (NetUtils.isConnectedDevices(this)) {
            WiFiUtil.getInstance(this).closeWifi();
        }
        // Sharing is skipped when the trip carried no image path.
        if (trackImagePath != null)
            ShareHelper.getInstance(this).ShowImageShare(null, trackImagePath, findViewById(R.id.ll_root));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Unregistering stops later events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void mapSettingError() {

    }

    @Override
    public void mapSettingCompleted() {
        // Reached only on the Google path, where the track option can be made once the map is
        // ready; the track is then drawn from the trip already received.
        trackOption = new GoogleTrackOption(((GoogleMapView) mapView).getMap(), this);
        drawTrack();
    }

    private void drawTrack() {
        if (trackOption != null) {
            long startTime = trackInfoBean.getStartRecordTime();
            // The end time is derived from the start time and the duration string; nothing is
            // drawn if either value comes out as zero.
            long endTime = TimeFormatUtils.formatEndTime(startTime, trackInfoBean.getDuration());
            if (startTime != 0 && endTime != 0)
                trackOption.drawTrack(startTime, endTime);
        }
    }

    @Override
    public void onDrawComplete() {

    }
}

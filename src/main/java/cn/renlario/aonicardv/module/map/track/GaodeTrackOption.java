/*
 * Draws vehicle GPS tracks on an AMap and moves a car marker along them, for live recording, for
 * stored tracks and for playback. Live fixes arrive through updateRealTimeTrackDraw after
 * startRealTimeTrackDraw and extend latLngList and one PolylineOptions until
 * stopRealTimeTrackDraw. Stored tracks are read and parsed on a single background thread, then
 * posted through a Handler to the thread that built this object, which does the list updates and
 * map calls. Playback matches a play time to the parsed records and reuses each match's index in
 * latLngList, so the two lists must stay index-aligned.
 */
package cn.renlario.aonicardv.module.map.track;

import android.os.Handler;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.Location;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.GpsUtil;
import cn.renlario.aonicardv.util.LogUtil;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Keeps the state of one map: the track points, the parsed records, the car marker and the queue
 * of background loads.
 */
public class GaodeTrackOption extends BaseTrackOption {
    private AMap mAMap;

    //绘制移动Marker;
    private Marker mMoveMarker;
    //起点marker;
    private Marker startMarker;
    //终点marker;
    private Marker endMarker;
    /**
     * Single thread, so loads run one at a time in submission order, and a queued load that is
     * cancelled never runs.
     */
    private ExecutorService es = Executors.newSingleThreadExecutor();
    /**
     * Every submitted load is kept here so that a later request can cancel the earlier ones.
     */
    private List<Future> futures = new ArrayList<>();
    /**
     * Track points in map coordinates, read and changed on the Handler thread; playback and the
     * car marker index into it.
     */
    protected List<LatLng> latLngList = new ArrayList<>();
    //创建一个polylineOption对象，用来控制polyline的样式;
    private PolylineOptions polylineOptions;
    //回放模式车辆当前播放到的位置;
    private int currentPlayPosition;

    /**
     * Parsed records behind the drawn track, in the same order as latLngList after a normal draw,
     * so a playback index found here also fits latLngList.
     */
    private List<Location> locationList = new ArrayList<>();
    /**
     * Records from the latest helper parse. Written and read only on the loading thread.
     */
    private List<Location> loadedLocations = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be built on a Looper thread, and every posted block runs there.
     */
    private Handler handler = new Handler();


    public GaodeTrackOption(AMap mAMap, OnTrackCallBack mOnTrackCallBack) {
        this.mAMap = mAMap;
        this.mOnTrackCallBack = mOnTrackCallBack;
    }

    /********************************************绘制普通Track与实时Track*************start******************************************************/
    @Override
    public void updateRealTimeTrackDraw(Location location) {
        // Converts km/h to m/s; for example, 36 km/h gives 36000 / 3600 = 10.
        double speed = (location.getSpeed() * 1000) / 3600;
        // The first fix is always kept as an anchor; later ones are kept only while moving with
        // accuracy 15 or below, which drops jitter from a parked car.
        if (latLngList.isEmpty() || (speed > 0 && location.getAccuracy() <= 15)) {
            latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        lastLocation = location;
        // Runs before the state check, so the car marker follows the newest kept point even after
        // drawing has stopped.
        moveMarker(latLngList.size() - 1);
        // 1: 轨迹绘制中, 2: 轨迹绘制已停止
        if (mTrackState == 1) {
            // While drawing, the camera follows the car, and the start marker is placed only once,
            // at the first fix after startRealTimeTrackDraw reset it.
            mAMap.moveCamera(CameraUpdateFactory.newLatLng(latLngList.get(latLngList.size() - 1)));
            if (startMarker == null) {
                startMarker = mAMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gaode_start)));
            }
        } else if (mTrackState == 2) {
            // Once stopped, the marker still moves but the polyline no longer grows.
            return;
        }
        // polylineOptions is created only in startRealTimeTrackDraw, so that call must come first.
        polylineOptions.add(latLngList.get(latLngList.size() - 1));
        // Each call adds another polyline built from all points collected so far.
        mAMap.addPolyline(polylineOptions);
    }

    @Override
    public void markerTakePhotoLocation(long time) {
        // Cancels every earlier load but the most recent, which is left to run.
        for (int i = 0; i < futures.size(); i++) {
            if (i != futures.size() - 1) {
                futures.get(i).cancel(true);
            }
        }
        // The map clear is posted before the read, so on the Handler thread it runs ahead of the
        // marker post from the same task.
        futures.add(es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAMap.clear();
                            mMoveMarker = null;
                        }
                    });
                    // Records are looked up by the day of the photo time.
                    List<String> list = readGpsInfoFromLocal(new Date(time));
                    if (null != list && !list.isEmpty()) {
                        // Passing time as both start and end removes the upper bound, so the
                        // marker goes at the first record at or after time. The local list shadows
                        // the field and the helper fills its own list, so the track points and
                        // locationList stay as they are.
                        final List<LatLng> latLngList = transFromJsonStringToLatLngList(1, list, time, time);
                        if (!latLngList.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAMap.addMarker(new MarkerOptions().position(latLngList.get(0))
                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding)));
                                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLngList.get(0), 19));
                                    mAMap.moveCamera(update);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Finds the first record whose time lies within 1000 ms of the play time and moves the car
     * there. For example, a record at 10:00:00.000 and a play time of 10:00:00.600 differ by 600
     * ms and match. If none match, nothing moves, and an empty track returns at once.
     */
    @Override
    public void playbackCarMoveTrack(long currentPlayTime) {
        if (latLngList.isEmpty()) {
            return;
        }
        for (int i = 0; i < locationList.size(); i++) {
            long time = Math.abs(DateUtils.getDate(locationList.get(i).getCurrentTrackTime(), true, true, true, true, 0).getTime() - currentPlayTime);
            if (time < 1000) {
                moveMarker(i);
                // Remembered so getCurrentPlaybackCarSpeed can read the speed of the same record.
                currentPlayPosition = i;
                mAMap.moveCamera(CameraUpdateFactory.newLatLng(latLngList.get(i)));
                break;
            }
        }
    }

    /**
     * 实现小车移动
     *
     * @param index
     */
    private void moveMarker(int index) {
        // Creates the car marker on first use, after which it is only moved; callers that clear
        // the map set mMoveMarker to null so a new one is made.
        if (latLngList.isEmpty())
            return;
        if (mMoveMarker == null) {
            //添加并且移动
            MarkerOptions options = new MarkerOptions().position(latLngList.get(index))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gaode_location_icon));
            mMoveMarker = mAMap.addMarker(options);
        } else {
            mMoveMarker.setPosition(latLngList.get(index));
        }
        // The heading needs two points: it points to the next point, or for the last index it
        // reuses the heading of the last segment. For example, with 3 points and index 2 it uses
        // points 1 to 2.
        if (latLngList.size() >= 2) {
            if (index < latLngList.size() - 1) {
                mMoveMarker.setRotateAngle((float) getAngle(index));
            } else {
                mMoveMarker.setRotateAngle((float) getAngle(index - 1));
            }
        }
    }

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(int startIndex) {
        LogUtil.e("GaodeTrackOption", "----------------getAngle----:");
        // startIndex must have a following point; moveMarker keeps to this by passing index - 1
        // for the last point.
        if ((startIndex + 1) >= latLngList.size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = latLngList.get(startIndex);
        LatLng endPoint = latLngList.get(startIndex + 1);
        return getAngle(new Location("", startPoint.latitude, startPoint.longitude,
                0, "", 0), new Location("", endPoint.latitude, endPoint.longitude, 0, "", 0));
    }

    /**
     * Draws a stored track read from a path, using the same steps as drawTrack but parsing text
     * records instead of JSON.
     */
    @Override
    public void drawTrackOfMap(String mapPath) {
        // Every pending or running load is cancelled, and the map is cleared at once on the
        // calling thread.
        for (int i = 0; i < futures.size(); i++) {
            futures.get(i).cancel(true);
        }
        mAMap.clear();
        futures.add(es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lists are cleared through the Handler, not here, because only that
                    // thread touches them; the posts run in order, so this clear comes before the
                    // draw posted below.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            latLngList.clear();
                            locationList.clear();
                            mMoveMarker = null;
                        }
                    });
                    List<String> list = readGpsInfoFromLocalMap(mapPath);
                    if (null != list && !list.isEmpty()) {
                        // Mode 0 keeps only moving, accurate fixes.
                        List<LatLng> latLngList510 = transFromJsonStringToLatLngList(0, list);
                        // Captured now because the next helper call, in this task or in a later
                        // one, replaces loadedLocations before the posted block runs.
                        final List<Location> loaded = loadedLocations;
                        if (!latLngList510.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    latLngList.addAll(latLngList510);
                                    locationList.addAll(loaded);
                                    PolylineOptions polylineOptions = new PolylineOptions();
                                    polylineOptions.aboveMaskLayer(true).color(0xff33bbff).width(14);
                                    // 添加所有的点
                                    polylineOptions.addAll(latLngList);
                                    if (latLngList.size() > 0) {
                                        LatLng startLatLng = latLngList.get(0);
                                        LatLng endLatLng = latLngList.get(latLngList.size() - 1);
                                        // The move to the start at zoom 19 is replaced by the
                                        // zoomToSpan animation that ends this block.
                                        CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(startLatLng, 19));
                                        mAMap.moveCamera(update);
                                        mAMap.addPolyline(polylineOptions.width(14));//绘制轨迹
                                        mAMap.addMarker(new MarkerOptions().position(startLatLng)
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gaode_start)));
                                        mAMap.addMarker(new MarkerOptions().position(endLatLng)
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gaode_end)));
                                        zoomToSpan(latLngList);
                                    }
                                    if (mOnTrackCallBack != null) {
                                        mOnTrackCallBack.onDrawComplete();
                                    }
                                }
                            });
                        } else {
                            // If no fix passes the motion filter, the records are parsed again
                            // without it, and only the first point is marked. latLngList stays
                            // empty, so playback does nothing and onDrawComplete is not called on
                            // this branch.
                            final List<LatLng> oneLatLngs = transFromJsonStringToLatLngList(1, list);
                            final List<Location> oneLocations = loadedLocations;
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i=0;i<oneLatLngs.size();i++){
                                stringBuffer.append("\nlatitude:"+oneLatLngs.get(i).latitude+" longitude:"+oneLatLngs.get(i).longitude);
                            }
                            LogUtil.e("llcTest0203",   "drawTrackOfMap:"+stringBuffer.toString());
                            if (!oneLatLngs.isEmpty()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAMap.clear();
                                        locationList.addAll(oneLocations);
                                        mAMap.addMarker(new MarkerOptions().position(oneLatLngs.get(0))
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding)));
                                        CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(oneLatLngs.get(0), 19));
                                        mAMap.moveCamera(update);
                                    }
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    LogUtil.e("llcTest",  "---20191021------e---:"+e.getMessage());
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Draws the stored track between start and end, read from the records of start's day. An empty
     * result from the filtered parse falls back to marking one point, as in drawTrackOfMap.
     */
    @Override
    public void drawTrack(long start, long end) {
        for (int i = 0; i < futures.size(); i++) {
            futures.get(i).cancel(true);
        }
        // The map is cleared at once; the lists are cleared later on the Handler thread, ahead of
        // this task's draw.
        mAMap.clear();
        futures.add(es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            latLngList.clear();
                            locationList.clear();
                            mMoveMarker = null;
                        }
                    });
                    // Only the day of start is read, so a range that crosses into the next day
                    // loses the later part.
                    List<String> list = readGpsInfoFromLocal(new Date(start));
                    if (null != list && !list.isEmpty()) {
                        // Keeps records in [start, end) that are moving with accuracy 15 or below.
                        List<LatLng> latLngList510 = transFromJsonStringToLatLngList(0, list, start, end);
                        final List<Location> loaded = loadedLocations;
                        if (!latLngList510.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    latLngList.addAll(latLngList510);
                                    locationList.addAll(loaded);
                                    PolylineOptions polylineOptions = new PolylineOptions();
                                    polylineOptions.aboveMaskLayer(true).color(0xff33bbff).width(14);
                                    // 添加所有的点
                                    polylineOptions.addAll(latLngList);
                                    if (latLngList.size() > 0) {
                                        LatLng startLatLng = latLngList.get(0);
                                        LatLng endLatLng = latLngList.get(latLngList.size() - 1);
                                        CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(startLatLng, 19));
                                        mAMap.moveCamera(update);
                                        mAMap.addPolyline(polylineOptions.width(14));//绘制轨迹
                                        mAMap.addMarker(new MarkerOptions().position(startLatLng)
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gaode_start)));
                                        mAMap.addMarker(new MarkerOptions().position(endLatLng)
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gaode_end)));
                                        zoomToSpan(latLngList);
                                    }
                                    if (mOnTrackCallBack != null) {
                                        mOnTrackCallBack.onDrawComplete();
                                    }
                                }
                            });
                        } else {
                            // Same window with no motion filter, so a parked car still gets a
                            // marker at its first record in range.
                            final List<LatLng> oneLatLngs = transFromJsonStringToLatLngList(1, list, start, end);
                            final List<Location> oneLocations = loadedLocations;
                            if (!oneLatLngs.isEmpty()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAMap.clear();
                                        locationList.addAll(oneLocations);
                                        mAMap.addMarker(new MarkerOptions().position(oneLatLngs.get(0))
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding)));
                                        CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(oneLatLngs.get(0), 19));
                                        mAMap.moveCamera(update);
                                    }
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * 使路线完全显示在地图上
     *
     * @param pointList
     */
    private void zoomToSpan(List<LatLng> pointList) {
        // The bounds grow to cover every point, and the camera then animates to fit them with 150
        // pixels of padding; callers pass only non-empty lists.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < pointList.size(); i++) {
            //把所有点都include进去（LatLng类型）
            builder.include(pointList.get(i));
        }
        //第二个参数为四周留空宽度
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
    }

    /**
     * Clears the drawn track and leaves just the car icon at the last point. locationList is not
     * cleared, and with no points nothing happens.
     */
    @Override
    public void clearTrackAndLocation() {
        if (latLngList.size() > 0) {
            mAMap.clear();
            //动画过程中小车一直在最后一个位置！
            MarkerOptions options = new MarkerOptions().position(latLngList.get(latLngList.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gaode_location_icon));
            mMoveMarker = mAMap.addMarker(options);
            startMarker = null;
            endMarker = null;
            latLngList.clear();
        }
    }

    /**
     * Starts a fresh live recording: the old track is removed as in clearTrackAndLocation, then
     * the polyline style and state 1 are set.
     */
    @Override
    public void startRealTimeTrackDraw() {
        if (latLngList.size() > 0) {
            mAMap.clear();
            //动画过程中小车一直在最后一个位置！
            MarkerOptions options = new MarkerOptions().position(latLngList.get(latLngList.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gaode_location_icon));
            mMoveMarker = mAMap.addMarker(options);
            startMarker = null;
            endMarker = null;
            latLngList.clear();
        }
        // Reset so the next fix is not compared with one from the previous recording.
        lastLocation = null;
        //创建一个polylineOption对象，用来控制polyline的样式
        polylineOptions = new PolylineOptions().aboveMaskLayer(true).color(0xff33bbff).width(14);
        // State 1 makes updateRealTimeTrackDraw follow the camera and draw the polyline.
        mTrackState = 1;
        super.startRealTimeTrackDraw();
    }

    @Override
    public void stopRealTimeTrackDraw() {
        // Set before the end marker so that fixes arriving later stop extending the polyline.
        mTrackState = 2;
        // With no points, no end marker or zoom is made.
        if (latLngList.size() > 0) {
            //停止绘制轨迹后添加结束地点marker!
            LatLng latLng = latLngList.get(latLngList.size() - 1);
            endMarker = mAMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude, latLng.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gaode_end)));
            zoomToSpan(latLngList);
        }
        super.stopRealTimeTrackDraw();
    }

    /**
     * Returns the speed of the record last matched by playback. Any exception, such as an index
     * past the end after a shorter track loads, gives 0.0.
     */
    @Override
    public double getCurrentPlaybackCarSpeed() {
        double speed = 0.0;
        try {
            if (!locationList.isEmpty()) {
                speed = locationList.get(currentPlayPosition).getSpeed();
            }
        } catch (Exception e) {

        }
        return speed;
    }

    /**
     * Adds up the straight-line distance of each pair of neighbouring points in metres and returns
     * kilometres; for example, segments of 300 m and 700 m give 1.0. With fewer than two points it
     * returns 0.
     */
    @Override
    public float getTrackDistance() {
        float distance = 0.0f;
        for (int i = 0; i < latLngList.size(); i++) {
            if (i != latLngList.size() - 1) {
                DPoint startPoint = new DPoint(latLngList.get(i).latitude, latLngList.get(i).longitude);
                DPoint endPoint = new DPoint(latLngList.get(i + 1).latitude, latLngList.get(i + 1).longitude);
                float meters = CoordinateConverter.calculateLineDistance(startPoint, endPoint);
                distance += meters;
            }
        }
        // Metres to kilometres.
        return distance / 1000.0f;
    }

    /**
     * Builds a new list of coordinate-only records from latLngList, so changes to it do not touch
     * this object's lists.
     */
    @Override
    public List<Location> getLocationList() {
        List<Location> locationList = new ArrayList<>();
        for (int i = 0; i < latLngList.size(); i++) {
            locationList.add(new Location(latLngList.get(i).latitude, latLngList.get(i).longitude));
        }
        return locationList;
    }

    /**
     * Parses comma-separated text records into points and sets loadedLocations to a new list of
     * the matching records; type 0 adds the motion filter. A non-numeric coordinate throws
     * NumberFormatException, which the calling tasks do not catch, so that load ends without
     * drawing anything.
     */
    private List<LatLng> transFromJsonStringToLatLngList(int type, List<String> list) {
        List<Location> locationList = loadedLocations = new ArrayList<>();
        List<LatLng> latLngList = new ArrayList<>();
        double[] lastCoor = null;
        for (int i = 0; i < list.size(); i++) {
            String string = list.get(i);
            // Spaces are removed before splitting, so padded fields still compare equal to the
            // markers below.
            string = string.replace(" ", "");
            String[] split = string.split(",");
            // A record needs exactly 11 fields, and a "0" in either hemisphere field marks it as
            // having no fix.
            boolean notGps = split.length != 11 || split[4].equals("0") || split[6].equals("0");
            if (notGps) {
                continue;
            }
            // Field 3 goes in as latitude and field 5 as longitude. S and W negate them before
            // the conversion.
            double lat = Double.parseDouble(split[3]);
            double lng = Double.parseDouble(split[5]);

            //判断是否是南纬
            if (split[4] != null && split[4].toLowerCase().equals("s")) {
                lat = -lat;
            }

            //判断是否是西经
            if (split[6] != null && split[6].toLowerCase().equals("w")) {
                lng = -lng;
            }
            // The coordinate pair goes through GpsUtil.gps84_To_Gcj02 before the jump check and
            // before it is stored.
            double[] lntLan = GpsUtil.gps84_To_Gcj02(lat, lng);
            if (lastCoor == null) {
                lastCoor = lntLan;
            } else {
                // A point that moves 1 degree or more on either axis from the last accepted point
                // is dropped as a jump. For example, with 30.5 then 31.6 the difference is 1.1, so
                // the point is skipped, and the next point is still compared with 30.5.
                double spaceX = Math.abs(lntLan[0] - lastCoor[0]);
                double spaceY = Math.abs(lntLan[1] - lastCoor[1]);
                if (spaceX < 1 && spaceY < 1) {
                } else {
                    continue;
                }
            }
            // Fields 7, 1 and 2 fill the remaining record values.
            Location location = new Location("", lntLan[0], lntLan[1], Double.parseDouble(split[7]),
                    DateUtils.formatDateTime(split[1], split[2]), 0);
            // Type 0 keeps only moving fixes with accuracy 15 or below; type 1 keeps every fix
            // that passed the checks above.
            if (type == 0) {
                double speed = location.getSpeed();
                if (speed > 0 && location.getAccuracy() <= 15) {
                    locationList.add(location);
                    latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            } else if (type == 1) {
                locationList.add(location);
                latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            // Updated even when the speed filter rejects the point, so the jump check uses the
            // last point that passed it, not the last one stored.
            lastCoor = lntLan;
        }
        return latLngList;
    }

    /**
     * Parses JSON records and keeps those in [start, end); start equal to end removes the upper
     * bound. It also replaces loadedLocations with the records kept.
     */
    private List<LatLng> transFromJsonStringToLatLngList(int type, List<String> list, long start, long end) {
        List<Location> locationList = loadedLocations = new ArrayList<>();
        List<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each line must be one JSON Location.
            Location location = new Gson().fromJson(list.get(i), Location.class);
            Date date = DateUtils.getDate(location.getCurrentTrackTime(), true, true,
                    true, true, 0);
            // Stopping at the first record at or past end assumes the records are in time order;
            // otherwise later records inside the window are lost.
            if (date.getTime() >= end && start != end) {
                break;
            }
            // Both types skip records before start; only type 0 also filters by speed and
            // accuracy.
            if (type == 0) {
                if (date.getTime() < start) {
                    continue;
                }
                double speed = location.getSpeed();
                if (speed > 0 && location.getAccuracy() <= 15) {
                    locationList.add(location);
                    latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            } else if (type == 1) {
                if (type == 1) {
                    if (date.getTime() < start)
                        continue;
                }
                // Records and points are added together, so index i refers to the same fix in both
                // lists.
                locationList.add(location);
                latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
        return latLngList;
    }
}

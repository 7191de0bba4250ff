/*
 * Draws vehicle tracks on a Google map in three ways: live, one fix at a time; by reloading a
 * stored track for a time range or a map file; and as a single pin for a photo's position. It also
 * supports playback, which moves a rotated marker along the loaded points. File reading and
 * parsing run one task at a time on a single-thread executor, and every map change is posted back
 * through the Handler. latLngList holds the drawn points, and locationList holds the parsed
 * records that playback and speed lookups index into. startRealTimeTrackDraw must run before
 * updateRealTimeTrackDraw, because only it creates polylineOptions.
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GoogleTrackOption extends BaseTrackOption {
    private GoogleMap mGoogleMap;
    private Marker mMoveMarker;
    /**
     * With one worker thread, a newly submitted load only starts after earlier loads finish or are
     * cancelled.
     */
    private ExecutorService es = Executors.newSingleThreadExecutor();
    /**
     * Every submitted load is kept here so that later loads can cancel it; cancelled entries stay
     * in the list.
     */
    private List<Future> futures = new ArrayList<>();
    private Marker endMarker;
    private Marker startMarker;
    /**
     * 已定位的地理位置经纬度集合
     */
    protected List<LatLng> latLngList = new ArrayList<>();
    /**
     * Filled on the worker thread by the parsers. After drawTrack or drawTrackOfMap, entry i
     * matches point i in latLngList, which playback relies on.
     */
    private List<Location> locationList = new ArrayList<>();
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds this object, so
     * construct it on the main thread for the posted map updates to run there.
     */
    private Handler handler = new Handler();
    private PolylineOptions polylineOptions;

    /**
     * 回放时汽车图标当前所在的位置
     */
    private int currentPlayPosition;

    public GoogleTrackOption(GoogleMap googleMap, OnTrackCallBack mOnTrackCallBack) {
        this.mGoogleMap = googleMap;
        this.mOnTrackCallBack = mOnTrackCallBack;
    }

    /**
     * 实时更新轨迹
     *
     * @param location
     */
    @Override
    public void updateRealTimeTrackDraw(Location location) {
        // The factor 1000/3600 converts km/h to m/s, for example 36 to 10. Only the sign matters
        // below, so the scaling does not change which fixes pass.
        double speed = location.getSpeed() * 1000.0 / 3600.0;
        // The first fix is always taken, so the list is never empty for the get(size - 1) calls
        // that follow. After that, a fix needs positive speed and accuracy of 15 or less; && binds
        // tighter than ||.
        if (latLngList.isEmpty() || speed > 0 && location.getAccuracy() <= 15) {
            latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        this.lastLocation = location;
        // The last point has no following segment, so moveMarker turns the icon along the previous
        // segment.
        moveMarker(latLngList.size() - 1);
        // State 1 is set by startRealTimeTrackDraw and state 2 by stopRealTimeTrackDraw; any other
        // state skips the camera and start marker but still extends the line.
        if (mTrackState == 1) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLngList.get(latLngList.size() - 1)));
            // The start pin is placed at the first fix of a recording; the start and clear methods
            // reset it to null when they wipe points.
            if (startMarker == null){
                startMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.google_start)));
            }
        } else if (mTrackState == 2) {
            // After a stop, fixes are still stored and the marker still moves, but the drawn line
            // is no longer extended.
            return;
        }
        // The options object accumulates every point, so each call adds a new polyline over the
        // whole track so far.
        polylineOptions.add(latLngList.get(latLngList.size() - 1));
        mGoogleMap.addPolyline(polylineOptions);
    }

    /**
     * 标记拍照位置
     */
    @Override
    public void markerTakePhotoLocation(final long time) {

        // Cancels every earlier load except the most recently submitted one, which is skipped and
        // may still complete.
        for (int i = 0; i < futures.size(); i++) {
            if (i == futures.size() - 1) {
                continue;
            }
            futures.get(i).cancel(true);
        }
        Future future = es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing the map is posted to the main thread, while the record list is
                    // emptied here on the worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mGoogleMap.clear();
                        }
                    });
                    locationList.clear();
                    final List<String> list = readGpsInfoFromLocal(new Date(time));
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Because start and end are both the photo time, the parser's end-time stop is
                    // disabled and every record at or after that time is kept. For example,
                    // records at t-5s, t and t+1s give first the one at t, which is pinned.
                    final List<LatLng> latLngs = transFromJsonStringToLatLngList(1, list, time, time);

                    if (!latLngs.isEmpty()) {
                        //UIThread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGoogleMap.addMarker(new MarkerOptions()
                                        .position(latLngs.get(0))
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.mipmap.icon_gcoding)));
                                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                                        CameraPosition.fromLatLngZoom(latLngs.get(0), 19)));
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        futures.add(future);

    }

    /**
     * 回放时移动marker位置
     *
     * @param time 当前滑动轴获取的时间
     */
    @Override
    public void playbackCarMoveTrack(long time) {
        // Nothing has been loaded yet, so there is nothing to seek.
        if (latLngList.isEmpty()) {
            return;
        }
        // Takes the first record whose timestamp is strictly less than 1000 ms from the slider
        // time. If none matches, the marker and position stay unchanged. Index i is used in
        // latLngList too, which relies on the two lists matching.
        for (int i = 0; i < locationList.size(); i++) {
            Location location = locationList.get(i);
            Date date = DateUtils.getDate(location.getCurrentTrackTime(), true, true, true, true, 0);
            if (Math.abs(date.getTime() - time) < 1000) {
                moveMarker(i);
                currentPlayPosition = i;
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLngList.get(i)));
                break;
            }
        }
    }

    /**
     * Creates the moving marker on first use and repositions it afterwards; drawTrack and the
     * reset methods null it so a fresh one is added after the map is cleared.
     */
    private void moveMarker(int position) {
        if (latLngList.isEmpty()) {
            return;
        }
        if (mMoveMarker == null) {
            MarkerOptions options = new MarkerOptions().position(latLngList.get(position)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.google_location_icon));
            mMoveMarker = mGoogleMap.addMarker(options);
        } else {
            mMoveMarker.setPosition(latLngList.get(position));
        }
        // Rotation needs a segment, so a single point leaves the icon unrotated. Otherwise the
        // segment leaving the point is used, and at the last index the segment arriving at it. For
        // example, with 5 points, position 4 uses points 3 to 4.
        if (latLngList.size() >= 2) {
            if (position < latLngList.size() - 1) {
                // 设置角度
                mMoveMarker.setRotation((float) getAngle(position));
            } else {
                // 设置角度
                mMoveMarker.setRotation((float) getAngle(position - 1));
            }
        }
    }

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(int startIndex) {
        // Callers must pass an index below the last one, because the angle needs a following
        // point.
        int nextIndex = startIndex + 1;
        if (nextIndex >= latLngList.size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = latLngList.get(startIndex);
        LatLng endPoint = latLngList.get(nextIndex);
        // The two points are wrapped in placeholder Location objects so the Location-based
        // getAngle overload can compute the turn.
        return getAngle(new Location("", startPoint.latitude, startPoint.longitude, 0, "", 0),
                new Location("", endPoint.latitude, endPoint.longitude, 0, "", 0));
    }

    /**
     * 在指定开始时间和结束时间，重新画轨迹图
     *
     * @param startTimeMillis 开始时间
     * @param endTimeMillis   结束时间
     */
    @Override
    public void drawTrack(final long startTimeMillis, final long endTimeMillis) {
        // Unlike markerTakePhotoLocation, every pending load is cancelled here, including the
        // latest one.
        for (int i = 0; i < futures.size(); i++) {
            futures.get(i).cancel(true);
        }
        // The map, points and marker reference are reset on the calling thread before the new load
        // is queued, so the old track disappears at once.
        mGoogleMap.clear();
        latLngList.clear();
        mMoveMarker = null;
        Future future = es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The location list is reset inside the task, after earlier queued work has
                    // ended; the point list only changes on the main thread.
                    locationList.clear();
                    final List<String> list = readGpsInfoFromLocal(new Date(startTimeMillis));
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Type 0 keeps only records within the range that have positive speed and
                    // accuracy of 15 or less.
                    final List<LatLng> latLngs = transFromJsonStringToLatLngList(0, list, startTimeMillis, endTimeMillis);
                    if (!latLngs.isEmpty()) {
                        //UIThread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The point list is replaced as a whole here on the main thread,
                                // in the same step that draws it.
                                latLngList.clear();
                                latLngList.addAll(latLngs);
                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.addAll(latLngList);
                                if (latLngList.size() > 0) {
                                    LatLng latLng = latLngList.get(0);
                                    LatLng latLng1 = latLngList.get(latLngList.size() - 1);

                                    // The close-up camera on the first point is then overridden by
                                    // the zoomToSpan call below, which frames the whole track.
                                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                                            CameraPosition.fromLatLngZoom(latLng, 19)));
                                    mGoogleMap.addPolyline(polylineOptions.color(0xFF33BBFF)
                                            .width(14));
                                    mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(
                                            BitmapDescriptorFactory
                                                    .fromResource(R.mipmap.google_start)));
                                    mGoogleMap.addMarker(new MarkerOptions().position(latLng1).icon(
                                            BitmapDescriptorFactory
                                                    .fromResource(R.mipmap.google_end)));
                                    zoomToSpan(latLngList);
                                }

                                // The callback fires only when a track was drawn, not on the
                                // single-pin fallback or when nothing was found.
                                if (mOnTrackCallBack != null) {
                                    mOnTrackCallBack.onDrawComplete();
                                }
                            }
                        });
                    }

                    //没有gps经纬度数据
                    else {
                        // When no record passes the movement filter, the range is parsed again
                        // unfiltered just to pin the first position. This also refills
                        // locationList.
                        final List<LatLng> OneLatLngs = transFromJsonStringToLatLngList(1, list, startTimeMillis, endTimeMillis);

                        if (!OneLatLngs.isEmpty()) {
                            //UIThread
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGoogleMap.addMarker(new MarkerOptions()
                                            .position(OneLatLngs.get(0))
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.mipmap.icon_gcoding)));
                                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                                            CameraPosition.fromLatLngZoom(OneLatLngs.get(0), 19)));
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        futures.add(future);

    }

    @Override
    public void drawTrackOfMap(final String startMoment) {
        // Follows the same cancel, reset and queue steps as drawTrack, but the source is a map
        // file chosen by startMoment.
        for (int i = 0; i < futures.size(); i++) {
            futures.get(i).cancel(true);
        }
        mGoogleMap.clear();
        latLngList.clear();
        mMoveMarker = null;
        Future future = es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    locationList.clear();
                    final List<String> list = readGpsInfoFromLocalMap(startMoment);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // The comma-separated parser applies no time window; the whole file is used.
                    final List<LatLng> latLngs = transFromJsonStringToLatLngList(0, list);
                    if (!latLngs.isEmpty()) {
                        //UIThread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                latLngList.clear();
                                latLngList.addAll(latLngs);
                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.addAll(latLngList);
                                if (latLngList.size() > 0) {
                                    LatLng latLng = latLngList.get(0);
                                    LatLng latLng1 = latLngList.get(latLngList.size() - 1);

                                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                                            CameraPosition.fromLatLngZoom(latLng, 19)));
                                    mGoogleMap.addPolyline(polylineOptions.color(0xFF33BBFF)
                                            .width(14));
                                    mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(
                                            BitmapDescriptorFactory
                                                    .fromResource(R.mipmap.google_start)));
                                    mGoogleMap.addMarker(new MarkerOptions().position(latLng1).icon(
                                            BitmapDescriptorFactory
                                                    .fromResource(R.mipmap.google_end)));
                                    zoomToSpan(latLngList);
                                }

                                if (mOnTrackCallBack != null) {
                                    mOnTrackCallBack.onDrawComplete();
                                }
                            }
                        });
                    }

                    //没有gps经纬度数据
                    else {
                        // The fallback points are logged before the first one is pinned.
                        final List<LatLng> OneLatLngs = transFromJsonStringToLatLngList(1, list);

                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < OneLatLngs.size(); i++) {
                            stringBuffer.append("\nlatitude:" + OneLatLngs.get(i).latitude + " longitude:" + OneLatLngs.get(i).longitude);
                        }
                        LogUtil.e("llcTest020302", "drawTrackOfMap:" + stringBuffer.toString());

                        if (!OneLatLngs.isEmpty()) {
                            //UIThread
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGoogleMap.addMarker(new MarkerOptions()
                                            .position(OneLatLngs.get(0))
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.mipmap.icon_gcoding)));
                                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                                            CameraPosition.fromLatLngZoom(OneLatLngs.get(0), 19)));
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        futures.add(future);
    }

    /**
     * Callers pass only non-empty lists; LatLngBounds.Builder.build throws IllegalStateException
     * when no point was included. The 150 is padding in pixels around the bounds.
     */
    private void zoomToSpan(List<LatLng> latLngs) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLngItem : latLngs) {
            builder.include(latLngItem);
        }
        LatLngBounds latLngBounds = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 150));
    }

    @Override
    public void clearTrackAndLocation() {
        // With no points, nothing is cleared and any existing marker stays. Otherwise only the
        // current-position marker is kept, at the last point.
        if (latLngList.size() > 0) {
            mGoogleMap.clear();
            MarkerOptions options = new MarkerOptions().position(latLngList.get(latLngList.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.google_location_icon));
            mMoveMarker = mGoogleMap.addMarker(options);
            startMarker = null;
            endMarker = null;
            latLngList.clear();
        }
    }

    @Override
    public void startRealTimeTrackDraw() {
        if (latLngList.size() > 0) {
            mGoogleMap.clear();
            MarkerOptions options = new MarkerOptions().position(latLngList.get(latLngList.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.google_location_icon));
            mMoveMarker = mGoogleMap.addMarker(options);
            startMarker = null;
            endMarker = null;
            latLngList.clear();
        }
        lastLocation = null;
        // The line style is set once here, using opaque ARGB colour 0xFF33BBFF and width 14;
        // updateRealTimeTrackDraw appends to this object.
        polylineOptions = new PolylineOptions().color(0xFF33BBFF).width(14);
        mTrackState = 1;
        super.startRealTimeTrackDraw();
    }

    @Override
    public void stopRealTimeTrackDraw() {
        // The state is set first so that later updates stop extending the line.
        mTrackState = 2;
        if (latLngList.size() > 0) {
            LatLng latLng = latLngList.get(latLngList.size() - 1);
            endMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude, latLng.longitude)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.google_end)));

            zoomToSpan(latLngList);
        }
        super.stopRealTimeTrackDraw();
    }

    /**
     * 获取当前回放汽车的速度
     *
     * @return
     */
    @Override
    public double getCurrentPlaybackCarSpeed() {
        // Returns 0 before any load, or when a reload left fewer records than the last playback
        // index. For example, an index of 7 with 5 records gives 0.
        if (locationList.isEmpty() || currentPlayPosition > locationList.size() - 1) {
            return 0.0;
        }
        // This is the stored speed value, without the 1000/3600 scaling used in live updates.
        return locationList.get(currentPlayPosition).getSpeed();

    }

    /**
     * 通过前经纬度集合，获取行驶总路程（公里）
     *
     * @return
     */
    @Override
    public float getTrackDistance() {
        float allDistance = 0;
        // Sums the straight-line distance of each pair of consecutive points, using the map SDK's
        // line-distance calculation. With fewer than two points the result is 0.
        for (int i = 0; i < latLngList.size(); i++) {
            if (i == latLngList.size() - 1) {
                break;
            }
            DPoint startPoint = new DPoint(latLngList.get(i).latitude, latLngList.get(i).longitude);
            DPoint endPoint = new DPoint(latLngList.get(i + 1).latitude, latLngList.get(i + 1).longitude);
            float distance = CoordinateConverter.calculateLineDistance(startPoint, endPoint);

            allDistance += distance;
        }

        // The sum is in metres and is divided to give kilometres; for example, segments of 300 and
        // 700 give 1.0.
        return allDistance / 1000;
    }

    @Override
    public List<Location> getLocationList() {
        // Built from the drawn points only, so the returned records carry latitude and longitude
        // but none of the stored speed or time.
        List<Location> locations = new ArrayList<>();
        for (int i = 0; i < latLngList.size(); i++) {
            locations.add(new Location(latLngList.get(i).latitude, latLngList.get(i).longitude));
        }
        return locations;
    }

    /**
     * 从文件第一行开始转为latlng对象,通过判断开始时间更有效且正确率更高
     *
     * @param type             (type=0:gps标记轨迹
     *                         type=1:标记单个标识点)
     * @param list
     * @param startTimeMillis
     * @param endTimeMillis
     * @return
     */
    private List<LatLng> transFromJsonStringToLatLngList(int type, List<String> list, long startTimeMillis, long endTimeMillis) {
        // Runs on the worker thread and rebuilds the shared locationList as a side effect; the
        // local latLngList shadows the field.
        locationList.clear();
        List<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Gson gson = new Gson();
            Location location = gson.fromJson(list.get(i), Location.class);
            Date txtDate = DateUtils.getDate(location.getCurrentTrackTime(), true, true, true, true, 0);

            // Assumes the lines are in time order: the first record at or after the end stops the
            // scan. For example, with end 10:30, a record at exactly 10:30:00 ends it. When start
            // equals end the stop is skipped.
            if (txtDate.getTime() >= endTimeMillis && startTimeMillis != endTimeMillis) {
                return latLngList;
            }
            if (type == 0) {
                if (txtDate.getTime() >= startTimeMillis) {

                    if (location.getSpeed() > 0 && location.getAccuracy() <= 15) {
                        locationList.add(location);
                        latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                }
            } else if (type == 1) {
                if (type == 1) {
                    if (txtDate.getTime() >= startTimeMillis) {
                        locationList.add(location);

                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                        latLngList.add(latLng);
                    }
                }
            }
        }
        return latLngList;
    }

    /**
     * 从文件第一行开始转为latlng对象
     *
     * @param type                       (type=0:gps标记轨迹
     *                                   type=1:标记单个标识点)
     * @param list
     * @return
     */
    private List<LatLng> transFromJsonStringToLatLngList(int type, List<String> list) {
        // Also rebuilds the shared locationList. A non-numeric field makes parseDouble throw
        // NumberFormatException, which the callers' IOException handlers do not catch.
        locationList.clear();
        List<LatLng> latLngList = new ArrayList<>();
        double[] lastNum = null;
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            //去掉空格，以逗号分隔
            String[] constants = s.replace(" ", "").split(",");

            //通过11个字段判断地址
            if (constants.length != 11) {
                continue;
            }

            // Lines whose hemisphere fields hold "0" are skipped before any parsing.
            if (constants[4].equals("0") || constants[6].equals("0")) {
                continue;
            }

            // Fields 3 and 5 are taken as unsigned degrees, and the hemisphere letters in fields 4
            // and 6 supply the sign.
            double lat = Double.parseDouble(constants[3]);
            double lng = Double.parseDouble(constants[5]);

            //是否为南纬，是，则转负值
            if (constants[4] != null && constants[4].toLowerCase().equals("s")) {
                lat = -lat;
            }
            //是否为西半球，是则转负值
            if (constants[6] != null && constants[6].toLowerCase().equals("w")) {
                lng = -lng;

            }

            // Converted once the hemisphere signs are applied.
            double[] doubleNum = GpsUtil.gps84_To_Gcj02(lat, lng);

            // The first converted point seeds the comparison, so it always passes the jump filter
            // below.
            if (lastNum == null) {
                lastNum = doubleNum;
            }

            // 与上一个点相差不足1度时才采用，过滤跳变点
            if (Math.abs(doubleNum[0] - lastNum[0]) < 1 && Math.abs(doubleNum[1] - lastNum[1]) < 1) {

                // Field 7 becomes the fourth constructor argument, and fields 1 and 2 are combined
                // into the record's time text.
                Location location = new Location("", doubleNum[0], doubleNum[1], Double.parseDouble(constants[7]), DateUtils.formatDateTime(constants[1], constants[2]), 0);

                if (type == 0) {

                    if (location.getSpeed() > 0 && location.getAccuracy() <= 15) {
                        locationList.add(location);
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        latLngList.add(latLng);
                    }
                } else if (type == 1) {
                    locationList.add(location);
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    latLngList.add(latLng);
                }
                // This is updated for every point that passes the jump filter, even one that the
                // type 0 speed and accuracy check leaves out.
                lastNum = doubleNum;

            }

        }
        return latLngList;
    }
}

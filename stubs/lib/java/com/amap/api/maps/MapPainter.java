// Stand-in for the AMap 3D map SDK (served, but its map engine is native and Android-only):
// the camera arithmetic (Web Mercator, 256 px tiles) and the plain drawing of the map's lines,
// markers and my-location dot that stands in for the map tiles, used by the view and by screenshots.
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

final class MapPainter {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    private static final double TILE = 256;

    private MapPainter() {
    }

    /** 0..1 from west to east. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** 0..1 from north to south. */
    static double worldY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double worldY) {
        double n = Math.PI - 2 * Math.PI * worldY;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    static CameraPosition fitBounds(double south, double west, double north, double east,
                                    int width, int height, int padding, CameraPosition current) {
        double x1 = worldX(west);
        double x2 = worldX(east);
        double y1 = worldY(north);
        double y2 = worldY(south);
        LatLng center = new LatLng(latitudeOf((y1 + y2) / 2), (west + east) / 2);
        double w = width - 2 * padding > 0 ? width - 2 * padding : width;
        double h = height - 2 * padding > 0 ? height - 2 * padding : height;
        double zoomX = x2 - x1 > 0 ? log2(w / (TILE * (x2 - x1))) : MAX_ZOOM;
        double zoomY = y2 - y1 > 0 ? log2(h / (TILE * (y2 - y1))) : MAX_ZOOM;
        float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        return new CameraPosition(center, zoom, current.tilt, current.bearing);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /** Pixel place of point in a view of width x height looking through camera. */
    static float[] toScreen(LatLng point, CameraPosition camera, int width, int height) {
        // The camera's tilt and bearing are ignored here, while the AMap map tilts and rotates its
        // view by them; only target and zoom place a point.
        double scale = TILE * Math.pow(2, camera.zoom);
        float x = (float) ((worldX(point.longitude) - worldX(camera.target.longitude)) * scale + width / 2.0);
        float y = (float) ((worldY(point.latitude) - worldY(camera.target.latitude)) * scale + height / 2.0);
        return new float[]{x, y};
    }

    static void draw(Canvas canvas, int width, int height, CameraPosition camera, List<Polyline> polylines,
                     List<Marker> markers, android.location.Location myLocation) {
        // In place of the map tiles AMap draws, a flat background is painted and lines, markers
        // and the my-location dot go over it as plain shapes; a marker's icon is not drawn, each
        // marker being a red circle with a stroke toward its rotate angle.
        canvas.drawColor(0xFFF2EFE9);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline polyline : polylines) {
            List<LatLng> points = polyline.getPoints();
            if (points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] p = toScreen(points.get(i), camera, width, height);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, paint);
        }
        for (Marker marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(marker.getPosition(), camera, width, height);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(p[0], p[1], 14, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p[0], p[1], 14, paint);
            double angle = Math.toRadians(marker.getRotateAngle());
            canvas.drawLine(p[0], p[1], p[0] + (float) (Math.sin(angle) * 14), p[1] - (float) (Math.cos(angle) * 14), paint);
        }
        if (myLocation != null) {
            float[] p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), camera, width, height);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p[0], p[1], 10, paint);
        }
    }
}

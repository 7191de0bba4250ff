// Stand-in for the AMap location SDK (served, but its location service needs Android natives and the
// network): the straight-line distance between two points.
package com.amap.api.location;

public class CoordinateConverter {

    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * Great-circle distance in metres (haversine on a sphere of the mean earth radius). 0 when a
     * point is missing.
     */
    public static float calculateLineDistance(DPoint start, DPoint end) {
        if (start == null || end == null) {
            return 0f;
        }
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (EARTH_RADIUS * c);
    }
}

/*
 * Converts Baidu BD-09 coordinates to WGS-84 in two steps: BD-09 to GCJ-02 removes Baidu's extra
 * shift and rotation, then GCJ-02 to WGS-84 subtracts the GCJ offset. That offset is computed at
 * the GCJ point itself rather than the unknown WGS point, so the result is an approximation.
 * LatLng is a mutable pair in degrees.
 */
package net.ralrivel.alioth.utils;

/**
 * 坐标转换：百度BD-09 → 火星GCJ-02 → WGS-84
 */
public class JZLocationConverter {
    /**
     * X_PI scales degrees by 3000 for the small sine and cosine wobble terms in bd09ToGcj02.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /**
     * A and EE serve as the ellipsoid's semi-major axis in metres and squared eccentricity in the
     * radius formulas in gcj02ToWgs84.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static class LatLng {
        public double latitude;
        public double longitude;

        public LatLng() {
        }

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static LatLng bd09ToWgs84(LatLng bd) {
        return gcj02ToWgs84(bd09ToGcj02(bd));
    }

    private static LatLng bd09ToGcj02(LatLng bd) {
        // The constant shift is removed first, then the polar radius and angle are corrected by
        // small terms.
        double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // x held longitude and y latitude, so sin(theta) gives latitude and cos(theta) gives
        // longitude.
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    //火星坐标减去偏移量
    private static LatLng gcj02ToWgs84(LatLng gcj) {
        double lat = gcj.latitude, lng = gcj.longitude;
        // Offsets are evaluated relative to 105 degrees east, 35 degrees north and come back in
        // metres.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Converts metre offsets to degrees: latitude via the meridian radius A(1-EE)/magic^1.5,
        // longitude via the parallel radius A/sqrt(magic)*cos(lat).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        // Subtracting moves the GCJ-02 point back toward WGS-84.
        return new LatLng(lat - dLat, lng - dLng);
    }

    /**
     * Polynomial plus sine series giving the latitude offset in metres for degree offsets x, y
     * from the reference point.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Same form as transformLat, with its own coefficients, for the longitude offset.
     */
    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}

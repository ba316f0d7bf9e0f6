// Stand-in for Google Maps' GoogleMap (the Maps SDK renders through Play services on a device). It
// draws nothing: it keeps what the app adds (markers, polygons, circles, ground overlays, read back
// with getMarkers() etc.), the camera and the app's listeners. The camera works on a Web Mercator
// world of 256 dp tiles, the viewport being the map fragment's view (the display before layout);
// its target and zoom stay within the limits the app sets, and the move listener hears each change.
// performClick(LatLng) is a tap at a point handled as the map does: the topmost clickable circle or
// polygon holding the point gets the click, else the map click listener.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;

    private final Fragment fragment;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private LatLngBounds cameraTargetBounds;
    private float minZoom = 2, maxZoom = 21;
    private OnMapClickListener onMapClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnCircleClickListener onCircleClickListener;
    private OnCameraMoveListener onCameraMoveListener;

    GoogleMap(Fragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        return add(markers, new Marker(markers, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(polygons, new Polygon(polygons, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(circles, new Circle(options));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(groundOverlays, new GroundOverlay(groundOverlays, options));
    }

    private static <T> T add(List<T> list, T item) {
        list.add(item);
        return item;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        circles.clear();
        groundOverlays.clear();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public List<GroundOverlay> getGroundOverlays() {
        return groundOverlays;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            setCamera(update.target, update.zoom);
            return;
        }
        LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
        double dpWorld = 256 * metrics().density;
        double fitX = (update.width - 2.0 * update.padding) / (dpWorld * (x(ne.longitude) - x(sw.longitude)));
        double fitY = (update.height - 2.0 * update.padding) / (dpWorld * (y(sw.latitude) - y(ne.latitude)));
        LatLng center = new LatLng(latitude((y(sw.latitude) + y(ne.latitude)) / 2), (sw.longitude + ne.longitude) / 2);
        setCamera(center, (float) (Math.log(Math.min(fitX, fitY)) / Math.log(2)));
    }

    /**
     * Jumps at once and fires the move listener at most once, unlike the real GoogleMap, which
     * animates the camera over time and reports moves while it goes.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        View view = fragment.getView();
        boolean laidOut = view != null && view.getWidth() > 0;
        double scale = 256 * metrics().density * Math.pow(2, camera.zoom);
        double halfWidth = (laidOut ? view.getWidth() : metrics().widthPixels) / 2.0 / scale;
        double halfHeight = (laidOut ? view.getHeight() : metrics().heightPixels) / 2.0 / scale;
        double cx = x(camera.target.longitude), cy = y(camera.target.latitude);
        return new Projection(new VisibleRegion(new LatLngBounds(
                new LatLng(latitude(cy + halfHeight), (cx - halfWidth) * 360 - 180),
                new LatLng(latitude(cy - halfHeight), (cx + halfWidth) * 360 - 180))));
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
        setCamera(camera.target, camera.zoom);
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        setCamera(camera.target, camera.zoom);
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
        setCamera(camera.target, camera.zoom);
    }

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        onCircleClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void performClick(LatLng point) {
        Object hit = null;
        float top = Float.NEGATIVE_INFINITY;
        for (Circle circle : new ArrayList<>(circles)) {
            if (circle.isClickable() && circle.getZIndex() > top && SphericalUtil.computeDistanceBetween(point, circle.getCenter()) <= circle.getRadius()) {
                hit = circle;
                top = circle.getZIndex();
            }
        }
        for (Polygon polygon : new ArrayList<>(polygons)) {
            if (polygon.isClickable() && polygon.getZIndex() > top && PolyUtil.containsLocation(point, polygon.getPoints(), polygon.isGeodesic())) {
                hit = polygon;
                top = polygon.getZIndex();
            }
        }
        if (hit instanceof Circle && onCircleClickListener != null) {
            onCircleClickListener.onCircleClick((Circle) hit);
        } else if (hit instanceof Polygon && onPolygonClickListener != null) {
            onPolygonClickListener.onPolygonClick((Polygon) hit);
        } else if (hit == null && onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    private void setCamera(LatLng target, float zoom) {
        if (cameraTargetBounds != null) {
            LatLng sw = cameraTargetBounds.southwest, ne = cameraTargetBounds.northeast;
            target = new LatLng(Math.max(sw.latitude, Math.min(ne.latitude, target.latitude)), Math.max(sw.longitude, Math.min(ne.longitude, target.longitude)));
        }
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        if (!target.equals(camera.target) || zoom != camera.zoom) {
            camera = CameraPosition.fromLatLngZoom(target, zoom);
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
        }
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return 90 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }
}

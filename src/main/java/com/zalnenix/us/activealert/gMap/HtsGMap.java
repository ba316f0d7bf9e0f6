/*
 * Static helpers that draw onto a Google Map: camera framing from location bounds, polygon and
 * circle shapes tagged with their LocationModel, markers and rasterized vector icons, and a plan
 * image laid down as a ground overlay. A four-corner PointModel array describes the plan's
 * rectangle. gettingPointFromXY and gettingPointFromLatLng convert between fractional XY inside it
 * and LatLng, and drawPlan and moveCameraToCenter read the same corner indices. addWestToPlan
 * overwrites corners 2 and 3 of the shared static planBound in place, so every later reader of
 * planBound sees the new corners. initStaticGMap blanks the base map and locks the camera near the
 * plan.
 */
package com.zalnenix.us.activealert.gMap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import com.google.maps.android.geometry.Point;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.group.CircularRegion;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.group.PointModel;
import com.zalnenix.us.activealert.utils.Utils;

import java.util.ArrayList;

/** partial Google map Utility **/
public class HtsGMap {
    private static Activity context;
    /**
     * Corners 0 and 1 share a longitude and differ in latitude; corners 2 and 3 share the second
     * longitude, with corner 3 on corner 0's latitude and corner 2 on corner 1's. Corners 2 and 3
     * start at longitude 0 until addWestToPlan replaces them.
     */
    public static PointModel[] planBound = {
            new PointModel(53.1292, -41.6562),
            new PointModel(53.1220, -41.6562),
            new PointModel(53.1220, 0.0000),
            new PointModel(53.1292, 0.0000),};

    private GoogleMap googleMap;

    /**
     * Collects the northeast and southwest corners of every model that has map bounds into one
     * box. It limits the camera target to that box and fits the box to the screen with 20 px
     * padding. A null list does nothing. If no model has bounds, LatLngBounds.Builder.build throws
     * IllegalStateException because no points were included.
     */
    public static void getBoundsMap(GoogleMap googleMap, ArrayList<LocationModel> locationModels, Activity activity) {
        if (locationModels != null) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (LocationModel model : locationModels) {
                if (model.getMapBounds() != null) {
                    b.include(new LatLng(model.getMapBounds().getNortheast().getLatitude(), model.getMapBounds().getNortheast().getLongitude()));// Location 1
                    b.include(new LatLng(model.getMapBounds().getSouthwest().getLatitude(), model.getMapBounds().getSouthwest().getLongitude()));// Location 2
                }
            }

            LatLngBounds bounds = b.build();
            if (bounds != null) {
                Log.i("HtsGMap", "bounds");
                googleMap.setLatLngBoundsForCameraTarget(bounds);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // The width-and-height form of newLatLngBounds does not need the map view to be
                // laid out, so the full display size is read from the activity's window.
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 20));
            }
        }
    }

    /**
     * Single-model version of getBoundsMap with 10 px padding. locationModel must be non-null, and
     * a model without map bounds leaves the camera unchanged.
     */
    public static void moveCameraToSelectedLocation(GoogleMap googleMap, LocationModel locationModel, Activity activity) {
        if (locationModel.getMapBounds() != null) {
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(locationModel.getMapBounds().getNortheast().getLatitude(), locationModel.getMapBounds().getNortheast().getLongitude()))
                    .include(new LatLng(locationModel.getMapBounds().getSouthwest().getLatitude(), locationModel.getMapBounds().getSouthwest().getLongitude()))
                    .build();
            googleMap.setLatLngBoundsForCameraTarget(bounds);
            Log.i("HtsGMap ", "moveCameraToSelectedLocation**");

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 10));
        }
    }

    /**
     * The LatLngBounds constructor throws IllegalArgumentException when SW's latitude is above
     * NE's.
     */
    public static void setBounds(GoogleMap gmap, LatLng SW, LatLng NE) {
        gmap.setLatLngBoundsForCameraTarget(new LatLngBounds(SW, NE));
    }

    /**
     * Limits the camera target to latitudes 52–54 and longitudes −42 to −41, and zoom to 11–18.
     * MAP_TYPE_NONE hides the base tiles. The returned white polygon spans latitudes 50–56 and
     * longitudes −44 to −39, which covers the whole camera target box with margin.
     */
    public static Polygon initStaticGMap(GoogleMap gmap) {

        // Add bounds for the plan
        LatLng SW = new LatLng(52.0, -42.0);
        LatLng NE = new LatLng(54.0, -41.0);
        setBounds(gmap, SW, NE);

        // Set minimum and maximum zoom levels
        gmap.setMinZoomPreference(11);
        gmap.setMaxZoomPreference(18);
        gmap.setMapType(GoogleMap.MAP_TYPE_NONE);

        PolygonOptions polygonOptions = new PolygonOptions().geodesic(false).fillColor(Color.WHITE).strokeColor(Color.WHITE).clickable(false);
        polygonOptions.add(new LatLng(56.0, -44.0));
        polygonOptions.add(new LatLng(56.0, -39.0));
        polygonOptions.add(new LatLng(50.0, -39.0));
        polygonOptions.add(new LatLng(50.0, -44.0));

        return gmap.addPolygon(polygonOptions);
    }

    /**
     * Builds the polygon's stroke from the model's hex color and its fill from the same color with
     * alpha 4D via transparentColor. The model is set as the polygon's tag, so click handlers can
     * read it back. Color.parseColor throws IllegalArgumentException on an unparseable color
     * string.
     */
    public static void addShape(GoogleMap gMap, LocationModel locationModel, boolean clickable) {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        if (locationModel.getPolygon() != null) {
            ArrayList<PointModel> pointModels = locationModel.getPolygon().getBounds();
            // At least four points are required, so a null list, a triangle or fewer points draws
            // nothing.
            if (pointModels != null && pointModels.size() > 3) {
                PolygonOptions polygonOptions = new PolygonOptions()
                        .geodesic(false)
                        .strokeColor(Color.parseColor(locationModel.getPolygon().getColor()))
                        .strokeWidth(3)
                        .clickable(clickable)
                        .fillColor(Color.parseColor(transparentColor(locationModel.getPolygon().getColor())));
                for (int i = 0; i < pointModels.size(); i++) {
                    polygonOptions.add(new LatLng(pointModels.get(i).getLatitude(), pointModels.get(i).getLongitude()));
                    latLngList.add(new LatLng(pointModels.get(i).getLatitude(), pointModels.get(i).getLongitude()));
                }
                Polygon polygon = gMap.addPolygon(polygonOptions);
                polygon.setTag(locationModel);
            }
        }
    }

    /**
     * Draws a clickable circle from the region's center and its radius in meters. zIndex 1000 puts
     * it above the plan overlay, which drawPlan adds at zIndex 50. The tag is the model, which may
     * be null, while circularRegion must be non-null. A null showMarkerOnly throws
     * NullPointerException on unboxing.
     */
    public static Circle addCircleShape(GoogleMap gmap, LocationModel locationModel, CircularRegion circularRegion, Boolean showMarkerOnly) {
        if (locationModel != null) {
            Log.i("HTS-GMAP", "addCircleShape" + locationModel.getName());
        }
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(new LatLng(circularRegion.getCenter().getLatitude(), circularRegion.getCenter().getLongitude()));
        circleOptions.radius(circularRegion.getRadius());
        circleOptions.clickable(true);
        circleOptions.zIndex(1000);

        if (showMarkerOnly) {
            circleOptions.strokeColor(Color.RED);
            // ARGB value: alpha 0x30 (48 of 255, about 19% opaque) over pure red.
            circleOptions.fillColor(0x30FF0000);
            circleOptions.strokeWidth(2);
        } else {
            // Both colors are transparent and the stroke has width 0, but the circle stays
            // clickable, so it works as an invisible tap area.
            circleOptions.strokeColor(Color.TRANSPARENT);
            circleOptions.fillColor(Color.TRANSPARENT);
            circleOptions.strokeWidth(0);
        }
        Circle circle = gmap.addCircle(circleOptions);
        circle.setTag(locationModel);
        return circle;
    }

    public static void setMyLabel(String label, Activity activity) {
        Utils.findTextViewTitle(activity, label, R.color.white).setVisibility(View.VISIBLE);
    }

    // Prefixes the hex color with a 30% alpha
    private static String transparentColor(final String colorString) {
        // For "#FF0000" the split gives ["", "FF0000"], and the result is "#4DFF0000". Only a
        // six-digit #RRGGBB input yields a valid ARGB string. A string without '#' has no index 1
        // and throws ArrayIndexOutOfBoundsException.
        final String[] colorList = colorString.split("#");
        return "#" + "4D" + colorList[1];
    }

    public static BitmapDescriptor bitmapDescriptorFromVector(Context context, int resId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, resId);
        // A Drawable paints only inside its bounds, so the bounds are set to the intrinsic size
        // before drawing. Otherwise the bitmap would stay blank.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    //**** Convert latlng <=> XY

    public static double findWestCoordinate(double widthScr, double heightScr) {
        // Returns corner 0's longitude plus the latitude span (corner 1 minus corner 0) scaled by
        // an aspect factor. The factor is 0.5·w/h, or 1.5·h/w when that is below 1. For a
        // 1080×2160 screen: 0.25 < 1 gives 3.0, and −41.6562 + (53.1220 − 53.1292)·3 = −41.6778.
        // For 2160×1080 the factor is 1.0, giving −41.6634.
        double minLat = HtsGMap.planBound[0].getLatitude();
        double minLng = HtsGMap.planBound[0].getLongitude();
        double maxLat = HtsGMap.planBound[1].getLatitude();
        double aspectRatio = 0.5 * widthScr / heightScr;
        if (aspectRatio < 1) {
            aspectRatio = 1.5 * heightScr / widthScr;
        }
        return (minLng + (maxLat - minLat) * aspectRatio);
    }

    /**
     * Gives both new corners the same longitude. This lets gettingPointFromXY, which reads corner
     * 3's longitude, and gettingPointFromLatLng, which reads corner 2's, agree. Corner 2 takes the
     * first latitude argument and corner 3 the third.
     */
    public static PointModel[] addWestToPlan(double minLat, double minLng, double maxLat) {
        planBound[2] = new PointModel(minLat, minLng);
        planBound[3] = new PointModel(maxLat, minLng);
        return planBound;
    }

    /**
     * y = 0 maps to corner 0's latitude and y = 1 to corner 1's; x = 0 maps to corner 3's
     * longitude and x = 1 to corner 0's. With corners 2 and 3 at −41.6778, (0.5, 0.5) gives
     * latitude (53.1220 − 53.1292)·0.5 + 53.1292 = 53.1256 and longitude −41.6778 + 0.0108 =
     * −41.6670.
     */
    public static LatLng gettingPointFromXY(double xPoint, double yPoint, PointModel[] planBound) { // transform XY to LatLng
        Log.v("HTS-GMAP", "cond3" + planBound.length);
        double latitude = (planBound[1].getLatitude() - planBound[0].getLatitude()) * yPoint + planBound[0].getLatitude();
        double longitudeOffset = (planBound[3].getLongitude() - planBound[0].getLongitude()) * xPoint;
        double longitude = planBound[3].getLongitude() - longitudeOffset;
        return new LatLng(latitude, longitude);
    }

    /**
     * Inverse of gettingPointFromXY. minLat and maxLat hold the latitudes of corners 0
     * and 1; minLng and maxLng hold the longitudes of corners 0 and 2. Equal corner
     * latitudes or longitudes divide by zero and give infinite or NaN coordinates.
     */
    public static Point gettingPointFromLatLng(LatLng latlng, PointModel[] planBound) {  //transform LatLng to XY
        double minLat = planBound[0].getLatitude();
        double minLng = planBound[0].getLongitude();
        double maxLng = planBound[2].getLongitude();
        double maxLat = planBound[1].getLatitude();
        // x is measured from corner 2's longitude, so this inverts gettingPointFromXY only while
        // corners 2 and 3 share a longitude. Example: (−41.6778 + 41.6670) / (−41.6778 + 41.6562)
        // = 0.5.
        double xPoint = (maxLng - latlng.longitude) / (maxLng - minLng);
        double yPoint = (latlng.latitude - minLat) / (maxLat - minLat);
        return new Point(xPoint, yPoint);
    }

    /**
     * Corners 1 and 2 form the overlay's southwest point and corner 0 its northeast point. Corner
     * 1's latitude therefore must not exceed corner 0's, as with the defaults, or the LatLngBounds
     * constructor throws. The image spans from corner 2's longitude eastward to corner 0's.
     */
    public static GroundOverlay drawPlan(GoogleMap gMap, PointModel[] planBounds, Bitmap planBitmap) {
        double minLat = planBounds[0].getLatitude();
        double minLng = planBounds[0].getLongitude();
        double maxLng = planBounds[2].getLongitude();
        double maxLat = planBounds[1].getLatitude();
        LatLngBounds overlayLatLngBounds = new LatLngBounds(
                new LatLng(maxLat, maxLng),
                new LatLng(minLat, minLng));
        return gMap.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromBitmap(planBitmap))
                .zIndex(50)
                .clickable(false)
                .positionFromBounds(overlayLatLngBounds));
    }

    /**
     * Frames corners 0 and 2, the opposite corners of the plan, with 50 px padding. The builder
     * orders the two points, so either may be the northern one. maxLng and maxLat hold corner 2's
     * longitude and latitude and are passed back in latitude, longitude order.
     */
    public static void moveCameraToCenter(GoogleMap gMap,PointModel[] planData, Activity activity){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        double minLat = planData[0].getLatitude();
        double minLng = planData[0].getLongitude();
        double maxLng = planData[2].getLongitude();
        double maxLat = planData[2].getLatitude();
        // Unlike getBoundsMap, this only moves the camera and leaves any camera-target restriction
        // as it was.
        gMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                .include(new LatLng(minLat, minLng))
                .include(new LatLng(maxLat, maxLng)).
                        build(), width, height, 50));
    }

    /**
     * Anchor (0.5, 0.5) centers the icon on the position instead of the default bottom-center. The
     * marker can be dragged.
     */
    public static Marker addMarker(GoogleMap gMap, LatLng center, String title, BitmapDescriptor ic_location_logo) {
        return gMap.addMarker(new MarkerOptions()
                .draggable(true)
                .position(center)
                .title(title)
                .anchor(0.5f, 0.5f)
                .icon(ic_location_logo));
    }

    /**
     * Compares the status string with enum constant names. The red status and any unmatched status
     * both keep the threat icon rasterized first. A null status throws NullPointerException.
     */
    public static BitmapDescriptor getIconOfMarker(Activity activity, LocationModel locationModel) {
        BitmapDescriptor ic_location_logo = bitmapDescriptorFromVector(activity, R.drawable.ic_threat_alert_marker);
        if (locationModel.getCurrentStatus().equals(Utils.STATUS_LOCATION.showBlueAlert.toString())) {
            ic_location_logo = bitmapDescriptorFromVector(activity, R.drawable.ic_medical_alert_marker);
        } else if (locationModel.getCurrentStatus().equals(Utils.STATUS_LOCATION.showRedAlert.toString())) {
            ic_location_logo = bitmapDescriptorFromVector(activity, R.drawable.ic_threat_alert_marker);
        } else if (locationModel.getCurrentStatus().equals(Utils.STATUS_LOCATION.showYellowAlert.toString())) {
            ic_location_logo = bitmapDescriptorFromVector(activity, R.drawable.ic_yellow_alert_marker);
        } else if (locationModel.getCurrentStatus().equals(Utils.STATUS_LOCATION.showReunificationPlan.toString())) {
            ic_location_logo = bitmapDescriptorFromVector(activity, R.drawable.ic_white_alert_marker);
        }
        return ic_location_logo;
    }

    // use to calculate the center of Polygon

    public static LatLng getCenterOfPolygon(ArrayList<PointModel> polygons) {
        // Averages vertex latitudes and longitudes, so repeated vertices weigh more than others.
        // For (0,0), (0,2), (2,2), (2,0) the result is (1,1). An empty list gives 0/0, so NaN
        // coordinates.
        double[] xyCoordinate = new double[]{0, 0};
        for (int i = 0; i < polygons.size(); i++) {
            xyCoordinate[0] += polygons.get(i).getLatitude();
            xyCoordinate[1] += polygons.get(i).getLongitude();
        }
        double centroidX = xyCoordinate[0] / polygons.size();
        double centroidY = xyCoordinate[1] / polygons.size();
        return new LatLng(centroidX, centroidY);
    }

    /**
     * Uses the default red pin, which is not draggable, unlike markers from addMarker.
     */
    public static Marker addMarkerOfUserPosition(Location location, GoogleMap gMap){
        LatLng locationPosition = new LatLng(location.getLatitude(),location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(locationPosition);
        markerOptions.title("Current Position");
        markerOptions.icon(
                BitmapDescriptorFactory.defaultMarker(
                                                     BitmapDescriptorFactory.HUE_RED ));
        return gMap.addMarker(markerOptions);

    }


}

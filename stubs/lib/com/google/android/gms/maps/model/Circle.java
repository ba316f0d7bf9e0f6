// Stand-in for Google Maps' Circle (the Maps SDK needs Play services on a device): a circle the
// GoogleMap stand-in keeps until clear(); its tag is whatever the app sets.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;
    private Object tag;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public boolean isClickable() {
        return options.isClickable();
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}

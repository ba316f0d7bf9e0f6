// Stand-in for Google Maps' Polygon (the Maps SDK needs Play services on a device): a polygon the
// GoogleMap stand-in keeps until remove() or clear(); its tag is whatever the app sets.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<Polygon> map;
    private final PolygonOptions options;
    private Object tag;

    public Polygon(List<Polygon> map, PolygonOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public boolean isGeodesic() {
        return options.isGeodesic();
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

    public void remove() {
        map.remove(this);
    }
}

package com.zalnenix.us.activealert.api.alert;

/**
 * Type only: MapBoundsModel holds one, and no caller reads its fields, so it maps none.
 */
public class ZoomModel {
}

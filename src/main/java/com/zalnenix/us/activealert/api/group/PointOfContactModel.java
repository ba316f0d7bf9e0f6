package com.zalnenix.us.activealert.api.group;

/**
 * Type only: LocationModel holds one, and no caller reads its fields, so it maps none.
 */
public class PointOfContactModel {
}

// Stand-in for Play services' LocationSettingsResponse (the settings check needs Play services on
// a device): the success answer of a settings check; the app reads nothing from it.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
}

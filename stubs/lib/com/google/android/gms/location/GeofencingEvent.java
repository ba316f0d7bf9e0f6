// Stand-in for Play services' GeofencingEvent (geofencing needs Play services on a device): reads
// the transition the host put into the intent Play services would deliver. Extras:
//   "geofence_transition"  int, Geofence.GEOFENCE_TRANSITION_ENTER or _EXIT
//   "geofence_ids"         ArrayList<String> (putStringArrayListExtra), the triggering request ids
// Like the real one, fromIntent returns null for an intent without geofencing data.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent {
    private final int transition;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(int transition, List<String> requestIds) {
        this.transition = transition;
        for (String requestId : requestIds) {
            triggeringGeofences.add(new Geofence.Builder().setRequestId(requestId).build());
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (!intent.hasExtra("geofence_transition")) {
            return null;
        }
        ArrayList<String> requestIds = intent.getStringArrayListExtra("geofence_ids");
        return new GeofencingEvent(intent.getIntExtra("geofence_transition", -1), requestIds != null ? requestIds : new ArrayList<>());
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}

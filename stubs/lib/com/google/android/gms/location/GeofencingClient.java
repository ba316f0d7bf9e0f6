// Stand-in for Play services' GeofencingClient (geofencing needs Play services on a device): it
// keeps the geofences it is given, keyed by request id, with the PendingIntent they were added for
// (a new geofence replaces one of the same id); removing by PendingIntent drops those added for it.
// getGeofences() reads what is registered, getPendingIntent(id) what a transition fires. It watches
// no location itself: the host fires transitions (see GeofencingEvent). Tasks are the real ones.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeofencingClient {
    private static final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private static final Map<String, PendingIntent> intents = new LinkedHashMap<>();

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            geofences.put(geofence.getRequestId(), geofence);
            intents.put(geofence.getRequestId(), pendingIntent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        intents.entrySet().removeIf(entry -> entry.getValue().equals(pendingIntent));
        geofences.keySet().retainAll(intents.keySet());
        return Tasks.forResult(null);
    }

    public static Map<String, Geofence> getGeofences() {
        return geofences;
    }

    /** The PendingIntent a geofence was added for, the one Play services fires on its transitions. */
    public static PendingIntent getPendingIntent(String requestId) {
        return intents.get(requestId);
    }
}

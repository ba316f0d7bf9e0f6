// Stand-in for Play services' SettingsClient (the settings check needs Play services on a device):
// every check answers success through a real Task, as on a device whose settings already suit the
// request.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(new LocationSettingsResponse());
    }
}

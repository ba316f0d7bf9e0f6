// Stand-in for Firebase's InstanceIdResult (the push registration server): the app instance's token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}

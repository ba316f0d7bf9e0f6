/*
 * Shared values used across the app: three int codes and a session period, alert category labels
 * in capitalised and lowercase forms, string keys for JSON and message data, cloud connection
 * settings, and location permission values. Every field is static, and most String fields are not
 * final, so any code can reassign them at runtime.
 */
package com.zalnenix.us.activealert.utils.constants;

public class Constant {
    /**
     * The three codes are distinct ints (123, 124, 125); keep them unique if one is added, so
     * handlers can tell them apart.
     */
    public final static int CHECK_NEW_LOCATION = 125;
    public final static int SHOW_LOCATION = 123;
    public final static int REFRESH_TOKEN = 124;
    /**
     * Evaluates to 9000; the unit is set by whoever reads it, not here.
     */
    public final static int KEEP_SESSION_PERIOD = 60 * 150;
    /**
     * Not final, so a reassignment anywhere changes the label for every later reader in the
     * process.
     */
    public static String assistanceMaj = "Assistance";
    public static String medicalMaj = "Medical";
    public static String reunificationMaj = "Reunification";
    public static String activeThreat = "Active Threat";

    public static String threat = "threat";
    public static String medical = "medical";
    public static String assistance = "assistance";
    public static String eliminated = "eliminated";
    public static String update = "update";
    public static String reunification = "reunification";
    public static String threatEliminated = "Threat Eliminated";

    public static String HAS_LOCATIONS = "hasLocations";

    public static String KEY_STATUS = "status";
    public static String KEY_SUCCESS = "success";
    public static String KEY_ERROR = "error";
    public static String KEY_MESSAGE = "message";
    /**
     * This value is "cust_idSession", while SessionManager.KEY_ID_SESSION is "idSession"; the two
     * same-named constants address different data and are not interchangeable.
     */
    public static String KEY_ID_SESSION = "cust_idSession";
    public static String KEY_RESULT = "result";
    public static String KEY_CODE = "code";
    public static String KEY_PWD = "pwd";
    public static String KEY_EMAIL = "email";

    public static String fcmMessage = "fcmMessage";
    /**
     * Same string as SessionManager.CATAPUSH_MESSAGE, so a key read through either name matches.
     */
    public static String catapushMessage = "catapushMessage";
    public static String idLocation = "idLocation";
    public static String idsLocation = "idsLocation";
    public static String alert = "alert";
    public static String category = "category";
    public static String title = "title";

    // Amazon Web Service connection
    public final static String COGNITO_POOL_ID = "us-east-1:YOUR_IDENTITY_POOL_ID";
    public final static String END_POINT = "YOUR_ENDPOINT_ID-ats.iot.us-east-1.amazonaws.com";

    // Permission Location
    public static String PERMISSION_LOCATION_NEVER = "never";
    public static String PERMISSION_LOCATION_ONLY_INSIDE_LOCATION = "only_when_user_is_inside_location";
}

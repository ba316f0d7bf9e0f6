/*
 * Typed storage over one private SharedPreferences file: each method reads or writes a single key,
 * and objects such as the user profile, the selected location, the last device position and the
 * location lists are turned into Gson JSON strings on save and parsed back on read. All writes go
 * through the one Editor made in the constructor, and each saver finishes with a synchronous
 * commit. Readers return null, false or 0 when a key is absent, except test mode, which reads as
 * true. Changing any key string orphans values already stored under the old string.
 */
package com.zalnenix.us.activealert.utils.data.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.user.UserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SessionManager {
    // Shared Preferences
    public SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared pref file name
    private static final String PREF_NAME = "HTSProject";
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String NEW_PWD_CHANGED = "newPassword";
    public static final String PWD_CHANGED = "pwdChanged";
    public static final String LOGOUT = "logout";

    public static final String IS_FROM_MENU = "is_from_menu";
    public static final String IS_FROM_REFRESH = "is_from_refresh";
    public static final String IS_FROM_IMAGE = "is_from_image";
    public static final String IS_PERMISSION_OK = "is_permission_ok";

    // Location
    public static final String LOCATIONS_LIST = "locationList";
    /**
     * LOCATIONS_LIST holds full LocationModel objects; IN_LOCATIONS_LIST holds only String ids,
     * and the two are saved and cleared separately.
     */
    public static final String IN_LOCATIONS_LIST = "inlocationList";
    public final static String HAS_GROUP = "hasGroup";
    public final static String ACCESS_CODE_GROUP = "accessCodeGroup";
    public final static String SELECTED_LOCATION = "selectedLocation";

    public static final String IS_DND = "is_dnd";
    public static final String IS_PERMISSION = "is_permission";
    public static final String URL_PLAN = "urlPlan";
    public static final String IS_FOREGROUND = "isforground";

    /**
     * This is "idSession", unlike Constant.KEY_ID_SESSION ("cust_idSession").
     */
    public static final String KEY_ID_SESSION = "idSession";
    public static final String KEY_ID_PLAY_SESSION = "sessionPlayId";

    public static final String TEST_MODE = "testMode";

    public static final String USER_UUID = "uuid";
    public static final String FCM_TOKEN = "token";
    public static final String ID_LOCATION = "idLocation";
    /**
     * The stored key is spelled "UPDATE_LOCACTION_VALUE"; correcting the spelling would make
     * existing values unreadable.
     */
    public static final String UPDATE_LOCATION_VALUE = "UPDATE_LOCACTION_VALUE";
    public static final String LAST_POSITION = "lasted_pos";
    public static final String AWS_IDENTITY_POOL_ID = "awsIdentifyPoolId";
    public static final String AWS_ENDPOINT = "awsEndPoint";
    public static final String AWS_REGION = "awsRegion";

    public static final String DATADOG_KEY = "datadogKey";
    public static final String GMS_KEY = "gmsKey";
    public static final String KEY_LANGUAGE = "language";
    public static final String IS_REUNIFICATION = "is_reunification";

    public static final String PROFILE_USER = "profile";
    public static final String CATAPUSH_MESSAGE = "catapushMessage";
    public static final String STRING = "STRING";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Android returns the same preferences file for the same name in one process, so every
        // SessionManager instance sees the same data.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // This one Editor serves every method; a commit writes all changes pending on it,
        // including any queued earlier without a commit.
        editor = pref.edit();
    }

    /**
     * A null user becomes the JSON text "null", which getProfileUser then parses back to null.
     */
    public void saveProfileUser(UserModel user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);

        if (pref.contains(PROFILE_USER)) editor.remove(PROFILE_USER);
        editor.putString(PROFILE_USER, json);
        // commit writes to disk on the calling thread before returning; its boolean result is
        // ignored.
        editor.commit();
    }

    public void clearProfileUser() {
        editor.remove(PROFILE_USER).commit();
    }

    /**
     * Returns null when no profile has been saved, or after clearProfileUser or clearAllData.
     */
    public UserModel getProfileUser() {
        Gson gson = new Gson();
        if (pref.contains(PROFILE_USER)) {
            String json = pref.getString(PROFILE_USER, null);
            // Malformed stored JSON makes Gson throw here instead of returning null.
            return gson.fromJson(json, UserModel.class);
        }

        return null;
    }

    /**
     * Tests only that the key exists, not its value. savePwdChanged always stores true, so only
     * deletePwdChanged or clearAllData make this false again.
     */
    public boolean pwdChanged() {
        if (pref.contains(PWD_CHANGED)) {
            return true;
        }
        return false;
    }

    public void savePwdChanged() {
        editor.putBoolean(PWD_CHANGED, true);
        // commit changes
        editor.commit();
    }

    /**
     * Stored under SELECTED_LOCATION, apart from the ID_LOCATION string; this class never keeps
     * the two in step.
     */
    public void saveSelectedLocation(LocationModel location) {
        Gson gson = new Gson();
        String json = gson.toJson(location);
        editor.putString(SELECTED_LOCATION, json);

        // commit changes
        editor.commit();
    }

    /**
     * Each call parses a new object, so changes made to it are not kept until it is passed to
     * saveSelectedLocation again.
     */
    public LocationModel getSelectedLocation() {
        Gson gson = new Gson();
        if (pref.contains(SELECTED_LOCATION)) {
            String json = pref.getString(SELECTED_LOCATION, null);
            return gson.fromJson(json, LocationModel.class);
        }
        return null;
    }

    public boolean getIsForeground() {
        return pref.getBoolean(IS_FOREGROUND, false);
    }

    public void saveIsForeground(boolean value) {
        editor.putBoolean(IS_FOREGROUND, value);
        editor.commit();
    }

    public void saveNewPwd(String pwd) {
        editor.putString(NEW_PWD_CHANGED, pwd);
        // commit changes
        editor.commit();
    }

    /**
     * The contains check gives the same result as the null default alone: null when never saved.
     */
    public String getNewPwd() {
        if (pref.contains(NEW_PWD_CHANGED)) {
            return pref.getString(NEW_PWD_CHANGED, null);
        }
        return null;
    }

    public void deletePwdChanged() {
        // When the key is absent nothing is committed, so unrelated pending editor changes stay
        // unwritten.
        if (pref.contains(PWD_CHANGED)) {
            editor.remove(PWD_CHANGED);
            // commit changes
            editor.commit();
        }
    }

    /**
     * Absent reads as false, the same as an explicit saveLogout(false).
     */
    public boolean isLogout() {
        if (pref.contains(LOGOUT)) {
            return pref.getBoolean(LOGOUT, false);
        }
        return false;
    }

    /**
     * The Location is written by Gson reflection under LAST_POSITION, and getLocationPosition
     * rebuilds a new Location the same way.
     */
    public void saveLocationPosition(Location location) {
        Gson gson = new Gson();
        String json = gson.toJson(location);
        editor.putString(LAST_POSITION, json);

        // commit changes
        editor.commit();
    }

    public Location getLocationPosition() {
        Gson gson = new Gson();
        if (pref.contains(LAST_POSITION)) {
            String json = pref.getString(LAST_POSITION, null);
            return gson.fromJson(json, Location.class);
        }
        return null;
    }

    public void saveLogout(boolean logout) {
        // Storing logout value
        editor.putBoolean(LOGOUT, logout);

        // commit changes
        editor.commit();
    }

    /**
     * Removes every key in the file, including UUID, FCM token, cloud settings and test mode,
     * which then reads true again.
     */
    public void clearAllData() {
        // Android applies clear before any puts pending on the same editor, whatever order they
        // were made in.
        editor.clear();
        editor.commit();
    }

    /**
     * Stored under ACCESS_CODE_GROUP; other code can read it through the public pref field with
     * that key.
     */
    public void saveAccessCodeGroup(String code) {
        editor.putString(ACCESS_CODE_GROUP, code);
        editor.commit();
    }

    public void saveLocationsList(ArrayList<LocationModel> locations) {
        Gson gson = new Gson();
        String json = gson.toJson(locations);
        editor.putString(LOCATIONS_LIST, json);
        editor.commit();
    }

    public ArrayList<LocationModel> getLocations() {
        // The TypeToken keeps the generic element type, which Gson needs to build LocationModel
        // entries instead of plain maps.
        Type type = new TypeToken<ArrayList<LocationModel>>() {}.getType();
        Gson gson = new Gson();
        ArrayList<LocationModel> arrayList = null;
        if (pref.contains(LOCATIONS_LIST)) {
            String json = pref.getString(LOCATIONS_LIST, null);
            arrayList = gson.fromJson(json, type);
        }

        // Null when nothing was saved; a saved empty list comes back as an empty list, not null.
        return arrayList;
    }

    public void clearLocationList() {
        editor.remove(LOCATIONS_LIST).commit();
    }

    public void clearLocationInList() {
        editor.remove(IN_LOCATIONS_LIST).commit();
    }

    public void saveInLocations(ArrayList<String> inLocations) {
        Gson gson = new Gson();
        String inLocationJson = gson.toJson(inLocations);
        if (pref.contains(IN_LOCATIONS_LIST)) editor.remove(IN_LOCATIONS_LIST);
        editor.putString(IN_LOCATIONS_LIST, inLocationJson);
        editor.commit();
    }

    /**
     * Returns null when the key is absent, so callers must handle null as well as empty.
     */
    public ArrayList<String> getInLocations() {
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        Gson gson = new Gson();
        ArrayList<String> arrayList = null;
        if (pref.contains(IN_LOCATIONS_LIST)) {
            String json = pref.getString(IN_LOCATIONS_LIST, null);
            arrayList = gson.fromJson(json, type);
        }

        return arrayList;
    }

    /**
     * Returns the stored list minus the first entry equal to locationId but does not save it; call
     * saveInLocations with the result to persist. Example: stored ["a","b","a"], removing "a"
     * returns ["b","a"], while the stored value stays ["a","b","a"].
     */
    public ArrayList<String> removeItemFromInLocation(String locationId) {
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        Gson gson = new Gson();
        ArrayList<String> arrayList = null;
        if (pref.contains(IN_LOCATIONS_LIST)) {
            String json = pref.getString(IN_LOCATIONS_LIST, null);
            arrayList = gson.fromJson(json, type);
            // A String argument selects remove(Object), which compares by equals, not remove(int)
            // by position.
            arrayList.remove(locationId);
        }
        return arrayList;
    }

    /**
     * Stored as the raw string, not JSON, so getCatapushMessage returns exactly what was passed
     * in.
     */
    public void saveCatapushMessage(String message) {
        editor.putString(CATAPUSH_MESSAGE, message);
        editor.commit();
    }

    public String getCatapushMessage() {
        Gson gson = new Gson();
        if (pref.contains(CATAPUSH_MESSAGE)) {
            return pref.getString(CATAPUSH_MESSAGE, null);
        }

        return null;
    }

    public void saveUUID(String uuid) {
        editor.putString(USER_UUID, uuid);
        editor.commit();
    }

    /**
     * Null until saveUUID is called, and again after clearAllData.
     */
    public String getUUID() {
        return pref.getString(USER_UUID, null);
    }

    public void saveFCMToken(String fcmToken) {
        editor.putString(FCM_TOKEN, fcmToken);
        editor.commit();
    }

    public String getFCMToken() {
        return pref.getString(FCM_TOKEN, null);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException; use
     * setTestModeStateToNull to remove the value.
     */
    public void saveTestModeState(Boolean bTestMode) {
        editor.putBoolean(TEST_MODE, bTestMode);
        editor.commit();
    }

    public void setTestModeStateToNull() {
        editor.remove(TEST_MODE);
        editor.commit();
    }

    /**
     * An absent key reads as true, so setTestModeStateToNull and clearAllData both leave test mode
     * on.
     */
    public boolean getTestModeState() {
        return pref.getBoolean(TEST_MODE, true);
    }

    public void saveGmsKey(String key) {
        editor.putString(GMS_KEY, key);
        editor.commit();
    }

    public String getGmsKey() {
        return pref.getString(GMS_KEY, null);
    }

    public void saveDatadogKey(String key) {
        editor.putString(DATADOG_KEY, key);
        editor.commit();
    }

    public String getDatadogKey() {
        return pref.getString(DATADOG_KEY, null);
    }

    /**
     * These three cloud settings are separate from Constant.COGNITO_POOL_ID and
     * Constant.END_POINT; this class never copies between them.
     */
    public void saveAwsIdentifyPoolId(String identifyId) {
        editor.putString(AWS_IDENTITY_POOL_ID, identifyId);
        editor.commit();
    }

    public String getAwsIdentifyPoolId() {
        return pref.getString(AWS_IDENTITY_POOL_ID, null);
    }

    public void saveAwsEndPoint(String endPoint) {
        editor.putString(AWS_ENDPOINT, endPoint);
        editor.commit();
    }

    public String getAwsEndPoint() {
        return pref.getString(AWS_ENDPOINT, null);
    }

    public void saveAwsRegion(String region) {
        editor.putString(AWS_REGION, region);
        editor.commit();
    }

    public String getAwsRegion() {
        return pref.getString(AWS_REGION, null);
    }


    public String getSelectedLocationId() {
        return pref.getString(ID_LOCATION, null);
    }

    /**
     * Writes only the id under ID_LOCATION; the JSON object under SELECTED_LOCATION is left as it
     * was.
     */
    public void saveSelectedLocationId(String locationId) {
        editor.putString(ID_LOCATION, locationId);
        editor.commit();
    }

    /**
     * Removes only the id; getSelectedLocation still returns the saved object.
     */
    public void clearSelectedLocationId() {
        editor.remove(ID_LOCATION).commit();
    }

    public void saveFailedUpdateLocation(int value) {
        editor.putInt(UPDATE_LOCATION_VALUE, value);
        editor.commit();
    }

    /**
     * Reads 0 when nothing has been saved.
     */
    public int getFailedUpdateLocation() {
        return pref.getInt(UPDATE_LOCATION_VALUE, 0);
    }

    /**
     * Removes the URL_PLAN key; reads of it with a null default then return null.
     */
    public void removeUrlPlan() {
        editor.remove(URL_PLAN);
        editor.commit();
    }

    /**
     * A single general slot under the key "STRING"; each save replaces the previous value.
     */
    public void saveString(String value) {
        editor.putString(STRING, value);
        editor.commit();
    }

    public String getString() {
        return pref.getString(STRING, null);
    }

    // Do Not disturb
    public void saveDND(boolean value) {
        editor.putBoolean(IS_DND, value);
        editor.commit();
    }

    /**
     * The primitive is boxed, so this never returns null; an absent key reads false.
     */
    public Boolean getDND() {
        return pref.getBoolean(IS_DND, false);
    }

    public void savePermission(boolean value) {
        editor.putBoolean(IS_PERMISSION, value);
        editor.commit();
    }

    public Boolean getPermission() {
        return pref.getBoolean(IS_PERMISSION, false);
    }

    /**
     * After removal getDND reads false, the same as saveDND(false).
     */
    public void clearDND() {
        editor.remove(IS_DND).commit();
    }

    public void saveIsFromMenu(boolean value) {
        editor.putBoolean(IS_FROM_MENU, value);
        editor.commit();
    }

    public Boolean getIsFromMenu() {
        return pref.getBoolean(IS_FROM_MENU, false);
    }

    public void saveIsFromRefresh(boolean value) {
        editor.putBoolean(IS_FROM_REFRESH, value);
        editor.commit();
    }

    public Boolean getFromRefresh() {
        return pref.getBoolean(IS_FROM_REFRESH, false);
    }

    public void saveIsFromImage(boolean value) {
        editor.putBoolean(IS_FROM_IMAGE, value);
        editor.commit();
    }

    public Boolean getIsFromImage() {
        return pref.getBoolean(IS_FROM_IMAGE, false);
    }

    public void saveIsPermissionGranted(boolean value) {
        editor.putBoolean(IS_PERMISSION_OK, value);
        editor.commit();
    }

    /**
     * Separate from IS_PERMISSION used by getPermission; the two flags are stored and cleared
     * independently.
     */
    public Boolean getIsPermissionGranted() {
        return pref.getBoolean(IS_PERMISSION_OK, false);
    }

    /**
     * Only IS_PERMISSION_OK is removed; IS_PERMISSION keeps its value.
     */
    public void clearPermission() {
        editor.remove(IS_PERMISSION_OK).commit();
    }
}

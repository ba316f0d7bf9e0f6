/*
 * Carries the user from the server's login answer to the saved profile. SessionManager stores the
 * profile. After an automatic login, the geofence service copies the saved email and password onto
 * the fresh answer through the setters and then saves it.
 */
package com.zalnenix.us.activealert.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. The server fills the session id and permissions at login; the app keeps
 * email and password in the saved copy to log in again.
 */
public class UserModel {

    /**
     * Stays null until the server's answer fills it; the other services send this value as the
     * session id on their requests.
     */
    @SerializedName("idSession")
    @Expose
    private String idSession;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Kept so the geofence service can log in again with getEmail and getPassword when the session
     * has expired.
     */
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * HtsNavigationActivity reads these flags to show or hide drawer items.
     */
    @SerializedName("permissions")
    @Expose
    private PermissionsModel permissions;

    /**
     * This is the login form's shape: only email and password are set, and every other field is
     * null.
     */
    public UserModel(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public UserModel(String firstName, String lastName, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    /**
     * Runs the three-argument constructor first, then adds the password.
     */
    public UserModel(String firstName, String lastName, String email, String password) {
        this(firstName, lastName, email);
        this.password = password;
    }

    public String getIdSession() {
        return idSession;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public PermissionsModel getPermissions() {
        return permissions;
    }

    public void setPermissions(PermissionsModel permissions) {
        this.permissions = permissions;
    }
}

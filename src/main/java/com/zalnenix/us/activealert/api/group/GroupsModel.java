/*
 * Gson maps a reply's groupList array to groupsList and its listGroupUsers array to
 * groupUsersList; getListGroup and both GetListGroupOfOrganizationByIdLocation calls parse into
 * it.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupsModel {

    /**
     * A key missing from the JSON leaves its list null, and the getters return the stored list
     * itself.
     */
    @SerializedName("groupList")
    @Expose
    private ArrayList<GroupModel> groupsList;
    @SerializedName("listGroupUsers")
    @Expose
    private ArrayList<GroupProfile> groupUsersList;

    public ArrayList<GroupModel> getGroupsList() {
        return groupsList;
    }

    public void setGroupsList(ArrayList<GroupModel> groupsList) {
        this.groupsList = groupsList;
    }

    public ArrayList<GroupProfile> getGroupUsersList() {
        return groupUsersList;
    }

    public void setGroupUsersList(ArrayList<GroupProfile> groupUsersList) {
        this.groupUsersList = groupUsersList;
    }
}

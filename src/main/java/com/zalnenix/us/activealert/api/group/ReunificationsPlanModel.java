/*
 * Wraps the JSON array under "reunificationPlanList" into a list of ReunificationPlanModel; the
 * list is null when the key is missing and is handed out by reference, not copied.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReunificationsPlanModel {

    @SerializedName("reunificationPlanList")
    @Expose
    private ArrayList<ReunificationPlanModel> reunificationPlanModelList;

    public ArrayList<ReunificationPlanModel> getReunificationPlanModelList() {
        return reunificationPlanModelList;
    }

    public void setReunificationPlanModelList(ArrayList<ReunificationPlanModel> reunificationPlanModelList) {
        this.reunificationPlanModelList = reunificationPlanModelList;
    }


}

/*
 * Keeps the settings screen's group list in a LiveData created by the constructor, which
 * setGroupList fills with setValue on the main thread.
 */
package com.zalnenix.us.activealert.viewModels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalnenix.us.activealert.api.group.GroupModel;

import java.util.ArrayList;

public class SettingsViewModel extends ViewModel {


    private MutableLiveData<ArrayList<GroupModel>> groupsList;

    public SettingsViewModel() {
        groupsList = new MutableLiveData<>();
    }


    public MutableLiveData<ArrayList<GroupModel>> getGroupList() {
        return groupsList;
    }

    /**
     * Replaces the whole list rather than adding to it, so pass the full response each time.
     */
    public void setGroupList(ArrayList<GroupModel> groupListResponse) {
        groupsList.setValue(groupListResponse);
    }
}

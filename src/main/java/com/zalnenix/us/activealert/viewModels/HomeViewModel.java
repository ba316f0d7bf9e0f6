/*
 * Holds the home screen's state as LiveData: alert type, whether any locations exist, the chosen
 * location, a new alert position and the list of locations. Setters publish with setValue, so they
 * must run on the main thread, and observers of the matching getter receive each value. The init
 * methods and setIsIn swap in a new LiveData object, so observers must fetch the getter again
 * afterwards.
 */
package com.zalnenix.us.activealert.viewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;
import com.zalnenix.us.activealert.api.group.LocationModel;

import java.util.ArrayList;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText = new MutableLiveData<>();
    private MutableLiveData<Integer> typeOfAlert = new MutableLiveData<>();
    private MutableLiveData<Boolean> isIn = new MutableLiveData<>();
    private MutableLiveData<HasLocations> hasLocations = new MutableLiveData<>();
    private MutableLiveData<LocationModel> selectedLocation = new MutableLiveData<>();
    private MutableLiveData<LatLng> newLocationAlert = new MutableLiveData<>();
    private MutableLiveData<ArrayList<LocationModel>> locationsList = new MutableLiveData<>();

    public LiveData<String> getText() {
        return mText;
    }

    public LiveData<Integer> getTypeOfAlert() {
        return typeOfAlert;
    }

    public void setTypeOfAlert(Integer type) {
        this.typeOfAlert.setValue(type);
    }

    /**
     * Replaces the holder instead of clearing it. Observers still attached to the old object get
     * no later values from setTypeOfAlert.
     */
    public void initTypeAlert(){
        this.typeOfAlert = new MutableLiveData<>();
    }

    public enum HasLocations{
        NOLOCATIONS,
        LOCATIONS
    }

    public MutableLiveData<HasLocations> getHasLocations() {
        return hasLocations;
    }

    /**
     * Turns the boolean into the enum: true gives LOCATIONS, false gives NOLOCATIONS.
     */
    public void setHasLocations(boolean value) {

        if(value) hasLocations.setValue(HasLocations.LOCATIONS);
        else hasLocations.setValue(HasLocations.NOLOCATIONS);

    }

    public void setSelectedLocation(LocationModel location) {
        selectedLocation.setValue(location);
    }

    public MutableLiveData<LocationModel> getSelectedLocation(){
        return selectedLocation;
    }

    public void initSelectedLocation(){
        this.selectedLocation = new MutableLiveData<>();
        // Logs null, because the holder was just created and has no value yet.
        Log.i("SELECTEDLOCATION ", "INIT "+selectedLocation.getValue());
    }


    public MutableLiveData<ArrayList<LocationModel>> getLocationsList(){
        return locationsList;
    }

    public void setLocationsList(ArrayList<LocationModel> locationsListResponse) {
        locationsList.setValue(locationsListResponse);
    }

    public void updatePositionAlert(LatLng position){
        newLocationAlert.setValue(position);
        System.out.println("newLocationAlert " + newLocationAlert.getValue());
    }

    public MutableLiveData<LatLng> getPositionAlert(){
        return newLocationAlert;
    }


    public MutableLiveData<Boolean> getIsIn() {
        return isIn;
    }

    /**
     * Stores the caller's LiveData object instead of setting a value, so later getIsIn calls
     * return that object.
     */
    public void setIsIn(MutableLiveData<Boolean> isIn) {
        this.isIn = isIn;
    }
}

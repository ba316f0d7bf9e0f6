/*
 * Sends alert start and stop requests through an IAlertApi built from the shared Retrofit client,
 * and hands each outcome back to the screen that asked. Both calls run the request on the io
 * scheduler, deliver on the Android main thread, then apply ApiUtils.applySchedulers(context,
 * true) before subscribing. stopAlert sends both result and error to a DetailsAlertFragment.
 * startAlert sends its result to a CreateAlertFragment and its error to the hosting
 * HtsNavigationActivity.
 */
package com.zalnenix.us.activealert.api.alert;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.api.APIClient;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.fragments.CreateAlertFragment;
import com.zalnenix.us.activealert.fragments.DetailsAlertFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AlertService {
    private final IAlertApi alertApi;
    /**
     * Kept for ApiUtils.applySchedulers in both calls and, in startAlert, as the error handler, so
     * it must be an HtsNavigationActivity there.
     */
    private final Activity context;

    public AlertService(Activity context) {

        alertApi = APIClient.getRetrofitClient().create(IAlertApi.class);
        this.context = context;
    }



    /**
     * The fragment passed in must be a DetailsAlertFragment; otherwise the cast throws
     * ClassCastException while the subscribe arguments are built, before subscribe is called.
     */
    public void stopAlert(String idSession, String idAlert, Fragment fragment) {
        alertApi.stopAlert(idSession, idAlert)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, true))
                .subscribe(((DetailsAlertFragment) fragment)::handleResults
                        , ((DetailsAlertFragment) fragment)::handleError);

    }

    /**
     * Needs a CreateAlertFragment and an HtsNavigationActivity context; either wrong type throws
     * ClassCastException before subscribe runs.
     */
    public void startAlert(String idSession, String idLocation, String alertType, String alertSubType, String floorId, Fragment fragment) {
        alertApi.startAlert(idSession, idLocation, alertType, alertSubType, floorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, true))
                .subscribe(((CreateAlertFragment) fragment)::handleResultsStartAlert
                        , ((HtsNavigationActivity) context)::handleError);

    }



}

package com.zalnenix.us.activealert.api.group;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalnenix.us.activealert.activities.AccessCodeActivity;
import com.zalnenix.us.activealert.activities.DocList;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.SettingsPrefActivity;
import com.zalnenix.us.activealert.activities.SignInActivity;
import com.zalnenix.us.activealert.activities.SplashScreenActivity;
import com.zalnenix.us.activealert.api.APIClient;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.fragments.CreateAlertFragment;
import com.zalnenix.us.activealert.fragments.DetailsAlertFragment;
import com.zalnenix.us.activealert.fragments.HomeFragment;
import com.zalnenix.us.activealert.fragments.LocationInfo;
import com.zalnenix.us.activealert.fragments.SeeSthgSaySthg;
import com.zalnenix.us.activealert.fragments.SendMessageFragment;
import com.zalnenix.us.activealert.geofencing.GeofenceTransitionsJobIntentService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import static com.zalnenix.us.activealert.api.ApiUtils.applySchedulers;
import static com.zalnenix.us.activealert.api.ApiUtils.applySchedulersAndExtractData;
import static com.zalnenix.us.activealert.api.ApiUtils.applySchedulersGeofencing;

public class GroupService {

    /**
     * Each GroupService instance creates its own Retrofit proxy from the shared APIClient client
     * at construction time, before any constructor body runs; every request below goes through it.
     */
    private final IGroupApi groupApi = APIClient.getRetrofitClient().create(IGroupApi.class);
    /**
     * Set only by the Activity constructor; methods such as joinGroup cast it to reach their
     * handlers, and it is the argument handed to the ApiUtils transformers.
     */
    private Activity context;
    /**
     * Set only by the Context constructor; the geofencing paths cast it to
     * GeofenceTransitionsJobIntentService for their callbacks.
     */
    private Context ctxt;
    private Fragment fragment;

    /**
     * Overload resolution picks this constructor for any argument whose static type is Activity,
     * leaving ctxt null, so the ctxt branches below never match for such an instance.
     */
    public GroupService(Activity context){
        this.context = context;
    }
    /**
     * Leaves context null, so only the ctxt branches and methods that take callbacks from
     * elsewhere apply to an instance built this way.
     */
    public GroupService(Context context){
        this.ctxt = context;
    }

    /**
     * Leaves both context and ctxt null; callbacks then resolve only for methods that take them
     * from a Fragment argument or, like refreshMobileDevice, from static ApiUtils handlers.
     */
    public GroupService(){}

    /**
     * context must be an AccessCodeActivity. This passes true to applySchedulers, as leaveGroup,
     * sendMessage, sendS4Report and stopReunificationPlan also do; the other applySchedulers
     * callers pass false.
     */
    public void joinGroup(String idSession, String accessCode) {
        // subscribeOn moves the network call off the main thread, and observeOn switches delivery
        // back so the Activity and Fragment handlers can update views.
        groupApi.joinGroup(idSession, accessCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context, true))
                .subscribe((((AccessCodeActivity) context)::handleResults),
                        (((AccessCodeActivity) context)::handleError)
                );
    }

    /**
     * context must be a SettingsPrefActivity, whose handleResultLeaveGroup receives the outcome.
     */
    public void leaveGroup(String idSession, ArrayList<String> listGroupUserIds) {
        groupApi.leaveGroup(idSession, listGroupUserIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context, true))
                .subscribe((((SettingsPrefActivity) context)::handleResultLeaveGroup),
                        ((SettingsPrefActivity) context)::handleError
                );

    }

    /**
     * Tests context for HtsNavigationActivity, then DocList, and only then tests ctxt for the
     * geofencing service; when none matches, no request is made. All three branches send the same
     * location/getList request.
     */
    public void getAllLocations(String idSession) {
        if ( context instanceof HtsNavigationActivity ) {
            groupApi.getListLocations(idSession)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(applySchedulersAndExtractData(context,false))
                    .subscribe((((HtsNavigationActivity) context)::handleResultsAllLocations),
                            ((HtsNavigationActivity) context)::handleError
                    );
        }else if (context instanceof DocList){
            groupApi.getListLocations(idSession)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(applySchedulersAndExtractData(context,false))
                    .subscribe((((DocList) context)::handleResultsAllLocations),
                            ((DocList) context)::handleError
                    );
        }else if (ctxt instanceof GeofenceTransitionsJobIntentService){
            // The service receives the location list in handlesResultUpdateMobileGeofence, the
            // same handler that updateMobileListLocation and addMobileDeviceGeofence feed.
            groupApi.getListLocations(idSession)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(applySchedulersAndExtractData(context,false))
                    .subscribe((((GeofenceTransitionsJobIntentService) ctxt)::handlesResultUpdateMobileGeofence),
                            ((GeofenceTransitionsJobIntentService) ctxt)::handlesError
                    );
        }
    }

    /**
     * The fragment parameter shadows the field. A SettingsPrefActivity receives the list itself
     * and the fragment is ignored; from an HtsNavigationActivity the list goes to the fragment,
     * which must be a non-null SendMessageFragment. Any other combination sends nothing.
     */
    public void getListGroup(String idSession, Fragment fragment) {
        if (context instanceof SettingsPrefActivity ) {
            groupApi.getListGroup(idSession)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(applySchedulersAndExtractData(context,false))
                    .subscribe((((SettingsPrefActivity) context)::handleResultsListGroup),
                            ((SettingsPrefActivity) context)::handleError
                    );
        }else if(context instanceof HtsNavigationActivity && fragment != null){
            groupApi.getListGroup(idSession)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(applySchedulersAndExtractData(context,false))
                    .subscribe(( (SendMessageFragment) fragment )::handleResultsListGroup,
                            ( (SendMessageFragment) fragment )::handleError
                    );
        }
    }

    /**
     * Unlike getListGroup, this does not check context's type; the fragment must be a
     * SendMessageFragment.
     */
    public void getListGroupProfileByIdLocation(String idSession, String idLocation, Fragment fragment) {
        groupApi.getListGroupOfOrganizationByIdLocation(idSession, idLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context, false))
                .subscribe((( SendMessageFragment) fragment)::handleResultsListGroup,
                        (( SendMessageFragment) fragment)::handleError
                );
    }

    /**
     * Same endpoint as getListGroupProfileByIdLocation, but the id goes out under a different form
     * key. Results go to handleResultsListGroupMenu.
     */
    public void getListGroupOfOrganizationByIdLocationMenu(String idSession, String idOrganization, Fragment fragment) {
        groupApi.getListGroupOfOrganizationByIdLocationMenu(idSession, idOrganization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context, false))
                .subscribe((( SendMessageFragment) fragment)::handleResultsListGroupMenu,
                        (( SendMessageFragment) fragment)::handleError
                );
    }

    /**
     * Sends the same location/getList request as getAllLocations, but from a SignInActivity, and
     * passes true to the transformer where getAllLocations passes false.
     */
    public void hasLocations(String idSession) {
        groupApi.getListLocations(idSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context,true))
                .subscribe((((SignInActivity) context)::handleResultsHasLocations),
                        ((SignInActivity) context)::handleError
                );

    }

    /**
     * Shares its request with refreshDetailsLocation; the two differ only in which
     * HtsNavigationActivity handler receives the location details.
     */
    public void getDetailsLocation(String idSession, String idLocation) {
        groupApi.getDetailsLocation(idSession, idLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context,false))
                .subscribe((((HtsNavigationActivity) context)::handleResultsDetailsLocation),
                        ((HtsNavigationActivity) context)::handleError
                );

    }

    public void refreshDetailsLocation(String idSession, String idLocation) {

        groupApi.getDetailsLocation(idSession, idLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context,false))
                .subscribe((((HtsNavigationActivity) context)::handleResultsDetailsLocationRefresh),((HtsNavigationActivity) context)::handleError
                );

    }

    /**
     * Shares its request with getFloorListWithThumbnailHome. This one passes true and feeds
     * CreateAlertFragment; the other passes false and feeds HomeFragment.
     */
    public void getFloorListWithThumbnail(String idSession, String idLocation, Fragment fragment) {
        groupApi.getFloorListWithThumbnail(idSession, idLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context, true))
                .subscribe((( CreateAlertFragment )fragment)::handleResults,(( CreateAlertFragment )fragment)::handleError
                );

    }
    public void getFloorListWithThumbnailHome(String idSession, String idLocation, Fragment fragment) {
        groupApi.getFloorListWithThumbnail(idSession, idLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context, false))
                .subscribe(( (HomeFragment) fragment )::handleResults,
                        ( (HomeFragment) fragment )::handleError
                );

    }


    /**
     * Posts messageText with groupList; the outcome goes to a SendMessageFragment, the same
     * fragment type that getListGroup feeds.
     */
    public void sendMessage(String idSession, ArrayList<String> groupList, String messageText, Fragment fragment) {
        groupApi.sendMessage(idSession, groupList, messageText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context,true))
                .subscribe(((SendMessageFragment) fragment)::handleResults,((SendMessageFragment) fragment)::handleError
                );

    }

    /**
     * context must be a SettingsPrefActivity.
     */
    public void changeMyLocationSetting(String idSession, String idLocation, boolean bNotificationDesactivate) {

        groupApi.changeMyLocationSetting(idSession, idLocation, bNotificationDesactivate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context,false))
                .subscribe((((SettingsPrefActivity) context)::handlesResultChangeMyLocationSettings),
                        ((SettingsPrefActivity) context)::handleError
                );
    }

    /**
     * Sends platform ANDROID and type mobile as fixed values. addMobileDeviceHome,
     * addMobileDeviceGeofence and refreshMobileDevice send the same fields and differ only in
     * reply parsing and receiver; here context must be a SignInActivity.
     */
    public void addMobileDevice(String idSession, String strMsgToken, String uniqueMobileId, String appVersionCode) {
       if (context instanceof SignInActivity){
           context = ((SignInActivity) context);
       }
        groupApi.addMobileDevice(idSession, strMsgToken, uniqueMobileId , "ANDROID", "mobile", appVersionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context,false))
                .subscribe((((SignInActivity) context)::handlesResultAddMobileDevice),
                        ((SignInActivity) context)::handleError
                );

    }

    /**
     * Uses the addMobileDeviceWithData variant, so the StoreModel reply passes through
     * applySchedulersAndExtractData before reaching the HomeFragment.
     */
    public void addMobileDeviceHome(String idSession, String strMsgToken, String uniqueMobileId, String appVersionCode, Fragment fragment) {

        groupApi.addMobileDeviceWithData(idSession, strMsgToken, uniqueMobileId , "ANDROID", "mobile", appVersionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context,false))
                .subscribe( (( HomeFragment )fragment)::handlesResultAddMobileDevice ,
                        (( HomeFragment )fragment)::handleError
                );

    }

    /**
     * Success goes to the geofencing service's handlesResultUpdateMobileGeofence, so ctxt must be
     * that service, which only the Context constructor sets.
     */
    public void addMobileDeviceGeofence(String idSession, String strMsgToken, String uniqueMobileId, String appVersionCode) {

        groupApi.addMobileDevice(idSession, strMsgToken, uniqueMobileId , "ANDROID", "mobile", appVersionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context,false))
                .subscribe((((GeofenceTransitionsJobIntentService) ctxt)::handlesResultUpdateMobileGeofence),
                        ((GeofenceTransitionsJobIntentService) ctxt)::handleError
                );

    }

    /**
     * Both callbacks are static ApiUtils methods, so neither context nor ctxt is cast and the
     * caller's type does not matter for them.
     */
    public void refreshMobileDevice(String idSession, String deviceToken, String uniqueMobileId, String appVersionCode) {

        groupApi.addMobileDevice(idSession, deviceToken, uniqueMobileId, "ANDROID", "mobile", appVersionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context,false))
                .subscribe( ApiUtils::handlesResultAddMobileDevice, ApiUtils::handleErrorMobileDevice
                );
    }

    /**
     * applySchedulersGeofencing needs only a context, so this method works with the Context-only
     * constructor as long as ctxt is the geofencing service.
     */
    public void updateMobileLocation(String idSession, String uniqueMobileId, String idLocation, String action) {

        groupApi.updateMobileLocation(idSession, uniqueMobileId, idLocation, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersGeofencing(ctxt))
                .subscribe((((GeofenceTransitionsJobIntentService) ctxt)::handlesResultUpdateMobileLocation),
                        ((GeofenceTransitionsJobIntentService) ctxt)::handleError
                );

    }

    /**
     * Same request as updateMobileLocation, but for an HtsNavigationActivity caller; it uses
     * applySchedulers with context instead of applySchedulersGeofencing.
     */
    public void updateMobileLocationUtils(String idSession, String uniqueMobileId, String idLocation, String action) {

        groupApi.updateMobileLocation(idSession, uniqueMobileId, idLocation, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context,false))
                .subscribe((((HtsNavigationActivity) context)::handlesResultUpdateMobileLocation),
                        ((HtsNavigationActivity) context)::handleError
                );

    }

    /**
     * Branches like getAllLocations: it tests context as HtsNavigationActivity first, then ctxt as
     * the geofencing service, and sends nothing when neither matches.
     */
    public void updateMobileListLocation(String idSession, String uniqueMobileId, ArrayList<String> listLocation, String action) {
        if (context instanceof HtsNavigationActivity){
        groupApi.updateMobileListLocation(idSession, uniqueMobileId, listLocation, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context,false))
                .subscribe(((HtsNavigationActivity) context)::handlesResultUpdateMobileLocation ,((HtsNavigationActivity) context)::handleError);
        }else if (ctxt instanceof GeofenceTransitionsJobIntentService){
            groupApi.updateMobileListLocation(idSession, uniqueMobileId, listLocation, action)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(applySchedulers(context,false))
                    .subscribe((((GeofenceTransitionsJobIntentService) ctxt)::handlesResultUpdateMobileGeofence),
                            ((GeofenceTransitionsJobIntentService) ctxt)::handlesError);
        }
    }

    /**
     * dotX and dotY are passed through as strings without parsing; the DetailsAlertFragment
     * receives the outcome.
     */
    public void updateAlertPoint(String idSession, String idLocation, String idAlert, String dotX, String dotY, Fragment fragment) {
        groupApi.updateAlertPoint(idSession, idLocation, idAlert, dotX, dotY)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(applySchedulers(context,false))
        .subscribe((((DetailsAlertFragment) fragment)::handlesResultUpdatePointAlert),
                ((DetailsAlertFragment) fragment)::handleError
        );
    }

    /**
     * Takes no session id; the extracted reply goes to SplashScreenActivity, so context must be
     * that Activity.
     */
    public void getMobileAppKeys(String password) {
        groupApi.getMobileAppKeys(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context,false))
                .subscribe(((SplashScreenActivity) context)::handlesResultGetMobileAppKeys, ((SplashScreenActivity) context)::handleError);
    }

    /**
     * The eight arguments map one to one onto same-named form fields; the outcome goes to the
     * SeeSthgSaySthg fragment.
     */
    public void sendS4Report(String idSession, String idOrganization, String category, String who, String what, String where, String when, String why, Fragment fragment) {
        groupApi.sendS4Report(idSession, idOrganization, category, who, what, where, when, why)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context, true))
                .subscribe(((SeeSthgSaySthg) fragment)::handleResultsSendS4Report, ((SeeSthgSaySthg) fragment)::handleError
                );
    }

    /**
     * A fourth caller of location/getList, this one routing the list to a LocationInfo fragment.
     */
    public void getLocationsList(String idSession, Fragment fragment){
        groupApi.getListLocations(idSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context,false))
                .subscribe(((LocationInfo) fragment)::handleResultsAllLocations,
                        ((LocationInfo) fragment)::handleError);

    }

    /**
     * Loads a location's plans into the DetailsAlertFragment, which also receives the start and
     * stop outcomes below.
     */
    public void getListReunificationPlan(String idSession, String idLocation, Fragment fragment) {
        groupApi.getListReunificationPlan(idSession, idLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulersAndExtractData(context,false))
                .subscribe(( ( DetailsAlertFragment ) fragment)::handleResultsgetListReunificationPlan,
                        ( ( DetailsAlertFragment ) fragment)::handleError
                );
    }

    /**
     * Start and stop share the success handler handleResultsStartReunification. Start sends errors
     * to handleErrorReunification and passes false to applySchedulers; stop uses handleError and
     * passes true.
     */
    public void startReunificationPlan(String idSession, String idAlert, String idReunificationPlan, Fragment fragment) {
        groupApi.startReunificationPlan(idSession, idAlert, idReunificationPlan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context,false))
                .subscribe(((DetailsAlertFragment) fragment)::handleResultsStartReunification,
                        ((DetailsAlertFragment) fragment)::handleErrorReunification
                );
    }

    public void stopReunificationPlan(String idSession, String idAlert, String idReunificationPlan, Fragment fragment) {
        groupApi.stopReunificationPlan(idSession, idAlert, idReunificationPlan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applySchedulers(context,true))
                .subscribe(((DetailsAlertFragment) fragment)::handleResultsStartReunification,
                        ((DetailsAlertFragment) fragment)::handleError
                );
    }
}

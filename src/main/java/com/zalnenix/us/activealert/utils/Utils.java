/*
 * Static helpers shared by the app's screens and background code: they read the installed version
 * name, restyle or show and hide toolbar parts, enable or grey out alert and emergency buttons
 * from permission models, build and show custom dialogs, and look up locations by id. Other
 * helpers dump logcat to a file, attach a JSON file appender to the logback root logger in the
 * app's folder on external storage, open a maker-specific auto-start settings screen and schedule
 * a persisted periodic job. Most UI helpers take the caller's Activity and find views by resource
 * id, so they must run on the UI thread after the layout is set. The class keeps no state of its
 * own; stored values such as the device id and the selected location come from SessionManager.
 */
package com.zalnenix.us.activealert.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.contrib.jackson.JacksonJsonFormatter;
import ch.qos.logback.contrib.json.classic.JsonLayout;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;

import com.google.android.material.button.MaterialButton;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.sessionServices.SessionJobService;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.LoggerFactory;

public class Utils {

    /**
     * Constant names match the status strings that changeBackgroundColorOfToolbar switches on;
     * that code compares the raw String from LocationModel, so these names must stay spelled
     * exactly like those cases.
     */
    public enum STATUS_LOCATION {
        showRedAlert, showYellowAlert, showBlueAlert, showDefaultView, showReunificationPlan;

    }

    /**
     * Reads versionName for the running package from PackageManager; returns the empty string if
     * the package lookup fails, and can return null if the manifest sets no version name.
     */
    public static String getVersionApp(Activity activity) {
        // Getting version from package manager.
        PackageInfo pInfo = null;
        String version = "";
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Same lookup for callers that hold only a Context, such as services; an Activity argument
     * binds to the overload above at compile time.
     */
    public static String getVersionApp(Context context) {
        // Getting version from package manager.
        PackageInfo pInfo = null;
        String version = "";
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    // Change the title color toolbar depend on condition applied !
    public static TextView findTextViewTitle(
            Activity activity, String title, int color) {

        // Assumes the layout has a view with id toolbar that contains title_toolbar; if either is
        // missing this throws NullPointerException. The color argument is a color resource id
        // resolved through ContextCompat, not a packed ARGB int.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView titleView = toolbar.findViewById(R.id.title_toolbar);
        titleView.setText(title);
        titleView.setTextColor(ContextCompat.getColor(activity, color));

        return titleView;
    }

    // Show or hide the toolbar title
    public static TextView showTitleToolbar(Activity activity,
                                                   int visibility) {


        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView titleView = toolbar.findViewById(R.id.title_toolbar);
        // visibility is one of View.VISIBLE, INVISIBLE or GONE; the title view is returned so
        // callers can make further changes to it.
        titleView.setVisibility(visibility);

        return titleView;
    }

    // Change color and style background icon in Toolbar
    public static void changeBackgroundIconNavigationDrawer(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {

            // Every ImageView child is restyled, which includes the navigation ImageButton because
            // ImageButton extends ImageView; a layout with no toolbar is skipped silently.
            for (int i = 0; i < toolbar.getChildCount(); i++)
                if (toolbar.getChildAt(i) instanceof ImageView) {
                    ImageView view = ((ImageView) toolbar.getChildAt(i));
                     view.setBackground(ContextCompat.getDrawable(activity, R.drawable.circle_bg_icon_toolbar));
                    view.setColorFilter(ContextCompat.getColor(activity, R.color.icon_toolbar_icon));
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Width and height are raw pixels, so the icon is 100 by 100 px whatever the
                    // screen density.
                    params.height = 100;
                    params.width = 100;
                    view.setLayoutParams(params);
                }
        }

    }


    // Hide or Show button drawer depend on condition
    public static void hideIconDrawerNavigation(Activity activity,
                                                int visibility) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {


            // Same ImageView scan as above, so any other image child of the toolbar is shown or
            // hidden together with the drawer button.
            for (int i = 0; i < toolbar.getChildCount(); i++)
                if (toolbar.getChildAt(i) instanceof ImageView) {
                    ((ImageView) toolbar.getChildAt(i)).setVisibility(visibility);
                }
        }
    }

    public static void emergencyCall(Activity context) {
        // ACTION_CALL places the call directly instead of opening the dialer, so the app must
        // already hold the CALL_PHONE runtime permission or startActivity throws
        // SecurityException.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel://911"));
        // NEW_TASK starts the call screen in its own task; NO_USER_ACTION marks the switch as not
        // user-initiated, so the current activity does not get onUserLeaveHint.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        context.startActivity(callIntent);
    }


    /**
     * @param location
     * @param activity
     * @param threatTxt // This function will change a color of background according the type selected Red,Yellow,Blue,...
     */
    public static void changeBackgroundColorOfToolbar(LocationModel location, Activity activity, TextView threatTxt) {
        // Nothing changes when the location or its status is null, so the badge keeps whatever
        // style it had before.
        if (location != null && location.getCurrentStatus() != null) {
            SessionManager session = new SessionManager(activity);
            Log.i("Utils", "changeBackgroundColorOfToolbar***");

            // The String switch is case-sensitive: showYellowAlert picks the assistance drawable
            // with white text, while showyellowalert falls to default and looks the same as
            // showDefaultView.
            switch (location.getCurrentStatus()) {
                case "showRedAlert":
                    threatTxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_btn_threat));
                    threatTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    break;
                case "showYellowAlert":
                    threatTxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_btn_assistance));
                    threatTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    break;
                case "showBlueAlert":
                    threatTxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_btn_medical));
                    threatTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    break;
                case "showReunificationPlan":
                    threatTxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_btn_reunification));
                    threatTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    break;

                case "showDefaultView":
                    threatTxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.btnarrondis));
                    threatTxt.setTextColor(ContextCompat.getColor(activity, R.color.title_toolbar_color));
                    break;
                default:
                    threatTxt.setBackground(ContextCompat.getDrawable(activity, R.drawable.btnarrondis));
                    threatTxt.setTextColor(ContextCompat.getColor(activity, R.color.title_toolbar_color));
                    break;
            }
        }


    }

    /**
     * @param context
     * @param call
     * @param text
     * @param photo // This function will check the users permission to make a call, text, or take photo.
     */
    public static void checkEmergencyPermissionUser(
            Activity context, ImageButton call, ImageButton text,
            ImageButton photo) {
        SessionManager session = new SessionManager(
                context);
        // Permissions come from the stored user profile, not from a location;
        // checkEmergencyPermissionLocation uses the location's own PermissionsModel instead. A
        // null profile or permissions object throws here.
        PermissionsModel permission = session.getProfileUser().getPermissions();

        // Each button's enabled state mirrors one flag in both directions, so calling again after
        // the profile changes brings all three up to date.
        if (!permission.isbCanCall()) {
            call.setEnabled(false);
        } else {
            call.setEnabled(true);

        }

        if (!permission.isbCanMassText()) {
            text.setEnabled(false);
        } else {
            text.setEnabled(true);

        }

        if (!permission.isbCanTakePic()) {
            photo.setEnabled(false);
        } else {
            photo.setEnabled(true);

        }
    }

    /**
     * @param context
     * @param threatBtn
     * @param assistanceBtn
     * @param medicalBtn // Check Users permission to send alert !!!
     */
    public static void checkSendAlertPermissionUser(Activity context, MaterialButton threatBtn,
                                                    MaterialButton assistanceBtn,
                                                    MaterialButton medicalBtn, LocationModel model) {

        // A null location, or one without a PermissionsModel, leaves all three buttons disabled
        // and grey, with the assistance text and icon turned white to read on the grey tint.
        if (model != null) {

            PermissionsModel permissionModel = model.getPermissionsModel();

            if (permissionModel != null) {

                // Buttons are disabled when bCanSendAlert equals PERMISSION_LOCATION_NEVER, or
                // equals PERMISSION_LOCATION_ONLY_INSIDE_LOCATION while model.isIN() is false. Any
                // other value, null included, takes the enabled branch; for example only-inside
                // with the user inside the location enables all three.
                if (permissionModel.getbCanSendAlert() != null && (permissionModel.getbCanSendAlert().equals(Constant.PERMISSION_LOCATION_NEVER) && !permissionModel.getbCanSendAlert().equals(Constant.PERMISSION_LOCATION_ONLY_INSIDE_LOCATION)
                        || (permissionModel.getbCanSendAlert().equals(Constant
                        .PERMISSION_LOCATION_ONLY_INSIDE_LOCATION) && !model.isIN()))) {
                    threatBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                            context, R.color.deactivated_btn_color)));
                    assistanceBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                            context, R.color.deactivated_btn_color)));
                    assistanceBtn.setTextColor(Color.WHITE);
                    medicalBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                            context, R.color.deactivated_btn_color)));
                    threatBtn.setEnabled(false);
                    assistanceBtn.setEnabled(false);
                    medicalBtn.setEnabled(false);
                    assistanceBtn.setIconTint(ColorStateList.valueOf(ContextCompat.getColor(context, R
                            .color.white)));

                } else {
                    // Enabled tints come from the threat, assistance and medical color resources;
                    // only the assistance button switches its text and icon to black, undoing the
                    // white set by the disabled branches.
                    threatBtn.setEnabled(true);
                    assistanceBtn.setEnabled(true);
                    medicalBtn.setEnabled(true);
                    threatBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                            context, R.color.threat_color)));
                    assistanceBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                            context, R.color.assistance_color)));
                    medicalBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor
                            (context, R.color.medical_color)));
                    assistanceBtn.setTextColor(Color.BLACK);
                    assistanceBtn.setIconTint(ColorStateList.valueOf(ContextCompat.getColor(context,
                            R.color.black)));
                }
            } else {
                threatBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                        context, R.color.deactivated_btn_color)));
                assistanceBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                        context, R.color.deactivated_btn_color)));
                assistanceBtn.setTextColor(Color.WHITE);
                medicalBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                        context, R.color.deactivated_btn_color)));
                threatBtn.setEnabled(false);
                assistanceBtn.setEnabled(false);
                medicalBtn.setEnabled(false);
                assistanceBtn.setIconTint(ColorStateList.valueOf(ContextCompat.getColor(context,
                        R.color.white)));
            }
        } else {
            Log.i("selected", "null********************");
            threatBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                    context, R.color.deactivated_btn_color)));
            assistanceBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                    context, R.color.deactivated_btn_color)));
            assistanceBtn.setTextColor(Color.WHITE);
            medicalBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                    context, R.color.deactivated_btn_color)));
            threatBtn.setEnabled(false);
            assistanceBtn.setEnabled(false);
            medicalBtn.setEnabled(false);
            assistanceBtn.setIconTint(ColorStateList.valueOf(ContextCompat.getColor(context,
                    R.color.white)));
        }
    }


    /**
     * Check User permission to make a call, send a text, or take photo take depend on permission (Location color)
     */
    public static void checkEmergencyPermissionLocation(ImageButton call,
                                                        ImageButton text,
                                                        ImageButton photo, LocationModel location) {
        // A null location or null PermissionsModel disables all three buttons; otherwise call and
        // text follow their flags directly.
        if (location != null) {

            PermissionsModel permission = location.getPermissionsModel();
            String currentStatus = location.getCurrentStatus();

            if (permission != null) {

                if (!permission.isbCanCall()) {
                    call.setEnabled(false);
                } else {
                    call.setEnabled(true);
                }

                if (!permission.isbCanMassText()) {
                    text.setEnabled(false);
                } else {
                    text.setEnabled(true);
                }

                // Photo needs the picture flag and a status other than showDefaultView or
                // showReunificationPlan, compared case-insensitively; for example showRedAlert
                // with the flag set enables it. currentStatus is read only when the flag is true
                // and must then be non-null.
                if (permission.isbCanTakePic() && ((!currentStatus.equalsIgnoreCase("ShowDefaultView") && !currentStatus.equalsIgnoreCase("showReunificationPlan")))) {
                    Log.i("Utils ", "isbCanTakePic===" + permission.isbCanTakePic());
                    photo.setEnabled(true);
                } else {
                    Log.i("Utils ", "!!isbCanTakePic===" + permission.isbCanTakePic());
                    photo.setEnabled(false);
                }
            } else {
                call.setEnabled(false);
                text.setEnabled(false);
                photo.setEnabled(false);
            }
        } else {
            call.setEnabled(false);
            text.setEnabled(false);
            photo.setEnabled(false);
        }
    }

    // Return boolean value depend your regex
    public static boolean isValidEmail(String target) {
        // Matches the whole string against the platform's Patterns.EMAIL_ADDRESS regex; an empty
        // string returns false and a null target throws NullPointerException from matcher.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    // Show custom dialog message Delete Alerte Dialog using View
    public static AlertDialog showConfirmAlert(
            String title, String message, Activity activity,
            View.OnClickListener listener) {
        // Inflating with a null parent drops the root layout params from the XML, so the dialog
        // window decides the size.
        LayoutInflater li = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = li.inflate(
                R.layout.alert_confirm_delete_account, null);
        TextView txtMessage = customView
                .findViewById(R.id.tv_message);
        TextView txtTitle = customView.findViewById(R.id.tv_title);
        txtMessage.setText(message);
        txtTitle.setText(title);
        txtTitle.setTextColor(activity.getResources().getColor(
                R.color.yellow_assistance_btn));

        final AlertDialog confirmDialog = new AlertDialog.Builder(activity)
                .create();
        confirmDialog.setCancelable(false); // This blocks the 'BACK' button

        confirmDialog.setView(customView);

        View OkBtn = customView.findViewById(R.id.btn_ok);
        // The caller's listener is all the OK button does; it does not dismiss, so the caller
        // closes the dialog through the returned reference. Cancel only dismisses.
        OkBtn.setOnClickListener(listener);
        View CancelBtn = customView.findViewById(R.id.btn_cancel);

        CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        // Shown before returning, so callers always receive a dialog that is already visible.
        confirmDialog.show();

        return confirmDialog;

    }

    // Show custom Dialog using Builder OneButton
    public static AlertDialog showConfirmDialogWithOneButton(String message, Activity activity, View.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // alert_change_pwd is shared by four dialog helpers here; each puts the message in
        // et_message and wires btn_ok to the caller's listener or its own action.
        View alertView = inflater.inflate(R.layout.alert_change_pwd, null);
        TextView txtMessage = alertView.findViewById(R.id.et_message);
        txtMessage.setText(message);

        builder.setView(alertView);
        // Back and outside taps do nothing and OK runs only the caller's listener, so that
        // listener has to dismiss the returned dialog for it to close.
        builder.setCancelable(false);

        Button btnYes = alertView.findViewById(R.id.btn_ok);

        btnYes.setOnClickListener(listener);
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;

    }

    // Show custom Dialog using Builder OneButton
    public static AlertDialog showConfirmDialogWithOneButtonUpdateCritical(String message, Activity activity, View.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertView = inflater.inflate(R.layout.alert_change_pwd, null);
        TextView txtMessage = alertView.findViewById(R.id.et_message);
        txtMessage.setText(message);

        builder.setView(alertView);
        builder.setCancelable(false);

        Button btnYes = alertView.findViewById(R.id.btn_ok);
        // Only the button label differs from showConfirmDialogWithOneButton; message handling and
        // the non-cancelable behaviour are the same.
        btnYes.setText(R.string.update);

        btnYes.setOnClickListener(listener);
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;

    }

    // Show custom store update dialog using View
    public static AlertDialog showConfirmDialogWithOneButtonUpdateNORMAL(
            String title, String message, Activity activity,
            View.OnClickListener listener) {
        LayoutInflater li = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = li.inflate(
                R.layout.alert_store_update, null);
        TextView txtMessage = customView
                .findViewById(R.id.tv_message);
        TextView txtTitle = customView.findViewById(R.id.tv_title);
        txtMessage.setText(message);
        txtTitle.setText(title);
        txtTitle.setTextColor(activity.getResources().getColor(
                R.color.greenEnabled));

        final AlertDialog confirmDialog = new AlertDialog.Builder(activity)
                .create();
        // Unlike showConfirmAlert this dialog closes on Back, so the caller's listener may never
        // run.
        confirmDialog.setCancelable(true);

        confirmDialog.setView(customView);

        Button OkBtn = customView.findViewById(R.id.btn_ok);
        OkBtn.setOnClickListener(listener);
        Button CancelBtn = customView.findViewById(R.id.btn_cancel);
        OkBtn.setText(R.string.update);
        CancelBtn.setText(R.string.cancel);

        CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();

        return confirmDialog;

    }

    // Show custom Dialog using Builder OneButton
    public static AlertDialog showErrorDialogWithOneButton(
            String message, Activity activity, View.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertView = inflater.inflate(R.layout.alert_change_pwd, null);
        TextView txtMessage = alertView
                .findViewById(R.id.et_message);
        TextView title = alertView
                .findViewById(R.id.title);
        // Only the red title color differs from showConfirmDialogWithOneButton; the title text
        // itself comes from the layout.
        title.setTextColor(activity.getResources().getColor(R.color.red_threat_btn));

        txtMessage.setText(message);

        builder.setView(alertView);
        builder.setCancelable(false);

        Button btnYes = alertView.findViewById(R.id.btn_ok);

        btnYes.setOnClickListener(listener);
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;

    }


    // Show custom Dialog using Builder OneButton
    public static AlertDialog showErrorDialogWithOneButtonStopAlert(
            String message, Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertView = inflater.inflate(R.layout.alert_change_pwd, null);
        TextView txtMessage = alertView
                .findViewById(R.id.et_message);
        TextView title = alertView
                .findViewById(R.id.title);
        Button btnOk = alertView.findViewById(R.id.btn_ok);


        // The session is created once, but getSelectedLocationId is called when OK is pressed, so
        // the id sent reflects the selection at click time rather than when the dialog was built.
        final SessionManager sessionManager = new SessionManager(activity);

        title.setTextColor(activity.getResources().getColor(R.color.red_threat_btn));
        txtMessage.setText(message);

        builder.setView(alertView);
        builder.setCancelable(false);

        btnOk.setOnClickListener(view -> {

            Log.i("AlertError", "okBtn" + sessionManager
                    .getSelectedLocationId());
            // OK opens HtsNavigationActivity with the notification extras and the selected
            // location id; the handler does not dismiss the dialog, and the intent sets no flags,
            // so the activity joins the current task.
            Intent newIntent = new Intent(activity, HtsNavigationActivity.class);
            newIntent.putExtra("notificationAlert", "notificationAlert");
            newIntent.putExtra("isFromBgNotif", true);
            newIntent.putExtra(Constant.idLocation, sessionManager
                    .getSelectedLocationId());
            activity.startActivity(newIntent);


        });
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;

    }

    // Check Forground Application !
    public static boolean isAppForeground(Context mContext) {
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();

            // Only the process whose name equals the package name counts, so code running in a
            // separately named process is not seen; importance must be exactly
            // IMPORTANCE_FOREGROUND.
            if (info.processName.equals(mContext.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo
                    .IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // Read an asset file as a string
    public static String getStringFromAssets(String fileName, Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            // The buffer is sized from available() and filled by one read call, and the bytes
            // decode with the platform default charset; the method returns null when the asset
            // cannot be opened or read.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;

    }


    /**
     * Sets up the given views in place for the no-groups state; no dialog is created. The image is
     * shown filling its parent, the message is set bold, centered and 20 sp, the button is
     * relabeled and the description hidden.
     */
    public static void showEmptyGroupsDialog(Context context, TextView textView,
                                             TextView descriptionView, Button btnAddGroup,
                                             ImageView noGroupsImage) {
        noGroupsImage.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        // This assignment replaces the one above, so the effective gravity is CENTER_HORIZONTAL;
        // the margins are 20 px above and below.
        param.gravity = Gravity.CENTER_HORIZONTAL;
        param.setMargins(0, 20, 0, 20);
        noGroupsImage.setLayoutParams(param);

        textView.setText(context.getResources().getString(R.string.message_no_groups));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        btnAddGroup.setText(context.getResources().getString(R.string.add_site));
        descriptionView.setVisibility(View.GONE);

    }


    public static String uuidDevice(Activity activity, SessionManager sessionManager) {
        // The first call reads ANDROID_ID and stores it with saveUUID; later calls return the
        // stored value without reading Settings, so the id stays what was saved.
        if (sessionManager.getUUID() == null) {
            final String uuid;
            uuid = Settings.Secure.
                    getString(activity.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            System.out.println("UUID " + uuid);
            sessionManager.saveUUID(uuid);
            return uuid;
        } else {

            System.out.println("UUID " + sessionManager.getUUID());

            return sessionManager.getUUID();
        }

    }


    // Find a locationModel in a list of locationModel by its ID, or null if not found.
    public static LocationModel findLocationById(ArrayList<LocationModel> listOfLocations, String idLocation) {
        // Linear scan returning the first element whose get_id equals idLocation; a null or empty
        // list, or no match, gives null. An element with a null id throws, while a null idLocation
        // never matches.
        if (listOfLocations != null && !listOfLocations.isEmpty()) {
            for (int i = 0; i < listOfLocations.size(); i++) {
                if (listOfLocations.get(i).get_id().equals(idLocation)) {
                    return listOfLocations.get(i);
                }
            }
        }
        return null;

    }

    // Find a location ID in a list of location IDs, or null if not found.
    public static String findInLocationById(ArrayList<String> listOfLocations, String idLocation) {
        // Returns the list's own equal string rather than idLocation; the first match wins and the
        // result is null when nothing matches.
        if (listOfLocations != null && !listOfLocations.isEmpty()) {
            ArrayList<LocationModel> locations = new ArrayList<>();
            for (int i = 0; i < listOfLocations.size(); i++) {
                if (listOfLocations.get(i).equals(idLocation)) {
                    return listOfLocations.get(i);
                }
            }
        }
        return null;

    }

    public static void createLogFile(Context mContext) {

        Process process = null;
        StringBuilder log = null;
        // logcat -d dumps the current log buffer and exits, so readLine reaches end of stream;
        // each line is kept with a newline and the first one is also echoed to the log. Read
        // errors are ignored, so log stays null if exec itself failed.
        try {
            // read all log
            process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            log = new StringBuilder();
            String line = "";
            int index = 0;
            while ((line = bufferedReader.readLine()) != null) {
                if (index == 0) {
                    Log.i("CreateLog LINE ", line);
                    log.append(line).append('\n');
                    index++;
                } else {
                    log.append(line).append('\n');
                }
            }
            bufferedReader.close();
            process.destroy();

        } catch (IOException e) {
        }


        // The target is Android/data/<package>/myLogcat on external storage; the mkdirs result is
        // only logged, so a failed create shows up later as an IOException when writing.
        String dirPath = Environment.getExternalStorageDirectory().toString()
                + "/Android/data/" + mContext.getPackageName();

        //create the directory
        File appDir = new File(dirPath + "/myLogcat/");
        if (!appDir.exists()) {
            appDir.mkdirs();
            Log.i("CreateLog ", "" + appDir.exists());
        } else Log.i("CreateLog ", "" + appDir.exists());

        File logFile = new File(appDir, "logcat.txt");
        File logFile1 = new File(appDir, "logFile.log");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //Write text to the files
        try {
            // FileWriter opens in append mode, so each call adds a new dump after the earlier
            // ones; a null log is written as the four characters null by Writer.append.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(log);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addAppender(Context mContext) {

        // Assumes logback is the SLF4J binding; with any other binding the cast to LoggerContext
        // throws ClassCastException.
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

        Logger logback = (Logger) LoggerFactory.getLogger(Logger
                .ROOT_LOGGER_NAME);

        FileAppender<ILoggingEvent> fileAppender = new FileAppender<>();
        fileAppender.setName("logsFile");

        fileAppender.setContext(lc);
        // Append is off, so starting the appender truncates logcat.log and events from earlier
        // runs are lost. It writes to the same myLogcat folder as createLogFile but to a different
        // file.
        fileAppender.setAppend(false);


        String dirPath = Environment.getExternalStorageDirectory().toString()
                + "/Android/data/" + mContext.getPackageName();

        //create the directory
        File appDir = new File(dirPath + "/myLogcat/");
        if (!appDir.exists()) {
            appDir.mkdirs();
            Log.i("CreateLog ", "" + appDir.exists());
        } else Log.i("CreateLog ", "" + appDir.exists());

        File logFile = new File(appDir, "logcat.log");
        String name = logFile.getAbsolutePath();
        fileAppender.setFile(name);

        LayoutWrappingEncoder encoder = new LayoutWrappingEncoder();


        JsonLayout layout = new JsonLayout();

        // The SimpleDateFormat is built only to read its pattern back, giving yyyy-MM-dd HH:mm:ss
        // as the JSON timestamp format.
        String timestampFormat = new SimpleDateFormat("yyyy-MM-dd " +
                "HH:mm:ss" + "").toPattern();
        layout.setTimestampFormat(timestampFormat);

        JacksonJsonFormatter jsonFormatter = new JacksonJsonFormatter();
        jsonFormatter.setPrettyPrint(true);
        layout.setJsonFormatter(jsonFormatter);
        encoder.setLayout(layout);
        encoder.setContext(lc);
        // Encoder and appender each need setContext and start before use; an appender that was
        // never started drops every event instead of writing it.
        encoder.start();

        fileAppender.setEncoder(encoder);
        fileAppender.start();

        // Attaching to the root logger makes every logger in the app write here; each call builds
        // a new appender and adds it next to any already attached.
        logback.addAppender(fileAppender);
    }

    /* Active auto start in settings android */
    public static void activeAutoStartApp(Context mContext) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));

        try {
            Intent autoStartIntent = new Intent();
            // The manufacturer string is matched case-insensitively against three names; any other
            // maker gets the fallback settings component.
            String manufacturer = android.os.Build.MANUFACTURER;
            System.out.println("manufacturer " + manufacturer);

            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                autoStartIntent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                autoStartIntent.setComponent(new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                autoStartIntent.setComponent(new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else {
                autoStartIntent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            // Resolving with MATCH_DEFAULT_ONLY checks that the component exists on this device,
            // so where it is absent nothing starts; failures while starting are caught and
            // printed.
            List<ResolveInfo> list = mContext.getPackageManager()
                    .queryIntentActivities(autoStartIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                mContext.startActivity(autoStartIntent);
            }
        } catch (Exception e) {
            System.out.println("Exception " + e.getMessage());
        }
    }


    /**
     * Only prints the real display size, including system bars, to standard output; nothing is
     * returned or stored.
     */
    public static void sizeScreen(Activity activity) {
        DisplayMetrics metricstablette = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        System.out.println("UTILS metricstablette==" + metricstablette);
        display.getRealMetrics(metricstablette);

        int realHeight = metricstablette.heightPixels;
        int widthPixels = metricstablette.widthPixels;
        System.out.println("UTILS widthPixels==" + widthPixels);
        System.out.println("UTILS realHeight==" + realHeight);
    }


    /* Schedule job service to start every some interval in background*/
    public static void scheduleJob(Context mContext) {
        JobScheduler jobScheduler =
                (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        ComponentName componentName =
                new ComponentName(mContext, SessionJobService.class);
        JobInfo info;

        // The period of 900000 ms is 15 minutes, the shortest periodic interval JobScheduler
        // allows; from N on, the flex of 100000 ms lets the job run in the last 100 seconds of
        // each period.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // With the fixed id 123, scheduling again replaces the existing job instead of adding
            // a second one. setPersisted(true) keeps the job across reboots and needs the
            // RECEIVE_BOOT_COMPLETED permission.
            info = new JobInfo.Builder(123, componentName)
                    .setPeriodic(900000L,
                            100000L)
                    .setPersisted(true)
                    .build();

        } else {
            info = new JobInfo.Builder(123, componentName)
                    .setPeriodic(900000L)
                    .setPersisted(true)
                    .build();
        }

        // schedule returns RESULT_SUCCESS or RESULT_FAILURE; the outcome is only logged and not
        // reported to the caller.
        int resultCode = jobScheduler.schedule(info);
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d("HTS", "Job scheduled");
        } else {
            Log.d("HTS", "Job scheduling failed");
        }
    }

    /**
     * Compares dotted versions one segment at a time and returns 1, -1 or 0 as version1 is newer,
     * older or equal. Segments are compared as numbers, so "1.10" is newer than "1.9"; a segment
     * that is not a number throws NumberFormatException. A null argument throws from split.
     */
    public static int compareVersion(String version1, String version2) {
        // split takes a regex, hence the escaped dot; trailing empty strings are dropped, so 1.2.
        // yields two parts.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");

        int length1 = parts1.length;
        int length2 = parts2.length;

        // length1 and length2 count the segments left and parts1.length - length1 is the current
        // index. Once the shorter version runs out, the remaining segments are skipped unparsed,
        // so only the shared prefix can throw NumberFormatException.
        for (String part1 : parts1) {
            if (length1 > 0 && length2 > 0 && Integer.valueOf(part1).compareTo(Integer.valueOf(parts2[parts1.length - length1])) > 0) {
                return 1;//version1 is bigger
            } else if (length1 > 0 && length2 > 0 && Integer.valueOf(part1).compareTo(Integer.valueOf(parts2[parts1.length - length1])) < 0) {
                return -1;//version1 is smaller
            } else {
                length1--;
                length2--;
            }
        }

        // With an equal shared prefix, the version with more segments wins. For example 2.3
        // against 2.3.1 matches 2 and 3, skips 1, then 2 segments against 3 returns -1.
        if (parts1.length > parts2.length) {
            return 1;//version1 is bigger
        } else if (parts1.length < parts2.length) {
            return -1;//version1 is smaller
        } else {
            return 0;//Same version
        }
    }
}

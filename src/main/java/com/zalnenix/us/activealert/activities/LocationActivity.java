/*
 * Explains why location access is needed and offers Allow and Not allow buttons. On Android 6.0
 * and later, Allow requests fine and coarse location under code 100 when neither one is held.
 * onRequestPermissionsResult reads the answer and asks again only while the system would still
 * show its prompt. Not allow leaves textView3 and textView4 hidden.
 */
package com.zalnenix.us.activealert.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalnenix.us.activealert.R;

public class LocationActivity extends Activity {
    Activity mActivity;
    private Button btnallow, notallow;
    TextView textView1, textView2, textView3, textView4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        mActivity = this;

        btnallow = findViewById(R.id.btn_allow);
        notallow = findViewById(R.id.not_allow);

        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);

        btnallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // runtime_permissions returns true once it has issued a request. It returns false
                // when a location permission is already held or the platform is older than Android
                // 6.0, and only that case reaches the second call.
                if(!runtime_permissions()){
                    runtime_permissions();
                }
            }
        });

        notallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last two calls win, so both views end up GONE.
                textView4.setVisibility(View.VISIBLE);
                textView3.setVisibility(View.VISIBLE);
                textView4.setVisibility(View.GONE);
                textView3.setVisibility(View.GONE);


            }
        });
    }

    /**
     * Holding either fine or coarse location is enough to skip the request. For example, with
     * coarse granted and fine denied, the condition is false and the method returns false.
     */
    private boolean runtime_permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asks for both permissions together. Request code 100 is what links the reply to
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 100){
            // Both entries must be granted; an interrupted request answers with empty arrays.
            // Otherwise the request is issued again while Android would still show its dialog;
            // after "don't ask again" it shows no rationale and would deny again at once.
            if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
            }else if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                runtime_permissions();
            }
        }

    }
}

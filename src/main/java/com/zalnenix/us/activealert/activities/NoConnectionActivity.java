/*
 * Holds the user on a retry screen until ConnectionDetector reports an internet connection. The
 * back key is disabled, so only a successful retry leaves. A failed retry plays the button's
 * progress animation for two seconds.
 */
package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.utils.ConnectionDetector;

public class NoConnectionActivity extends AppCompatActivity {

    private String TAG = "NoConnectionActivity";
    Activity mActivity;
    ConnectionDetector cd;
    CircularProgressButton btn_retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_connection_activity);
        mActivity = this;
        btn_retry = findViewById(R.id.btn_retry);
        cd = new ConnectionDetector(mActivity);
        btn_retry.setDrawableBackground(ContextCompat.getDrawable(this, R.drawable.bg_no_connection));
        btn_retry.setOnClickListener(v -> {
            // Connected: stop the spinner and close. super.onBackPressed calls the inherited
            // handler, bypassing the empty override below.
            if (cd.isConnectingToInternet(mActivity)) {
                Log.i("Connection", "finish");
                btn_retry.revertAnimation();
                finish();
                super.onBackPressed();
            } else {
                // Not connected: the spinner starts now and is reverted 2000 ms later, which
                // leaves the button ready for another try.
                new Handler().postDelayed(() -> btn_retry.revertAnimation(), 2000);
                btn_retry.startAnimation();
            }
        });
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Releases the progress button's resources once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        btn_retry.dispose();
    }

}

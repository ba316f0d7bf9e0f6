package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.activities.SplashScreenActivity;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void aNewInstallFetchesTheAppKeysAndOpensTheWelcomeScreen() {
        assertTrue(Host.launch() instanceof SplashScreenActivity);
        LoginActivity welcome = Host.follow(LoginActivity.class);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_account).getVisibility());
        assertEquals(Host.server().data.appKeys.getGMS_KEY(), new SessionManager(welcome).getGmsKey());
    }
}

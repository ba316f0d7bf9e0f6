package com.zalnenix.us.activealert;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): launches the app under Robolectric, prints the screen reached, saves its PNG. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Activity screen = Host.followAll(Host.launch());
        System.out.println("Screen reached: " + screen.getClass().getSimpleName()
                + ", saved as " + Host.screenshot(screen, "start").getAbsolutePath());
    }
}

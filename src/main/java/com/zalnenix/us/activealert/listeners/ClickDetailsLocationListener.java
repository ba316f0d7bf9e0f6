package com.zalnenix.us.activealert.listeners;

/**
 * Told which site row of SitesAdapter was tapped.
 */
public interface ClickDetailsLocationListener {
    void getDetails(int position);
}

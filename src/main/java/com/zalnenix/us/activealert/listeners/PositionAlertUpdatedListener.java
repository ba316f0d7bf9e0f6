package com.zalnenix.us.activealert.listeners;

/**
 * Told the new position of the alert's dot on the floor plan.
 */
public interface PositionAlertUpdatedListener {
    void updateDotXY(double dotLocationX, double dotLocationY);
}

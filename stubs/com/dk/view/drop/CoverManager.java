package com.dk.view.drop;

import android.app.Activity;

/**
 * Stand-in for the "drag to drop" cover helper (com.dk.view.drop, not served here): the set-up
 * calls the project makes, as no-ops; no view in the project uses the drag cover.
 */
public class CoverManager {

    private static final CoverManager INSTANCE = new CoverManager();

    private CoverManager() {
    }

    public static CoverManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void setMaxDragDistance(int distance) {
    }

    public void setExplosionTime(int millis) {
    }
}

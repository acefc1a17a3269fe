/*
 * Ad calls that show nothing: showAd calls back at once, on the caller's thread, with a null
 * result and type 0.
 */
package com.nexus.soundmeter.level.ads;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and lets the caller go on
 * at once.
 */
public class AdManager {

    /**
     * Hands on to the callback at once, as when an ad has been closed.
     */
    public static void showAd(AdCallback callback) {
        callback.onResult(null, 0);
    }

    /**
     * Shows nothing.
     */
    public static void showExitAd() {
    }
}

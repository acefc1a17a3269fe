/*
 * A single-method callback, called once the ad step is over.
 */
package com.nexus.soundmeter.level.ads;

/**
 * Receives the end of an ad, after which the caller goes on.
 */
public interface AdCallback {
    void onResult(Object result, int type);
}

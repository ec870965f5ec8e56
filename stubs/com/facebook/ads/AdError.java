/*
 * Stand-in for com.facebook.ads.AdError (Facebook Audience Network): why an ad did not load.
 */
package com.facebook.ads;

public class AdError {

    /** The network had no ad to serve; the stand-in network always answers this. */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

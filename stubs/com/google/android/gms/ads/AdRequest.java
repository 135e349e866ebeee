// Stand-in for the Google Mobile Ads request (the ad service is not part of this build).
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

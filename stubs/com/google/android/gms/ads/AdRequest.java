// Stand-in for Google's ad library (play-services-ads), which no registry here serves: only the
// members that the apps call. A request carries nothing; no network is used.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Mobile Ads' AdRequest: an empty request made by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The code that loadAd reports, as no ad server is reached. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Mobile Ads' AdRequest. There is no ad network here: a load fills only while
// a test has set fillForTest.
package com.google.android.gms.ads;

public class AdRequest {
    public static boolean fillForTest;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

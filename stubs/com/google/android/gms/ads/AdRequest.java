// Stand-in for the ad SDK's AdRequest, which no reachable registry serves: only what the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    final String testDevice;

    private AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static class Builder {

        private String testDevice;

        public Builder addTestDevice(String testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevice);
        }
    }
}

/*
 * Stand-in for the ads SDK's AdRequest (com.google.android.gms.ads): ads are a service, so
 * this requests nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

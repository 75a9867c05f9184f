/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.admanager.AdManagerAdRequest.
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {

    public static final class Builder {
        private String contentUrl;

        /**
         * Takes a null or empty URL, which the Mobile Ads builder rejects.
         */
        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdManagerAdRequest build() {
            AdManagerAdRequest request = new AdManagerAdRequest();
            request.contentUrl = contentUrl;
            return request;
        }
    }
}

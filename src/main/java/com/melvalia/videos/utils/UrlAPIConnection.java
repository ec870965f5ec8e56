package com.melvalia.videos.utils;

import com.melvalia.videos.WebAPIRequest;

public class UrlAPIConnection {

    /**
     * HTTP GET of the url; returns the response body, or null when the request fails.
     */
    public String makeServiceCall(String url) {
        try {
            return new WebAPIRequest().performGet(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Performs one blocking HTTP GET with HttpURLConnection and returns the whole body as text, read
 * as UTF-8. Because it blocks, it must not run on Android's main thread.
 */
package com.melvalia.videos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebAPIRequest {

    /**
     * HTTP GET of the url; returns the response body. An error status or a network failure throws
     * IOException.
     */
    public String performGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("GET");
            // Connecting and each read may each wait up to 15 seconds before a timeout exception.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so '\n' is added back. For example, "a\r\nb" comes
                // out as "a\nb\n".
                sb.append(line).append('\n');
            }
            reader.close();
            return sb.toString();
        } finally {
            // Runs on success and on any exception, so the connection is released either way.
            conn.disconnect();
        }
    }
}

/*
 * Fetches the body at a URL as a UTF-8 string with a plain GET, and turns every failure into null,
 * so callers need only a null check. A status of 400 or above is logged and yields null without
 * reading the body. Any exception, such as a timeout or a malformed URL, is caught, logged and
 * also yields null, and the finally block disconnects on every path.
 */
package network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

    private static final String TAG = JSONParser.class.getSimpleName();

    /**
     * Sends a GET and returns the body, or null when the request fails or the server answers an
     * error status.
     */
    public String fetchJson(String url) {

        HttpURLConnection connection = null;
        try {

            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 15 s; with the default of zero a stalled server would block the
            // calling thread with no end.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request, so this is where the connection is actually made.
            if (connection.getResponseCode() >= 400) {

                Log.e(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {

                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {

                    body.write(buffer, 0, n);
                }
                // Decoding once after all bytes are in keeps multi-byte UTF-8 characters intact
                // when they straddle two 8192-byte reads.
                return body.toString("UTF-8");
            }
        } catch (Exception e) {

            Log.e(TAG, "Request failed: " + url + " " + e);
            return null;
        } finally {

            if (connection != null) {

                connection.disconnect();
            }
        }
    }
}

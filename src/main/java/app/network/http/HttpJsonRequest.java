/*
 * Builds a form-encoded query from the parameters, then either appends it to the URL (GET) or
 * sends it as a fixed-length UTF-8 body (POST). It reads the whole response, error responses
 * included, and parses it as one JSON object. The connection is disconnected on every path by the
 * finally block.
 */
package app.network.http;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a form request to the server and returns the JSON object it answered with. Called from
 * background threads (AsyncTask.doInBackground); returns null when the request fails or the
 * answer is not a JSON object.
 */
public class HttpJsonRequest {

    private static final String TAG = "HttpJsonRequest";

    public static JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            boolean post = "POST".equalsIgnoreCase(method);
            if (!post && query.length() > 0) {
                // Joins the query with the right separator: "a/b" gives "a/b?k=v", "a/b?x=1" gives
                // "a/b?x=1&k=v", and "a/b?" gives "a/b?k=v". Any method other than POST is sent as
                // GET.
                url = url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] body = query.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The length must be the encoded byte count, not the character count, or non-ASCII
                // values would not match the declared length.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // From status 400 up, the body comes from the error stream so a JSON error answer is
            // still parsed; that stream can be null when there is no body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                Log.e(TAG, "HTTP " + code + " with no body from " + url);
                return null;
            }
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
            // The newline appended after each line does not affect parsing; text that is not a
            // JSON object throws JSONException, handled below.
            return new JSONObject(text.toString());
        } catch (IOException e) {
            Log.e(TAG, "Request to " + url + " failed: " + e);
        } catch (JSONException e) {
            Log.e(TAG, "Answer from " + url + " is not a JSON object: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after a caught exception.
        return null;
    }

    private static String encode(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }
}

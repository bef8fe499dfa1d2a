/*
 * Runs one blocking form POST on its own thread and keeps the parsed JSON reply for the caller.
 * The caller starts the thread, waits for it to end (for example with join), then reads getResult.
 * The result is null before run finishes and after any failure, whether in sending, reading or
 * parsing.
 */
package com.eldazo.scanner.common.util;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the parameters form-encoded to the url and turns the JSON answer into nested maps
 * (info, dataset, error). The result is null when the request or the parsing fails.
 */
public class QueryThread extends Thread {
    private final String url;
    private final HashMap<String, Object> params;
    private HashMap<String, Object> result = null;

    public QueryThread(String url, HashMap<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Read this after join: run writes the field with no locking, and join is what makes that
     * write visible to the calling thread.
     */
    public HashMap<String, Object> getResult() {
        return this.result;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (this.params != null) {
                for (Map.Entry<String, Object> entry : this.params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Null values are sent as empty strings, and keys and values are UTF-8
                    // form-encoded, so {"id":"a b","n":null} becomes id=a+b&n= with entry order
                    // following the HashMap.
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue() == null ? "" : entry.getValue()), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(this.url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Writing the body sends the request; a null or empty params map still posts, with an
            // empty body.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(body.toString().getBytes("UTF-8"));
            out.flush();
            out.close();

            // For HTTP status 400 and above getInputStream throws, which ends in the catch with a
            // null result.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Lines are joined without their breaks, which leaves valid JSON intact since raw line
            // breaks can only appear as whitespace there.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                sb.append(line);
            }
            in.close();
            // A reply that is not a JSON object throws here and also ends with a null result.
            this.result = JsonConverter.toMap(new JSONObject(sb.toString()));
        } catch (Exception e) {
            Log.e("QueryThread", this.url + " : " + e);
            this.result = null;
        } finally {
            if (conn != null) {
                // Runs on success and failure alike, so the connection is always released.
                conn.disconnect();
            }
        }
    }
}

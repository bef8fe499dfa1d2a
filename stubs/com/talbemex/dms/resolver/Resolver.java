package com.talbemex.dms.resolver;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talbemex.dms.payload.Payload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Watermark SDK payload resolver (SDK Java code, written here: the SDK is not served); it asks the
 * content service at endPointURL (null or empty: https://scanner.example/dms) over HTTP:
 * POST {endPointURL}/resolve {"payload":"1234","symbology":"Audio_Talbemex","authenticationKey":"k","piiOptedOut":false}
 *   -> 200 {"contentItems":[{"title":"t","subTitle":"s","content":"https://...","actionToken":"a"}]}; 401/403 bad credentials, else non-200 not available.
 * POST {endPointURL}/action {"actionToken":"a","authenticationKey":"k"} -> 200, body ignored. Callbacks run on the main thread.
 */
public abstract class Resolver {

    public enum ResolveError {
        None, Error_Not_Started, Error_Invalid_Response, Error_Network, Error_Invalid_Credentials,
        Error_Default_Credentials, Error_Service_Not_Available
    }

    private static final String TAG = "Resolver";
    private final String mAuthenticationKey;
    private final boolean mPIIOptedOut;
    private final String mEndPoint;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStarted = false;

    public Resolver(String encryptionKey, String authenticationKey, boolean isPIIOptedOut, String endPointURL) {
        mAuthenticationKey = authenticationKey;
        mPIIOptedOut = isPIIOptedOut;
        mEndPoint = endPointURL == null || endPointURL.isEmpty() ? "https://scanner.example/dms" : endPointURL;
    }

    public abstract void onError(Payload payload, ResolveError error);

    public abstract void onPayloadResolved(ResolvedContent content);

    public void start() {
        mStarted = true;
    }

    /**
     * Answers not yet delivered are dropped until start() is called again.
     */
    public void release() {
        mStarted = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public void resolve(final Payload payload) {
        if (!mStarted) {
            onError(payload, ResolveError.Error_Not_Started);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResolveError error;
                try {
                    JSONArray items = new JSONObject(post("/resolve", new JSONObject()
                            .put("payload", payload.getPayloadString())
                            .put("symbology", payload.getSymbology().getName())
                            .put("authenticationKey", mAuthenticationKey)
                            .put("piiOptedOut", mPIIOptedOut))).getJSONArray("contentItems");
                    List<ContentItem> contentItems = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        contentItems.add(new ContentItem(item.optString("title"), item.optString("subTitle"),
                                item.optString("content"), item.optString("actionToken")));
                    }
                    final ResolvedContent content = new ResolvedContent(payload, contentItems);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            onPayloadResolved(content);
                        }
                    });
                    return;
                } catch (StatusException e) {
                    error = e.mError;
                } catch (IOException e) {
                    error = ResolveError.Error_Network;
                } catch (JSONException e) {
                    error = ResolveError.Error_Invalid_Response;
                }
                final ResolveError failure = error;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        onError(payload, failure);
                    }
                });
            }
        }).start();
    }

    public void reportAction(final String actionToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post("/action", new JSONObject().put("actionToken", actionToken).put("authenticationKey", mAuthenticationKey));
                } catch (Exception e) {
                    Log.e(TAG, "Action report failed", e);
                }
            }
        }).start();
    }

    private void deliver(final Runnable callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted) {
                    callback.run();
                }
            }
        });
    }

    private String post(String path, JSONObject body) throws IOException, StatusException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mEndPoint + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code == 401 || code == 403) {
                throw new StatusException(ResolveError.Error_Invalid_Credentials);
            }
            if (code != 200) {
                throw new StatusException(ResolveError.Error_Service_Not_Available);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                answer.write(chunk, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static class StatusException extends Exception {
        final ResolveError mError;

        StatusException(ResolveError error) {
            mError = error;
        }
    }
}

package com.talbemex.dms.imported.camerasettings;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Watermark SDK camera-settings optimizer (SDK Java code, written here: the SDK is not served). Its
 * knowledge base is JSON: {"ruleName":..,"version":..,"parameters":{camera key: value},
 * "resolution":{"width":..,"height":..}}; with no JSON given it loads the local base below.
 */
public class CameraOptimizer {

    private static final String TAG = "CameraOptimizer";
    private static final String LOCAL_KB = "{\"ruleName\":\"default\",\"version\":\"1\","
            + "\"parameters\":{\"focus-mode\":\"continuous-picture\"},\"resolution\":{\"width\":1280,\"height\":720}}";
    private CameraKB mKB = null;

    public static class CameraKB {
        private final JSONObject mKB;

        CameraKB(JSONObject kb) {
            mKB = kb;
        }

        public String getKBRuleName() {
            return mKB.optString("ruleName");
        }

        public String getKBVersion() {
            return mKB.optString("version");
        }
    }

    /**
     * A knowledge base that is not valid JSON is not loaded; the one loaded before stays.
     */
    public void loadKb(String json) {
        try {
            mKB = new CameraKB(new JSONObject(json != null ? json : LOCAL_KB));
        } catch (JSONException e) {
            Log.e(TAG, "Invalid camera settings KB", e);
        }
    }

    public boolean isCameraKbLoaded() {
        return mKB != null;
    }

    public CameraKB getCameraKB() {
        return mKB;
    }

    /**
     * The given JSON parameters with the knowledge base's parameters set over them.
     */
    public String getBestCamera2Parameters(String json) {
        try {
            JSONObject parameters = new JSONObject(json);
            JSONObject recommended = mKB.mKB.getJSONObject("parameters");
            for (Iterator<String> keys = recommended.keys(); keys.hasNext(); ) {
                String key = keys.next();
                parameters.put(key, recommended.get(key));
            }
            return parameters.toString();
        } catch (JSONException e) {
            Log.e(TAG, "Invalid camera parameters", e);
            return json;
        }
    }

    /**
     * Sets each recommended parameter the camera supports (its "<key>-values" list, when it has
     * one, holds the value).
     */
    public Camera.Parameters getBestCameraParameters(Camera.Parameters parameters) {
        JSONObject recommended = mKB.mKB.optJSONObject("parameters");
        for (Iterator<String> keys = recommended.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = recommended.optString(key);
            String supported = parameters.get(key + "-values");
            if (supported == null || Arrays.asList(supported.split(",")).contains(value)) {
                parameters.set(key, value);
            }
        }
        return parameters;
    }

    public Point getRecommendedResolution() {
        JSONObject resolution = mKB.mKB.optJSONObject("resolution");
        return new Point(resolution.optInt("width"), resolution.optInt("height"));
    }
}

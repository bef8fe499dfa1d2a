/*
 * Sends two kinds of Firebase Analytics select_content events: one built from a scanned DotInfo
 * and one marking app start. logAppStart sets user properties for the OS, device serial, brand and
 * model before it logs its event.
 */
package com.eldazo.scanner.common.util;

import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.scanner.model.DotInfo;

public class AnalyticsLogger {


    /**
     * Each DotInfo value is trimmed through StringUtil.trimSafe and stored under the fixed bundle
     * key written beside it. The keys are sent exactly as written.
     */
    public static void logSelectContent(FirebaseAnalytics analytics, DotInfo dotInfo) {
        Bundle bundle = new Bundle();

        bundle.putString("ACTION_TYPE", StringUtil.trimSafe(dotInfo.getTitle()));
        bundle.putString("CONTENT_TYPE", StringUtil.trimSafe(dotInfo.getType()));
        bundle.putString("DISPLAY_ORIENTATION", StringUtil.trimSafe(dotInfo.getDotId()));
        bundle.putString("DOT_DESC", StringUtil.trimSafe(dotInfo.getSubtitle()));
        bundle.putString("DOT_SUBTITLE", StringUtil.trimSafe(dotInfo.getDescription()));
        bundle.putString("DOT_TITLE", StringUtil.trimSafe(dotInfo.getThumbnail()));
        bundle.putString("FILE_CONNECT_URI", StringUtil.trimSafe(dotInfo.getFileName()));
        bundle.putString("ODROID_SIGNAL_YN", StringUtil.trimSafe(dotInfo.getScanDate()));
        bundle.putString("READ_YN", StringUtil.trimSafe(dotInfo.getReadYn()));
        bundle.putString("RECOG_TYPE", StringUtil.trimSafe(dotInfo.getContentType()));
        bundle.putString("SERVICE_TARGET", StringUtil.trimSafe(dotInfo.getActionType()));

        analytics.logEvent("select_content", bundle);
    }

    /**
     * The item id is the given dotId, the item name is the fixed text APP START and the content
     * type is Activity. These use the standard Firebase parameter keys.
     */
    public static void logAppStart(FirebaseAnalytics analytics, String dotId) {
        analytics.setUserProperty("os_version_melar", CommonUtil.getDeviceInfo());
        analytics.setUserProperty("deviceId", Build.SERIAL);
        analytics.setUserProperty("brand", Build.BRAND);
        analytics.setUserProperty("model", Build.MODEL);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, dotId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "APP START");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Activity");
        analytics.logEvent("select_content", bundle);

    }

}

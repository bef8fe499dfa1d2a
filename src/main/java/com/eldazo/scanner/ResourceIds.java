/*
 * Gives the app's string resources fixed public names, so code can reach each one through a field
 * named exactly like its resource.
 */
package com.eldazo.scanner;

import com.eldazo.msco.R;

/**
 * String resources that the app's HTML pages read by name through WebAppBridge.getString.
 */
public class ResourceIds {
    /**
     * Each field copies the R.string id of the same name, and those ids change when resources are
     * regenerated, so a stored value only means something within one build.
     */
    public static class ResourceIdFields {
        public static final int app_name = R.string.app_name;
        public static final int app_info = R.string.app_info;
        public static final int msco_menu_version = R.string.msco_menu_version;
        public static final int menu_title_ver_info_desc2 = R.string.menu_title_ver_info_desc2;
        public static final int check_content_update_msg = R.string.check_content_update_msg;
        public static final int app_guide_start = R.string.app_guide_start;
        public static final int pop_msg_error = R.string.pop_msg_error;
        public static final int unknown = R.string.unknown;
    }
}

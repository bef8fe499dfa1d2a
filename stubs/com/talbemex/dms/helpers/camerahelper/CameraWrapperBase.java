package com.talbemex.dms.helpers.camerahelper;

import android.graphics.Point;

/**
 * Watermark SDK camera wrapper base (SDK Java code, written here: the SDK is not served): the
 * wrapper built last is the current one, and it tells its preview size.
 */
public abstract class CameraWrapperBase {

    private static CameraWrapperBase sCurrent;

    protected CameraWrapperBase() {
        sCurrent = this;
    }

    public static CameraWrapperBase get() {
        return sCurrent;
    }

    public abstract Point getPreviewSizeAsPoint();
}

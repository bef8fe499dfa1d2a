package com.talbemex.dms.imported.camerasettings;

/**
 * Stand-in for the watermark SDK's camera-settings knowledge-base download: it contacts nothing;
 * the local knowledge base counts as the last download, complete, with none pending.
 */
public class KBDownload {

    private static final KBDownload sInstance = new KBDownload();

    public static KBDownload getInstance() {
        return sInstance;
    }

    public boolean isLastDownloadSuccesful() {
        return true;
    }

    public boolean isPendingDownload() {
        return false;
    }
}

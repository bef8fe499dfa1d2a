package com.eldazo.scanner.controller;

import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.Manager;
import com.talbemex.dms.readers.StatusListenerInterface;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

/**
 * Status listener that shows a network error message when an image operation reports a status.
 * Audio completions are ignored.
 */
class NetworkErrorListener implements StatusListenerInterface {
    final BaseActivity scanActivity;
    NetworkErrorListener(BaseActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void onImageOperationComplete(DataDictionary resultData) {
        // The cast assumes the status value is a String; a value of another type would throw
        // ClassCastException.
        String status = (String) resultData.getValue("ImageRec_Status");
        // Any non-null status, whatever its value, shows the message, and a missing status shows
        // nothing. The text is the reader's description for its network error code.
        if (status != null) {
            CommonUtil.showMessage(scanActivity.context, scanActivity.getString(R.string.title_network),
                    Manager.getDescriptionForErrorCode(BaseReader.ReaderError.Error_Network));
        }
    }

    @Override
    public void onAudioOperationComplete(DataDictionary resultData) {
    }
}

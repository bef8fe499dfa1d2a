/*
 * Handles the confirm button of the content-update prompt: it closes the dialog, then starts the
 * download if the network check passes, or else shows a network error message.
 */
package com.eldazo.scanner.api;

import android.content.DialogInterface;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

class ContentUpdateClickListener implements DialogInterface.OnClickListener {
    final WebAppBridge bridge;
    ContentUpdateClickListener(WebAppBridge bridge) { this.bridge = bridge; }

    public void onClick(DialogInterface dialog, int id) {
        if (dialog != null) {
            dialog.dismiss();
            if (CommonUtil.nwCheck(bridge.activity)) {
                bridge.startContentDownload();
            } else {
                CommonUtil.showMessage(bridge.context, bridge.context.getString(R.string.networkErrTitle), bridge.context.getString(R.string.networkErrMsg));
            }
        }
    }
}

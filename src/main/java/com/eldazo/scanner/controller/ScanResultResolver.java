package com.eldazo.scanner.controller;

import android.content.Intent;
import android.widget.Toast;

import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.resolver.ContentItem;
import com.talbemex.dms.resolver.ResolvedContent;
import com.talbemex.dms.resolver.Resolver;
import com.eldazo.scanner.api.service.SoundScanService;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.FileUtilities;

/**
 * Resolver that turns a decoded payload into content for the scan screen. Each resolution first
 * records the result by starting the activity's read thread and ends processing. It then branches
 * on whether another app is in front: in that case it may post a notification, otherwise it opens
 * the content in a web view. Errors, including an empty response, end processing and show a toast.
 */
class ScanResultResolver extends Resolver {
    final ScanBaseActivity scanActivity;
    ScanResultResolver(ScanBaseActivity scanActivity, String encryptionKey, String authenticationKey, boolean isPIIOptedOut, String endPointURL) {
        super(encryptionKey, authenticationKey, isPIIOptedOut, endPointURL);
        this.scanActivity = scanActivity;
    }

    @Override
    public void onError(Payload payload, ResolveError resolveError) {
        // Processing is cleared before the toast so a failed resolve does not leave scanning
        // blocked.
        scanActivity.setScanProcessing(false);
        Toast.makeText(scanActivity.context, "Resolve Error: " + resolveError.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPayloadResolved(ResolvedContent resolvedContent) {
        // Only the first content item is used; a payload without content is a resolve error.
        if (resolvedContent.getContentItems().isEmpty()) {
            // Going through onError means an empty response also clears processing and shows the
            // toast.
            onError(resolvedContent.getPayload(), ResolveError.Error_Invalid_Response);
            return;
        }
        ContentItem resolvedContentItem = resolvedContent.getContentItems().get(0);

        // The same timestamped name is passed to the read thread and the web view, so both refer
        // to one file.
        String fileName = FileUtilities.buildTimestampedFileName("TCB", "tag");

        // -1 and the fixed flags "Y" and "N" with empty strings are passed for this resolver; the
        // title, subtitle and content come from the first item.
        scanActivity.startReadThread(resolvedContent.getPayload(), -1,
                resolvedContentItem.getTitle(), resolvedContentItem.getSubTitle(),
                resolvedContentItem.getContent(), "Y", "",  "", "",
                "", "N", fileName);
        // Processing is cleared only after the read thread has been started.
        scanActivity.setScanProcessing(false);

        if( SoundScanService.isOtherAppOnTop( scanActivity.context ) ){
            // in the background only audio results raise a notification
            boolean bgSoundScan = CommonUtil.getPrefBoolean( scanActivity.context, "BgSoundScan", true );
            // Only symbologies whose name starts with "Audio" can notify; image results in the
            // background produce nothing visible. The BgSoundScan preference defaults to true when
            // it was never set.
            if ( bgSoundScan && resolvedContent.getPayload().getSymbology().getName().startsWith("Audio") ) {
                scanActivity.showMultimediaNotification( resolvedContent.getPayload().getPayloadString(), resolvedContentItem.getContent(), resolvedContentItem.getTitle(), "" );
            }
        }else{
            Intent intent = new Intent(scanActivity.context, WebViewActivity.class);
            intent.putExtra("url", resolvedContentItem.getContent());
            intent.putExtra("title", resolvedContentItem.getTitle());
            intent.putExtra("fileName", fileName);

            // The action is reported only for a non-empty token, and only on the foreground path.
            if(resolvedContentItem.getActionToken() != null && resolvedContentItem.getActionToken().length() != 0) {
                scanActivity.resolver.reportAction(resolvedContentItem.getActionToken());
            }

            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, because that
            // context is not an activity.
            scanActivity.getApplicationContext().startActivity( intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK) );
        }
    }
}

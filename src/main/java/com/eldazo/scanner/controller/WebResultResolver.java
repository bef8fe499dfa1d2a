/*
 * Resolver that turns a decoded payload into content for a web result screen. Each resolution
 * records the result by starting the activity's read thread and ends processing. If another app is
 * in front it may post a notification; otherwise it turns on the network check flag and opens the
 * content in a web view. Errors, including an empty response, end processing and show a toast.
 */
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

class WebResultResolver extends Resolver {
    final BaseActivity resultActivity;
    WebResultResolver(BaseActivity resultActivity, String encryptionKey, String authenticationKey, boolean isPIIOptedOut, String endPointURL) {
        super(encryptionKey, authenticationKey, isPIIOptedOut, endPointURL);
        this.resultActivity = resultActivity;
    }

    @Override
    public void onError(Payload payload, ResolveError resolveError) {
        // Processing is cleared before the toast so a failed resolve does not leave scanning
        // blocked.
        resultActivity.setScanProcessing(false);
        Toast.makeText(resultActivity.context, "Resolve Error: " + resolveError.toString(), Toast.LENGTH_LONG).show();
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

        // The generated name is passed only to the web view here; the read thread call below takes
        // fewer arguments and receives no file name.
        String fileName = FileUtilities.buildTimestampedFileName("TCB", "tag");

        // -1 and the fixed "Y" flag with empty strings are passed; the title, subtitle and content
        // come from the first item.
        resultActivity.startReadThread(resolvedContent.getPayload(), -1,
                resolvedContentItem.getTitle(), resolvedContentItem.getSubTitle(),
                resolvedContentItem.getContent(), "Y", "",  "", "",
                "");
        resultActivity.setScanProcessing(false);

        if( SoundScanService.isOtherAppOnTop( resultActivity.context ) ){
            // in the background only audio results raise a notification
            boolean bgSoundScan = CommonUtil.getPrefBoolean( resultActivity.context, "BgSoundScan", true );
            // Only symbologies whose name starts with "Audio" can notify; image results in the
            // background produce nothing visible. The BgSoundScan preference defaults to true when
            // it was never set.
            if ( bgSoundScan && resolvedContent.getPayload().getSymbology().getName().startsWith("Audio") ) {
                resultActivity.showMultimediaNotification( resolvedContent.getPayload().getPayloadString(), resolvedContentItem.getContent(), resolvedContentItem.getTitle(), "" );
            }
        }else{
            // The shared static flag is turned on only on the foreground path, just before the web
            // view opens.
            CommonUtil.networkCheckEnabled = true;

            Intent intent = new Intent(resultActivity.context, WebViewActivity.class);
            intent.putExtra("url", resolvedContentItem.getContent());
            intent.putExtra("title", resolvedContentItem.getTitle());
            intent.putExtra("fileName", fileName);
            // An empty displayOrientation extra is always sent, so the web view receives the key
            // even without a value.
            intent.putExtra("displayOrientation", "");

            // The action is reported only for a non-empty token, and only on the foreground path.
            if(resolvedContentItem.getActionToken() != null && resolvedContentItem.getActionToken().length() != 0) {
                resultActivity.resolver.reportAction(resolvedContentItem.getActionToken());
            }

            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, because that
            // context is not an activity.
            resultActivity.getApplicationContext().startActivity( intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK) );
        }
    }
}

/*
 * Asks the content-count endpoint how many items changed since the stored last-update date, or
 * since fourteen zeros when none is stored. It saves that count under ContentUpdateCnt, then calls
 * back the owning ContentUpdater to sync offline content. The count is saved as 0 when the
 * response is null or its status is not S, and the sync runs either way.
 */
package com.eldazo.scanner.common.util;

import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.model.ApiResponse;

import java.util.HashMap;

class ContentCountTask implements Runnable {
    final ContentUpdater owner;

    ContentCountTask(ContentUpdater updater) {
        owner = updater;
    }

    public void run() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offlineYn", "Y");
        params.put("lastUpdtDt", CommonUtil.getPrefString(owner.context, "dotIdLastUpdateDate", "00000000000000"));
        params.put("cmpnyCd", "MSCO");
        params.put("onlyAppContentYn", "N");

        int targetCount = 0;

        ApiResponse response = new ScannerApi(owner.context).queryData("https://www.vendor.example/scanmmanager/api/dot/listCount", params);

        if (response != null && response.getInfo().getStatus().equals("S")) {
            targetCount = response.getInfo().getCount();
        }

        CommonUtil.setPrefString(owner.context, "ContentUpdateCnt", String.valueOf(targetCount));

        owner.syncOfflineContent();
    }
}

/*
 * Checks, on a worker thread, whether the store lists a version newer than the installed one, and
 * records the result in preferences before running a ContentCountTask. When the device is online,
 * doInBackground loads the app's store details page with Jsoup and keeps the first element text
 * that matches the version pattern. It stores that text under MarketVersionInfo and sets
 * MarketVersion to Y or N. syncOfflineContent is a separate path: it asks the server for offline
 * changes since the stored last-update date and deletes the local rows of each changed dotSeq from
 * three tables.
 */
package com.eldazo.scanner.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.model.ApiResponse;

/**
 * Background task that stores whether the store lists a newer version, then runs a
 * ContentCountTask on the same worker thread. doInBackground does not call syncOfflineContent.
 */
public class ContentUpdater extends AsyncTask<Void, Void, Void> {

    /**
     * Read for preferences, the network check, the package name and the package manager.
     */
    Context context = null;

    public ContentUpdater(Context context) {
        this.context = context;
    }




    final void syncOfflineContent() {
        try {


            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("lastUpdtDt", CommonUtil.getPrefString(this.context, "dotIdLastUpdateDate","00000000000000"));
            params.put("cmpnyCd","MSCO");
            params.put("onlyAppContentYn","N");

            ScannerApi api = new ScannerApi(context);
            ApiResponse response = api.queryData("https://www.scanner-api.example/scanmmanager/api/dot/offlineChangeList",params);

            if ( response != null ) {
                String resultStatus = response.getInfo().getStatus();
                int dataCnt = response.getInfo().getCount();

                Log.e("ContentUpdateChecker", ">>>>>>>>>>>>>>>>>>>>>>status: " + resultStatus);
                // Rows are deleted only when the status is exactly "S" and the count is positive;
                // a null status would throw and end in the catch below.
                if (resultStatus.equals("S") && dataCnt > 0) {

                    // One map is reused for every row: each put replaces dotSeq, so each round of
                    // deletes matches only the current row's key.
                    Map<String, String> values = new HashMap<String, String>();

                    // The loop bound is the count from the response info, so a dataset with fewer
                    // rows makes get(idx) throw, and the catch below logs it.
                    for (int idx =0; idx < dataCnt; idx++) {
                        values.put("dotSeq",String.valueOf(response.getDataset().getData().get(idx).get("dotSeq")));
                        api.deleteRow("DOT_OFFLINE_INFO",values);
                        api.deleteRow("DOT_METADATA",values);
                        api.deleteRow("DOT_INFO",values);
                    }
                }
            }
        }
        catch(Exception e) {
            // Any failure, including a null info or dataset, is logged, and the method returns
            // without retrying.
            Log.e("ContentUpdateChecker", e.toString());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {


            // 여기서 이패턴은 버전을 숫자.숫자.숫자 형식으로 맞춰 놓았을 경우에 유효하다.

            String marketVersion = "";
            // Without a network connection nothing is stored and no ContentCountTask runs.
            if ( CommonUtil.hasNetworkConnection(this.context)) {

                org.jsoup.select.Elements versionElements = org.jsoup.Jsoup
                        .connect("https://play.google.com/store/apps/details?id=" + this.context.getPackageName()).get().select(".htlgb ");


                // marketVersion stays empty when the selector finds no elements.
                for (int i =0; i < versionElements.size(); i++) {
                    marketVersion = versionElements.get(i).text();
                    if (Pattern.matches("^[0-9]{1}.[0-9]{1}.[0-9]{1}$", marketVersion)) {
                        Log.e("MarketVersion", marketVersion);
                        break;
                    }
                }

                String installedVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;

                // The raw store text is stored even when it is empty.
                CommonUtil.setPrefString(this.context, "MarketVersionInfo", marketVersion);

                // The comparison is plain string order: "1.2.4" against "1.2.3" gives a positive
                // result and stores Y, while equal strings give 0 and store N.
                if (StringUtil.trimSafe(marketVersion).compareTo(installedVersion) > 0) {
                    CommonUtil.setPrefString(this.context, "MarketVersion","Y");
                }else{
                    CommonUtil.setPrefString(this.context, "MarketVersion","N");
                }
                // ContentCountTask queries the server too, so it runs here on the worker thread.
                new ContentCountTask(this).run();
            }
        }
        catch (Exception e) {
            // Network, parse and package-lookup failures end here. Preferences written before the
            // failure stay as they are, and no ContentCountTask runs.
            Log.e("ContentUpdateChecker",e.toString());
        }
        return null;


    }

}

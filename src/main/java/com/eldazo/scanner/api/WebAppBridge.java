/*
 * Exposes app functions to page script in a WebView. Each @JavascriptInterface method either
 * answers with a string or starts a screen, dialog, toast or request, and results flow back to the
 * page through javascript: URLs. The content update spans several calls: getContentUpdateCnt
 * stores the pending count, contentUpdate reads it to offer a prompt, and startContentDownload
 * runs the download. The download's progress dialog and handler live in shared fields that the
 * helper classes read.
 */
package com.eldazo.scanner.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.eldazo.msco.R;
import com.eldazo.scanner.ResourceIds;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.MarketVersionChecker;
import com.eldazo.scanner.controller.AppHelperActivity;
import com.eldazo.scanner.controller.AppInfoActivity;
import com.eldazo.scanner.controller.ScanActivity;
import com.eldazo.scanner.controller.ScanCameraActivity;
import com.eldazo.scanner.controller.ScanResultHistoryActivity;
import com.eldazo.scanner.controller.WebViewActivity;
import com.eldazo.scanner.model.ApiResponse;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppBridge {
    /**
     * The fields without private are read directly by the listener and task classes in this
     * package.
     */
    Activity activity = null;
    Context context = null;
    WebView webView = null;

    /**
     * Page calls use this handler to post work onto its thread, namely the stamp camera launch and
     * the giftcard error report.
     */
    private Handler uiHandler = null;

    /**
     * Created anew for each content download and shared with the download task, its callback and
     * the progress handler; it stays null until the first download.
     */
    ProgressDialog progressDialog;

    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * bridge.
     */
    Handler progressHandler = new ProgressHandler(this);

    public WebAppBridge(Activity activity, Context context, Handler uiHandler, WebView webView) {
        this.activity = activity;
        this.context = context;
        this.uiHandler = uiHandler;
        this.webView = webView;
    }

    /**
     * Looks up name as a public field of ResourceIds.ResourceIdFields by reflection and reads its
     * int from a new ResourceIds instance. An unknown name switches to the fallback field, and any
     * failure along the way leaves the result at 0.
     */
    private int getResourceId(String name) {
        ResourceIds resourceIds = new ResourceIds();
        Field field = null;
        int rs = 0;

        try {
            try {
                field = ResourceIds.ResourceIdFields.class.getField(name);
            }catch (NoSuchFieldException e) {
                //UnCatch String
                field = ResourceIds.ResourceIdFields.class.getField("-");
            }

            rs = field.getInt(resourceIds);
        }catch(Exception e){
            e.printStackTrace();
        }

        return rs;
    }

    /**
     * Sends the count request first, then the list request with the same parameters. Only if both
     * report status S and the count is above zero does it show a progress dialog sized to the
     * count and start the download task on a new thread. Any other outcome, including a null
     * response, returns without a dialog or a page call.
     */
    final void startContentDownload() {
        try {
            HashMap<String, Object> param = new HashMap<>();
            param.put("offlineYn", "Y");
            // The stored date tells the server what the device already has; if nothing has been
            // stored yet, the default is sent.
            param.put("lastUpdtDt", CommonUtil.getPrefString(context,"dotIdLastUpdateDate", "00000000000000"));
            param.put("cmpnyCd", "MSCO");
            param.put("onlyAppContentYn", "N");
            ScannerApi client = new ScannerApi(activity, context);
            ApiResponse countResponse = client.queryData("https://api.example/scanmmanager/api/dot/listCount", param);
            if(countResponse != null) {
                String result = countResponse.getInfo().getStatus();
                int count = countResponse.getInfo().getCount();
                if(result.equals("S") && count > 0) {
                    ApiResponse listResponse = client.queryData("https://api.example/scanmmanager/api/dot/list", param);
                    if(listResponse != null) {
                        if(listResponse.getInfo().getStatus().equals("S")) {
                            progressDialog = new ProgressDialog(context);
                            // The count from the first request marks the end of the bar. With a
                            // count of 3, three saved dots bring progress to 3, and the handler
                            // then ends the update.
                            progressDialog.setMax(count);
                            progressDialog.setMessage(context.getString(R.string.importContactsIng));
                            progressDialog.setTitle(context.getString(R.string.content_downloading_msg));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            // Because it cannot be cancelled, the dialog stays open until the
                            // handler or an error path closes it.
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // Both requests above have already returned on the caller's thread;
                            // only the per-dot syncing moves to the new thread.
                            new Thread(new ContentDownloadTask(this, count, listResponse, client)).start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged, and this method makes no error call to the page.
            Log.e("CertiJavascriptMethod",e.toString());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 홈 화면 배경 이미지 변경
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void changeHomeBackgroundImage(String folder, String fileName) {
        // Asks before changing the wallpaper: Yes hands folder and fileName to
        // WallpaperChangeListener, and No does nothing.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
        alertDlg.setMessage(context.getString(R.string.sc_screen_change_msg))
                .setPositiveButton(context.getString(R.string.yes), new WallpaperChangeListener(this, folder, fileName))
                .setNegativeButton(context.getString(R.string.no), new NoOpClickListener(this))
                .create()
                .show();
    }
    ///////////////////////////////////////////////////////////////////////////
    // Activity Close
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void closeWebView() {
        ((Activity)context).finish();
    }


    ///////////////////////////////////////////////////////////////////////////
    //                              콘텐츠 업데이트
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void contentUpdate() {
        // getContentUpdateCnt stores this count; if nothing has stored it, the default "0" skips
        // the prompt.
        String contentUpdateCnt = CommonUtil.getPrefString(context, "ContentUpdateCnt", "0");
        if(!contentUpdateCnt.equals("0")) {
            // Yes checks the network and starts the download, while Cancel only closes the dialog.
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
            alertDlg.setTitle(context.getString(R.string.alarm))
                    .setMessage(context.getString(R.string.check_content_update_msg))
                    .setPositiveButton(context.getString(R.string.yes), new ContentUpdateClickListener(this))
                    .setNegativeButton(context.getString(R.string.cancel), new DismissClickListener(this))
                    .create()
                    .show();
        } else {
            Log.e("CertiJavascriptMethod", ">>>>>>>>>>>>>>>>>CONTENT NO UPDATE");
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    //                              도장찍기 카메라 초기화
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void filterCameraInit() {
        // The launch runs on uiHandler's thread, not on the thread that delivered the page's call.
        uiHandler.post(new StampCameraLauncher(this));
    }

    ///////////////////////////////////////////////////////////////////////////
    //                              설치된 App 버전 및 마켓 버전
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public String getAppVersion() {
        // Returns the installed and market versions filled into a localized template, or an empty
        // string if anything throws.
        try {
            // This value is kept as the installed version if the package lookup fails.
            String versionInstalled = "1.0";
            try {
                versionInstalled = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Without network, the market version is the localized unknown text; with network, it
            // comes from MarketVersionChecker's execute().get().
            String versionMarket = CommonUtil.nwCheck(activity) ?
                new MarketVersionChecker(context).execute().get()
                : context.getString(R.string.unknown);
            return String.format(context.getString(R.string.app_version_info), versionInstalled, versionMarket);
        }catch (Exception e){
            Log.e("CertiJavascriptMethod",e.toString());
            return "";
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                              업데이트 할 컨텐츠 유무 정보
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public String getContentUpdateCnt(){
        // set base param
        HashMap<String, Object> param = new HashMap<>();
        // Uses the same parameters as startContentDownload's count request, stores the count for
        // contentUpdate, and returns the count inside a localized message.
        param.put("offlineYn", "Y");
        param.put("lastUpdtDt", CommonUtil.getPrefString(this.context,"dotIdLastUpdateDate", "00000000000000"));
        param.put("cmpnyCd", "MSCO");
        param.put("onlyAppContentYn", "N");
        ScannerApi client = new ScannerApi(this.context);
        ApiResponse response = client.queryData("https://api.example/scanmmanager/api/dot/listCount", param);

        // The count stays 0 on a null response or on a status other than S, so a failed check also
        // clears any stored pending count.
        int count = 0;
        if(response != null) {
            if(response.getInfo().getStatus().equals("S")) count = response.getInfo().getCount();
        }

        // The count is stored as text because contentUpdate compares it with "0".
        CommonUtil.setPrefString(this.context, "ContentUpdateCnt", String.valueOf(count));
        return String.format(this.context.getString(R.string.content_update_cnt), String.valueOf(count));
    }

    ///////////////////////////////////////////////////////////////////////////
    //                              언어 정보
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public String getCurLanguage(){
        // The page receives CommonUtil's answer for this context unchanged.
        return CommonUtil.getCurrentLanguageNew(this.context);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                              현재 페이지의 문자열 데이터 취득
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public String getString(String name) {

        try {
            // An unknown name goes to getResourceId's fallback field; any failure to load the text
            // returns an empty string to the page.
            int id = getResourceId(name);
            return this.activity.getResources().getString(id);
        } catch (Exception e) {
            Log.e("CertiJavascriptMethod",e.toString());
            return "";
        }
    }

    @JavascriptInterface
    public void giftcardRegist(String dataArr) {
        try {
            // dataArr must be a JSON object with string values gcctFn, gcctSn and dotId. Bad JSON
            // or a missing key throws JSONException, which reports an error to the page.
            JSONObject jsonObj = new JSONObject(dataArr);
            HashMap<String, Object> sendParams = new HashMap<String, Object>();
            sendParams.put("gcctFn", jsonObj.getString("gcctFn"));
            sendParams.put("gcctSn", jsonObj.getString("gcctSn"));
            sendParams.put("dotId", jsonObj.getString("dotId"));

            Log.e("CertiJavascriptMethod", jsonObj.getString("dotId"));
            ScannerApi client = new ScannerApi(this.activity, this.context);
            // A null result does nothing; status S opens the completion page, and any other status
            // shows the server's error message.
            ApiResponse dto = client.queryData("https://api.example/giftcertimanager/api/gcct/certify", sendParams);
            if(dto != null) {
                if(dto.getInfo().getStatus().equals("S")) {
                    Intent intent = new Intent(this.context, WebViewActivity.class);
                    intent.putExtra("url", "giftcard_regist_complete.html");
                    // CLEAR_TOP clears the screens above an existing WebViewActivity in the task
                    // instead of stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.context.startActivity(intent);
                } else {
                    String errMsg = dto.getError().getMessage();
                    CommonUtil.showMessage(this.context, this.context.getString(R.string.warning), errMsg);
                }
            }
        }  catch (JSONException e) {
            Log.e("CertiJavascriptMethod", e.toString());
            // Only JSON errors reach the page through returnAppError; all other exceptions are
            // just logged.
            uiHandler.post(new ErrorReturnTask(this));
        } catch (Exception e) {
            Log.e("CertiJavascriptMethod", e.toString());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Market 페이지 이동
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void goMarket(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens this app's own listing in a market app, found by its package name.
        intent.setData(Uri.parse("market://details?id=" + this.context.getPackageName() ));
        this.activity.startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                  MAS 페이지 카메라 스캔 Activity 호출
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void masOn() {
        // Opens the scan camera with isMas set to Y and finishes the current screen, so going back
        // does not return to it.
        Intent intent = new Intent(this.context, ScanCameraActivity.class);
        intent.putExtra("isMas", "Y");
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    ///////////////////////////////////////////////////////////////////////////
    //                             Scan Camera
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void nasCameraView() {
        // Unlike masOn, this keeps the current screen open and passes scanType MAS to
        // ScanActivity.
        Intent intent = new Intent(this.context, ScanActivity.class);
        intent.putExtra("scanType", "MAS");
        this.context.startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 게임 아이템
    @JavascriptInterface
    public void onGetGameItem(String itemId) {
        // Only ids "1" to "7" show a message; any other value, including null, does nothing,
        // because the literal is the receiver of equals.
        if("1".equals(itemId)) {
            Toast.makeText(context, R.string.game_1, Toast.LENGTH_SHORT).show();
        }
        else if("2".equals(itemId)) {
            Toast.makeText(context, R.string.game_2, Toast.LENGTH_SHORT).show();
        }
        else if("3".equals(itemId)) {
            Toast.makeText(context, R.string.game_3, Toast.LENGTH_SHORT).show();
        }
        else if("4".equals(itemId)) {
            Toast.makeText(context, R.string.game_4, Toast.LENGTH_SHORT).show();
        }
        else if("5".equals(itemId)) {
            Toast.makeText(context, R.string.game_5, Toast.LENGTH_SHORT).show();
        }
        else if("6".equals(itemId)) {
            Toast.makeText(context, R.string.game_6, Toast.LENGTH_SHORT).show();
        }
        else if("7".equals(itemId)) {
            Toast.makeText(context, R.string.game_7, Toast.LENGTH_SHORT).show();
        }
    }
    // 버거 주문
    @JavascriptInterface
    public void onOrderBurger() {
        // A toast is shown apart from the screen, so it stays visible after the finish that
        // follows.
        Toast.makeText(context, R.string.order_msg, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
    // 전화주문
    @JavascriptInterface
    public void onOrderCall() {
        try {
            // ACTION_DIAL fills the number into the dialer without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-0000-0000"));

            // Started from the WebView's own context; failures such as having no dialer app are
            // only logged.
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
    }
    // 장바구니 담기
    @JavascriptInterface
    public void onPutBasket() {
        // Works like onOrderBurger: the toast shows, then the screen closes.
        Toast.makeText(context, R.string.put_basket_msg, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
    // 쿠폰 사용 완료
    @JavascriptInterface
    public void onUseCoupon(String usetype) {
        // Any value other than "today", including null, shows the revisit message.
        if("today".equals(usetype)) {
            Toast.makeText(context, R.string.coupon_today, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.coupon_revisit, Toast.LENGTH_SHORT).show();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                             연락처 열기
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void openAppContact() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Shows the device's contact list through the contacts provider's URI.
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        this.activity.startActivity(intent);
    }
    ///////////////////////////////////////////////////////////////////////////
    //                             지도 열기
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void openAppMap() {
        // Passes fixed geo coordinates to whatever map app handles the view intent.
        Uri mapUri = Uri.parse("geo:38.899533,-77.036476");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
        this.activity.startActivity(mapIntent);
    }
    ///////////////////////////////////////////////////////////////////////////
    //                             메시지 열기
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void openAppMessage() {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", "");
        // The MIME type targets the messaging app, and the message body starts empty.
        sendIntent.setType("vnd.android-dir/mms-sms");
        this.activity.startActivity(sendIntent);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                스캔LOG
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void scanList() {
        // Opens the scan history screen on top of the current one, which stays open.
        Intent intent = new Intent(context, ScanResultHistoryActivity.class);
        context.startActivity(intent);
    }
    ///////////////////////////////////////////////////////////////////////////
    //                             메일보내기 - Contact Us Page
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void sendContactUs(String name, String email, String message) {
        // Builds an email to a fixed address with the name, email and message laid out in the
        // body; the user's mail app sends it.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@contact.example" });
        i.putExtra(Intent.EXTRA_SUBJECT, "문의드립니다.");
        i.putExtra(Intent.EXTRA_TEXT, "이름 : " + name + "\n이메일 : " + email + "\n\n" + message);
        // No chooser is requested, so the system resolves the ACTION_SEND handler itself and asks
        // the user only if several apps can handle it.
        this.context.startActivity(i);
    }
    ///////////////////////////////////////////////////////////////////////////
    //                         타이틀 명 수정
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void setHeaderTitle(final String title) {
        // Only the app-info screen has a header title view; the web viewer's header has none.
        if (context instanceof AppInfoActivity) {
            // Page script calls in on the WebView's bridge thread; the view is set on the UI thread.
            ((AppInfoActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((AppInfoActivity) context).titleView.setText(title);
                }
            });
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    //                         코드 인식 도움말 페이지 실행
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void showAppGuide() {
        // CLEAR_TOP clears the screens above an existing guide screen in the task instead of
        // stacking another one.
        Intent intent = new Intent(this.context, AppHelperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.context.startActivity(intent);
    }
    ///////////////////////////////////////////////////////////////////////////
    //                         카메라 시작
    ///////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void showScanCamera() {
        // Sets the first-run flag to false before the camera opens, and the current screen closes
        // afterward.
        CommonUtil.setPrefBoolean(this.context, "FirstAppUser", false);
        Intent intent = new Intent(this.context, ScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.context.startActivity(intent);
        this.activity.finish();
    }
}

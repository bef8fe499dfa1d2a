/*
 * Displays the bundled info page from the app assets in a WebView with JavaScript, DOM storage,
 * database and app cache turned on. It also exposes a WebAppBridge object to the page under the
 * name htmlEventHandler. A back press first steps back through the WebView history and leaves the
 * activity only when there is no history left. JavaScript alert and confirm calls from the page
 * appear as native, non-cancelable dialogs titled with the app name, whose buttons receive the
 * call's JsResult.
 */
package com.eldazo.scanner.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.api.WebAppBridge;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.widget.CommonHeader;

import java.io.File;

public class AppInfoActivity extends BaseActivity
{
    private WebView webView;

    private FirebaseAnalytics analytics;

    /**
     * This is the same object as this; it is passed to the bridge as the Activity, and context is
     * set to this in onCreate.
     */
    final Activity activity = this;
    private Context context = null;
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, and
     * anything posted to it runs on that thread.
     */
    private Handler handler = new Handler();
    public TextView titleView = null;

    @Override
    public void onBackPressed()
    {
        // webView is assigned only in onCreate, so this code relies on onCreate having run first.
        if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.context = this;
        setContentView(R.layout.app_info_main);

        // The exception is swallowed, so a refused portrait lock does not stop the page from
        // loading.
        try { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); } catch (IllegalStateException e) { }

        this.webView = (WebView) findViewById(R.id.infoWebView);
        this.webView.setWebViewClient(new AppInfoWebViewClient(this));

        // WebView 설정하기
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // javascript 실행 설정
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // The cache directory is created if it is absent, before its path is given to the app
        // cache setting.
        File cacheDir = getCacheDir();
        if (!cacheDir.exists())
        {
            cacheDir.mkdirs();
        }
        settings.setAppCachePath(cacheDir.getPath());
        settings.setAppCacheEnabled(true);

        webView.setWebChromeClient(new AppInfoChromeClient());
        // Registered before loadUrl because an added JavaScript interface becomes visible to a
        // page only from its next load.
        webView.addJavascriptInterface(new WebAppBridge(activity, context, this.handler, this.webView), "htmlEventHandler");
        webView.loadUrl("file:///android_asset/info/info.html");

        this.initCommonViews();

        ((CommonHeader) this.findViewById(R.id.commonHeader)).setParentActivity(this);

        // 타이틀 설정
        this.titleView = (TextView) this.findViewById(R.id.topHeaderTitle);
        this.titleView.setText(this.getString(R.string.app_info));

        this.analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logAppStart(this.analytics, "AppInfoActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With history, the back key navigates back inside the WebView. Otherwise it calls
        // onBackPressed, which checks canGoBack again and then leaves. In both cases the key is
        // consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack())
        {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    final class AppInfoChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            // The page's alert() waits on result. Cancel is disabled, so the dialog ends only
            // through OK, whose listener is given result.
            new AlertDialog.Builder(view.getContext()).setTitle(AppInfoActivity.this.getString(R.string.app_name)).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result)).setCancelable(false).create().show();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {
            // Yes and Cancel each get a listener holding result, so the page's confirm() receives
            // its answer from whichever button is pressed.
            new AlertDialog.Builder(view.getContext()).setTitle(AppInfoActivity.this.getString(R.string.app_name)).setMessage(message).setPositiveButton(R.string.yes, new JsConfirmDialogListener(this, result)).setNegativeButton(R.string.cancel, new JsCancelClickListener(this, result)).setCancelable(false).create().show();

            return true;
        }
    }
}

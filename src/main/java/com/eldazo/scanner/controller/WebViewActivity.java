/*
 * Full-screen web view that opens a URL, an asset page, a local file or a bare image named in the
 * launching Intent, with orientation and header behaviour taken from the Intent extras. onCreate
 * reads the extras, configures the WebView and picks how the target is loaded. It also attaches a
 * JavaScript bridge registered as htmlEventHandler. WebPageClient shows a spinner while pages
 * load, sends mailto, tel and intent links to other apps and routes PDF links through the Google
 * Docs viewer. WebChromeDialogClient turns page alerts and confirms into native dialogs, and back
 * navigation walks the WebView history before closing the activity.
 */
package com.eldazo.scanner.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.api.WebAppBridge;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.StringUtil;
import com.eldazo.scanner.common.widget.ConfirmDialog;

import java.io.File;

public class WebViewActivity extends Activity implements View.OnClickListener {

    ConfirmDialog customWidget;
    public WebView webView;
    /**
     * Self reference that the inner clients use as the owner of dialogs and of the bridge.
     */
    final Activity activity = this;
    /**
     * Set to this in onCreate, so it is null before then.
     */
    Context context = null;

    /**
     * Created with the activity and handed to WebAppBridge along with the WebView.
     */
    private Handler handler = new Handler();

    /**
     * Created on the first page start and never reset to null, so the spinner only appears for the
     * first load; later loads only dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the http URL after the rewriting in onCreate; it stays empty for asset and file loads.
     */
    private String loadedUrl = "";
    /**
     * Overwritten with the WebView's title each time a page finishes loading.
     */
    private String pageTitle = "";
    private String fileName = "";
    private Button qrUrlButton;
    private String url;
    private String title;
    private String headerTitle;
    /**
     * A value above zero makes a non-http url load as a device file path rather than an asset
     * path.
     */
    private int dotSeq;

    /**
     * "L" locks landscape; any other value, including a missing extra, locks portrait.
     */
    private String displayOrientation;
    private String headerViewFlag;
    private String newHeaderViewFlag;

    // Obtain the FirebaseAnalytics instance.
    private FirebaseAnalytics analytics;

    private boolean pendingFlag = false;

    private View.OnClickListener clickListener = new DismissClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, so the activity closes only when the WebView
        // has no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v != null) {
                switch (v.getId()) {
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(ContentValues.TAG, "onClick", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LinearLayout headerBgLayer = this.findViewById(R.id.headerBgLayer);
        ImageButton topBtn = this.findViewById(R.id.btnSideBack);

        // Portrait shows the header bar and hides the side back button, and landscape does the
        // reverse. This callback only fires for changes the activity is declared to handle;
        // otherwise the activity is recreated instead.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	headerBgLayer.setVisibility(View.VISIBLE);
        	topBtn.setVisibility(View.GONE);
        } else {
        	headerBgLayer.setVisibility(View.GONE);
        	topBtn.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        Intent intent = getIntent();

        // url is read raw, while the other string extras go through trimSafe; a blank url is
        // replaced further down.
        url =  intent.getStringExtra("url");
        title = StringUtil.trimSafe(intent.getStringExtra("title"));
        dotSeq = intent.getIntExtra("dotSeq", 0);
        displayOrientation = StringUtil.trimSafe(intent.getStringExtra("displayOrientation"));
        headerViewFlag = StringUtil.trimSafe(intent.getStringExtra("isHeaderView"));
        newHeaderViewFlag = StringUtil.trimSafe(intent.getStringExtra("isNewHeaderView"));
        headerTitle = StringUtil.trimSafe(intent.getStringExtra("headerTitle"));
        fileName = StringUtil.trimSafe(intent.getStringExtra("fileName"));
        
        // A blank headerTitle falls back to the title extra.
        if(headerTitle.equals("")){ headerTitle = title; }

        // Set the orientation
        boolean displayLandscape = displayOrientation.equals("L");

        // setRequestedOrientation can throw IllegalStateException on some platform versions; the
        // exception is ignored, so the screen still opens.
        try {
            if(displayLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException ise) {
        }

        setContentView(R.layout.webview_main);

        webView = (WebView) findViewById(R.id.mainWebView);

        // Set the WebViewClient
        webView.setWebViewClient(new WebPageClient());

        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and the web database are enabled for the loaded pages and for
        // the htmlEventHandler bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Overview mode together with a wide viewport fits the page width to the screen, and pinch
        // zoom works while the on-screen zoom buttons stay hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The cache is cleared every time the screen opens, so page resources are fetched again on
        // each visit.
        webView.clearCache(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        // Configure the webview
        File cacheDirectory = getCacheDir();
        // The cache directory is created if it is missing, before its path is given to the app
        // cache.
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        // Set app cache path
        webSettings.setAppCachePath(cacheDirectory.getPath());
        webSettings.setAppCacheEnabled(true);

        // QR url 받아
        String nextUrl = intent.getStringExtra("nextUrl");
        // The QR button is shown only when the layout has it and the nextUrl extra is non-blank.
        qrUrlButton = (Button) findViewById(R.id.qrUrlBtn);
        if(qrUrlButton != null && !StringUtil.trimSafe(nextUrl).equals("") ){
        	qrUrlButton.setVisibility(View.VISIBLE);

        	// The style comes from substrings of url: giftcard gets the register label with the
        	// success colours, sucess gets the success colours, and anything else gets the fail
        	// colours.
        	if(url.indexOf("giftcard") > -1) {
        		qrUrlButton.setText(this.getString(R.string.giftcradRegist));
        		qrUrlButton.setTextColor(getResources().getColor(R.color.btnFontColorSucess));
        		qrUrlButton.setBackgroundResource(R.drawable.round_regist_button);
        	} else if(url.indexOf("sucess") > -1) {
        		qrUrlButton.setTextColor(getResources().getColor(R.color.btnFontColorSucess));
        		qrUrlButton.setBackgroundResource(R.drawable.round_sucess_button);
        	} else {
        		qrUrlButton.setTextColor(getResources().getColor(R.color.btnFontColorFail));
        		qrUrlButton.setBackgroundResource(R.drawable.round_fail_button);
        	}
        	
        	qrUrlButton.setOnClickListener(new QrUrlClickListener(this, nextUrl, url));
        	
        }

        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new BackButtonListener(this));

        ImageButton topButton = (ImageButton)findViewById(R.id.btnSideBack);
        topButton.setOnClickListener(new BackPressClickListener(this));
        
        // A blank or missing url falls back to the home page address.
        if(StringUtil.trimSafe(url).equals("")) url = "http://www.app-home.example";

        if(url.startsWith("http")){

            // urlExt is the last four characters, lower-cased; for example, photo.JPEG gives
            // "jpeg", which is why that extension is compared without a dot.
            String urlExt = url.toLowerCase().substring(url.length()-4, url.length());

            // Anything but an image extension is loaded as a page; images are wrapped in HTML in
            // the else branch below.
            if(!(urlExt.equals(".png") || urlExt.equals(".gif") || urlExt.equals(".jpg") || urlExt.equals("jpeg"))) {

                // Any URL containing talbemex.com is replaced by the home page address.
                if (url.indexOf("talbemex.com") > -1) {
                    url = "http://www.app-home.example";
                }else if (url.indexOf("docs.google.com/gview?embedded=true&url=") == -1) {
                    if (urlExt.equals(".pdf")) {
                        url = "http://docs.google.com/gview?embedded=true&url=" + url;
                    }
                }

                webView.setWebChromeClient(new WebChromeDialogClient());
                // The bridge is registered before loadUrl, so it is present when the page's
                // scripts first run.
                webView.addJavascriptInterface(new WebAppBridge(activity, context, handler, webView), "htmlEventHandler");

                webView.loadUrl(url);

            }else {
                // The image URL is HTML-escaped before it goes into the src attribute, and the
                // image is stretched to the full width and height.
                String newUrl = "<html><body><img src=\""+ TextUtils.htmlEncode(url) +"\" width=\"100%\" height=\"100%\"\"/></body></html>";
                webView.loadData(newUrl, "text/html", null);
            }
            loadedUrl = url;
        }else{
            if(url.startsWith("file:///android_asset")){
                webView.setWebChromeClient(new WebChromeDialogClient());
                webView.addJavascriptInterface(new WebAppBridge(activity, context, handler, webView), "htmlEventHandler");
                webView.loadUrl(url);
            }else {
                webView.setWebChromeClient(new WebChromeDialogClient());
                webView.addJavascriptInterface(new WebAppBridge(activity, context, handler, webView), "htmlEventHandler");
                if(dotSeq > 0) webView.loadUrl("file://" + url);
                else webView.loadUrl("file:///android_asset/" + url);
            }
        }

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // An app-start event is logged to Firebase Analytics under the ContentValues.TAG tag.
        AnalyticsLogger.logAppStart(analytics, ContentValues.TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Any exception from pausing or resuming the WebView is ignored, so it cannot break the
        // activity's own lifecycle call.
        try {
            webView.onPause();
        }
        catch(Exception ex) {}
    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            webView.onResume();
        }
        catch(Exception ex) {}
    }

    /**
     * Page client that manages the loading spinner, records page titles and decides which links
     * leave the WebView or get rewritten.
     */
    final class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // The spinner is dismissed when a page finishes, but the dialog object is kept.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }catch(Exception ex){
                ex.getStackTrace();
            }

            pageTitle = view.getTitle();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            try {
                // The isFinishing check avoids showing a dialog on a closing activity, which can
                // throw a window token error.
                if (progressDialog == null && !activity.isFinishing()) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                }
            } catch(Exception ex){
                ex.getStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error shows a toast with the WebView's error description and hides the
            // spinner.
            Toast.makeText(getApplicationContext(), "Loagind Error " + description, Toast.LENGTH_SHORT).show();
            try{

                if(progressDialog!=null && progressDialog.isShowing()) progressDialog.dismiss();

            } catch(Exception ex){
                ex.getStackTrace();
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // On API 24 and up, this request overload handles links; returning false lets the
            // WebView load the URL itself.
            boolean result = false;
            Uri uri = request.getUrl();

            // mailto and tel links open the mail composer or the dialer and are not loaded in the
            // page.
            if (uri.toString().startsWith("mailto:")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                result = true;
            } else if (uri.toString().startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                result = true;
            } else if (uri.toString().startsWith("intent:")) {
                try {
                    Intent callIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    callIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    callIntent.setComponent(null);
                    callIntent.setSelector(null);
                    PackageManager packageManager = getPackageManager();
                    if( packageManager.getLaunchIntentForPackage(callIntent.getPackage()) != null ) {
                        startActivity(callIntent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + callIntent.getPackage()));
                        startActivity(marketIntent);
                    }
                    result = true;
                } catch (Exception e) {
                    // If parsing or launching fails, result stays false, so the WebView tries to
                    // load the intent URL itself.
                    Log.e(ContentValues.TAG, ">>>>>>>>>>>>>>"+e.toString());
                }
            }  else {

                // Unwrapped .pdf links are reloaded through the viewer. Links already inside the
                // viewer are reloaded by hand only when the request is a redirect, and everything
                // else is left to the WebView.
                if(uri.toString().indexOf("docs.google.com/gview?embedded=true&url=")==-1){
                    if(uri.toString().toLowerCase().substring(uri.toString().length()-4, uri.toString().length()).equals(".pdf")){
                        String newUrl = "http://docs.google.com/gview?embedded=true&url=" + uri.toString();
                        view.loadUrl(newUrl);
                        result = true;
                    }
                }else{
                    if (request.isRedirect()) {
                        view.loadUrl(uri.toString());
                        result = true;
                    }
                }
            }

            return result;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // This older string overload always returns true and loads the URL itself, possibly
            // rewritten for PDFs. Every path except a successful intent launch reaches loadUrl,
            // including mailto and tel after their app is started.
            Uri uri = Uri.parse(url);
            if(uri.toString().startsWith("mailto:")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, uri));
            } else if(uri.toString().startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
            } else {

                if (url.startsWith("intent:")) {
                    try {
                        Intent intent;
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        PackageManager packageManager = getPackageManager();
                        if( packageManager.getLaunchIntentForPackage(intent.getPackage()) != null ) {
                            startActivity(intent);
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            startActivity(marketIntent);
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    if(url.indexOf("docs.google.com/gview?embedded=true&url=")==-1){
                        if(url.toLowerCase().substring(url.length()-4, url.length()).equals(".pdf")){
                            url = "http://docs.google.com/gview?embedded=true&url=" + url;
                        }
                    }
                }
            }
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Replaces the WebView's default JavaScript alert and confirm with native dialogs titled with
     * the app name.
     */
    final class WebChromeDialogClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // Returning true tells the WebView the dialog is handled. The page's script waits
            // until result is confirmed or cancelled, so result goes to the OK listener, and the
            // dialog cannot be dismissed any other way.
            new AlertDialog.Builder(view.getContext()).setTitle(activity.getString(CommonUtil.getAppNameResId(context))).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result)).setCancelable(false).create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            // Yes and cancel each get a listener holding result; because the dialog is not
            // cancelable, the user must pick one of the two.
            new AlertDialog.Builder(view.getContext()).setTitle(activity.getString(CommonUtil.getAppNameResId(context))).setMessage(message).setPositiveButton(R.string.yes, new JsConfirmDialogListener(this, result)).setNegativeButton(R.string.cancel, new JsCancelClickListener(this, result)).setCancelable(false).create().show();
            return true;
        }

    }
}

/*
 * Shows the settings screen from preferences_v4 and records which of eight preference keys changed
 * while it was open. A SharedPreferences listener, registered from onResume to onPause, sets one
 * flag per key. onBackPressed, or onActivityResult when a child screen returns, packs those flags
 * into the result intent so the caller can reapply only what changed. In onCreate the reader
 * Manager is queried only for log output, and an analytics start event is logged.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.talbemex.dms.readers.Manager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.widget.MenuCommonHeader;

public class ScanPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    ProgressDialog progressDialog;

	private Activity activity = null;
	private Context context = null;

    /**
     * Within one instance each flag only ever goes from false to true; onSharedPreferenceChanged
     * maps them one-to-one to preference keys.
     */
    private boolean soundAlarmChanged = false;
    private boolean vibrateAlarmChanged = false;
    private boolean scanResultDirectChanged = false;
    private boolean pushAlarmChanged = false;
    private boolean bgSoundScanChanged = false;
    private boolean autoZoomChanged = false;
    private boolean zoomViewChanged = false;
    private boolean barCodeRecogChanged = false;

    private final Handler handler = new ProgressMessageHandler(this);

    @Override
    public void onBackPressed()
	{
		// The extra names match the preference keys, except that zoomViewChanged starts in lower
		// case, so readers must use that exact name.
		Intent intent = new Intent();
		intent.putExtra("SoundAlarmChanged", soundAlarmChanged);
		intent.putExtra("VibrateAlarmChanged", vibrateAlarmChanged);
        intent.putExtra("ScanResultDirectChanged", scanResultDirectChanged);
        intent.putExtra("PushAlarmChanged", pushAlarmChanged);
        intent.putExtra("BgSoundScanChanged", bgSoundScanChanged);
        intent.putExtra("AutoZoomChanged", autoZoomChanged);
        intent.putExtra("zoomViewChanged", zoomViewChanged);
        intent.putExtra("BarCodeRecogChanged", barCodeRecogChanged);
        // RESULT_OK is returned even when nothing changed, so callers have to check each flag.
        setResult(Activity.RESULT_OK, intent);

		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The intent returned by the child is reused as this activity's own result, with the
		// change flags added to it.
		data.putExtra("SoundAlarmChanged", soundAlarmChanged);
		data.putExtra("VibrateAlarmChanged", vibrateAlarmChanged);
        data.putExtra("ScanResultDirectChanged", scanResultDirectChanged);
        data.putExtra("PushAlarmChanged", pushAlarmChanged);
        data.putExtra("BgSoundScanChanged", bgSoundScanChanged);
        data.putExtra("AutoZoomChanged", autoZoomChanged);
        data.putExtra("zoomViewChanged", zoomViewChanged);
        data.putExtra("BarCodeRecogChanged", barCodeRecogChanged);
        setResult(Activity.RESULT_OK, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;
		context = this;

		// The preferences are attached to the ListView in preferences_main, which
		// PreferenceActivity expects to have the id android.R.id.list.
		addPreferencesFromResource(R.xml.preferences_v4);

		this.setContentView(R.layout.preferences_main);

		try {this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);} catch(IllegalStateException ex) {}

        Manager manager = Manager.getInstance();

        Log.e("ScanPreferenceActivity", "SDK version: " + manager.getSdkVersion() + ", KB version: " + manager.getCameraSettingsKBVersion());
        Log.e("ScanPreferenceActivity", "KB version: " + manager.getCameraSettingsKBVersion());
        Log.e("ScanPreferenceActivity", "KB rule name selected: " + manager.getCameraSettingsKBCurrentRuleName());

		MenuCommonHeader commonHeader = (MenuCommonHeader)findViewById(R.id.menuCommonHeader);

		commonHeader.setParentActivity(this);
		commonHeader.setHeadTitle(this.getText(R.string.menu_header_title_setting));

        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logAppStart(analytics, "ScanPreferenceActivity");
	}

    private FirebaseAnalytics analytics;

    @Override
    protected void onResume() {
        super.onResume();
        // Changes are tracked only while the screen is resumed; the activity itself is the
        // listener, so it stays reachable for as long as it is registered.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
    	//키로 정보를 얻어와서 액션을 처리하면 된다.
        Log.e("ScanPreferenceActivity", key + ": " + sharedPreferences.getBoolean(key, false));

        // Keys not listed here are ignored, and a flag stays true even if the user later switches
        // that value back.
        if(key.equals("SoundAlarm")) soundAlarmChanged = true;
        else if(key.equals("VibrateAlarm")) vibrateAlarmChanged = true;
        else if(key.equals("ScanResultDirect")) scanResultDirectChanged = true;
        else if(key.equals("PushAlarm")) pushAlarmChanged = true;
        else if(key.equals("BgSoundScan")) bgSoundScanChanged = true;
        else if(key.equals("AutoZoom")) autoZoomChanged = true;
        else if(key.equals("ZoomView")) zoomViewChanged = true;
        else if(key.equals("BarCodeRecog")) barCodeRecogChanged = true;
    }
}

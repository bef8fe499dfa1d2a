/*
 * Inflates the scanner header layout and attaches a listener to each button the layout contains.
 * The settings and app info buttons launch screens from parentActivity and camera-back finishes
 * it, while flash and scan-info go through ActivityHolder. Each listener holds this header and
 * reads context and parentActivity only when tapped. setParentActivity must therefore come before
 * the first settings, app info or back tap.
 */
package com.eldazo.scanner.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.eldazo.msco.R;

public class ScannerHeader extends FrameLayout {
    /**
     * Package-visible so the click listeners can build their intents with it.
     */
    Context context = null;
    Activity parentActivity = null;

    public ScannerHeader(Context context) {
        super(context);
        initView(context, null);
    }

    public ScannerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scanner_header, this, true);

        ImageButton settingBt = (ImageButton) findViewById(R.id.setting_btn);
        // The null checks let one header class serve layouts that leave out some buttons; a
        // missing button simply gets no listener.
        if (settingBt != null) settingBt.setOnClickListener(new SettingsClickListener(this));

        ImageButton appInfoBt = (ImageButton) findViewById(R.id.app_info_btn);
        if (appInfoBt != null) appInfoBt.setOnClickListener(new AppInfoClickListener(this));

        ImageButton cameraBackBt = (ImageButton) findViewById(R.id.btnCameraBack);
        ImageButton flashBt = (ImageButton) findViewById(R.id.btnFlash);
        if (cameraBackBt != null) cameraBackBt.setOnClickListener(new CameraBackClickListener(this));
        if (flashBt != null) flashBt.setOnClickListener(new FlashClickListener(this));

        ImageButton scanInfoBt = (ImageButton) findViewById(R.id.btnScanInfo);
        if (scanInfoBt != null) scanInfoBt.setOnClickListener(new ScanInfoClickListener(this));
    }

    public void setParentActivity(Activity activity) {
        this.parentActivity = activity;
    }
}

/*
 * Passes each zoom seek bar position straight to the activity's camera as the zoom level, whether
 * the change came from the user or from code.
 */
package com.eldazo.scanner.controller;

import android.util.Log;
import android.widget.SeekBar;

import com.eldazo.scanner.service.wrapper.camera.CameraApi;

class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final ScanActivity activity;
    
    ZoomSeekBarListener(final ScanActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		Log.e("ZOOM_PROCESS", ">>>> : " + progress);
		// The camera is read again on each change, so a camera set later is picked up; while it is
		// null, the change is ignored.
		CameraApi cameraPreview = activity.cameraApi;

		if (cameraPreview != null)
		{
			cameraPreview.setZoom(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }
}

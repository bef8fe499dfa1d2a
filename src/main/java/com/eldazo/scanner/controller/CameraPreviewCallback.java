package com.eldazo.scanner.controller;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;

import com.talbemex.dms.readers.Manager;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.service.wrapper.camera.AbstractCameraWrapper;
import com.eldazo.scanner.service.wrapper.camera.CameraApi;

/**
 * Callback required by {@link CameraApi} object to get the preview frames from
 * the camera.
 */
class CameraPreviewCallback extends AbstractCameraWrapper
{
	final ScanCameraActivity screen;

	/**
	 * Instantiates a new camera preview callback.
	 * 
	 * @param screen
	 *            the outer instance controller
	 */
	CameraPreviewCallback(final ScanCameraActivity screen)
	{
		this.screen = screen;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onFrame(final byte[] buffer, final int width, final int height)
	{
		try
		{
			// Any exception drops only this frame; the next preview frame is tried again and the
			// camera keeps streaming.
			screen.videoCaptureReader.processImageFrame(buffer, width, height);
		}
		catch (Exception e)
		{
			// Frames that fail to process are ignored.
		}
	}

	@Override
	public void onError(final CameraApi.CameraError error)
	{
		// The network check flag is raised before the scan activity is relaunched after a camera
		// error.
		CommonUtil.networkCheckEnabled = true;
		Intent intent = new Intent(screen.context, ScanCameraActivity.class);
		// SINGLE_TOP reuses the activity when it is already on top, delivering the intent to it
		// instead of a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		screen.startActivity(intent);
	}

	@Override
	protected Point getPreviewSizeAt(final int index)
	{
		// Preview sizes come from the SDK's recommendation list at the given index.
		return Manager.getInstance().getRecommendedResolution(index);
	}

	@Override
	public Camera.Parameters buildParameters(final int cameraId, final Camera.Parameters params)
	{
		// Set the params recommended by the Talbemex Manager:
		return Manager.getInstance().getRecommendedCameraParameters(cameraId, params);
	}
}

package com.eldazo.scanner.controller;

import android.widget.Toast;

import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.Manager;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.talbemex.dms.readers.image.VideoCaptureReader;

import java.util.List;

/**
 * Video frame reader implementation. Decodes frames using SDK.
 */
class VideoReader extends VideoCaptureReader
{
	final ScanCameraActivity screen;

	/**
	 * Instantiates a new video reader.
	 * 
	 * @param screen
	 *            the controlling activity
	 * @param desiredSymbologies
	 *            the symbology mask to read
	 * @param options
	 *            the reader options
	 * @param format
	 *            the frame format
	 * @throws ReaderException
	 *             if the parent constructor throws
	 */
	VideoReader(final ScanCameraActivity screen, final int desiredSymbologies, final ReaderOptions options, final CaptureFormat format) throws ReaderException
	{
		// Java requires super first, so screen is still null while the parent constructor runs.
		super(desiredSymbologies, options, format);
		this.screen = screen;
	}

	@Override
	public void onRead(final List<ReadResult> results)
	{
		// All results of one read are forwarded together, always flagged true for video frames.
		screen.onScanResults(results, true);
	}

	@Override
	public void onError(final BaseReader.ReaderError error)
	{
		// mContext comes from the SDK base class; the Manager turns the error code into text.
		Toast.makeText(mContext, "Reader Error: " + Manager.getDescriptionForErrorCode(error), Toast.LENGTH_LONG).show();
	}
}

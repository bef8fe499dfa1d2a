package com.eldazo.scanner.controller;

import com.eldazo.scanner.api.service.ProgressListener;

import java.util.HashMap;

/**
 * Callback for progress checking of download process.
 */
class DownloadCallback implements ProgressListener
{
	final DownloadRequest request;

	/**
	 * Instantiates a new download callback.
	 * 
	 * @param request
	 *            the request holder
	 */
	DownloadCallback(final DownloadRequest request)
	{
		this.request = request;
	}

	@Override
	public void onSuccess()
	{
		// Unused.
	}

	@Override
	public void onProgress(final int progress)
	{
		// Unused.
	}

	@Override
	public void onFinish()
	{
		String serviceTarget = request.saveDir + "/" + request.assetPath.replaceAll("file:///android_asset/", "");
		HashMap<String, String> set = new HashMap<String, String>();
		set.put("serviceTarget", serviceTarget);
		HashMap<String, String> where = new HashMap<String, String>();
		where.put("dotSeq", String.valueOf(request.dot.getInt("dotSeq")));

		// The DOT_INFO row for the saved dotSeq and the in-memory dot get the same target.
		request.tracker.updateRow("DOT_INFO", set, where);
		request.dot.putRaw("serviceTarget", serviceTarget);

		// With a scan result the result screen is shown; the toast only reports downloads started
		// without one.
		if (request.result != null)
		{
			request.owner.showResultActivity(request.result, request.dot);
		}
		else
		{
			request.owner.activity.runOnUiThread(new DownloadSuccessRunnable(this));
		}
	}

	@Override
	public void onError()
	{
		if (request.result != null)
		{
			request.owner.showResultActivity(request.result, request.dot);
		}
		else
		{
			request.owner.activity.runOnUiThread(new DownloadFailRunnable(this));
		}
	}
}

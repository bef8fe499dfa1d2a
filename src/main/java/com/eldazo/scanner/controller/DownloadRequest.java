package com.eldazo.scanner.controller;

import com.talbemex.dms.readers.ReadResult;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.api.service.DownloadTask;
import com.eldazo.scanner.api.service.ScanStatusCallback;
import com.eldazo.scanner.model.UpperUnderscoreMap;

/**
 * Delayed download start class. Contains all info required to download the
 * file associated with a scan result and to show that result.
 */
class DownloadRequest implements ScanStatusCallback
{
	final BaseActivity owner;
	final String saveDir;
	final String fileName;
	final ReadResult result;
	final UpperUnderscoreMap dot;
	final String assetPath;
	final ScannerApi tracker;
	final String scanUrl;

	/**
	 * Instantiates a new download request.
	 * 
	 * @param owner
	 *            the outer instance controller
	 * @param saveDir
	 *            the directory the file is saved in
	 * @param fileName
	 *            the name the file is saved under
	 * @param result
	 *            the decoded result
	 * @param dot
	 *            the stored dot
	 * @param assetPath
	 *            the downloaded file path
	 * @param tracker
	 *            scan data tracking API
	 * @param scanUrl
	 *            the URL to download the file
	 */
	DownloadRequest(final BaseActivity owner, final String saveDir, final String fileName, final ReadResult result, final UpperUnderscoreMap dot,
		final String assetPath, final ScannerApi tracker, final String scanUrl)
	{
		this.owner = owner;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.result = result;
		this.dot = dot;
		this.assetPath = assetPath;
		this.tracker = tracker;
		this.scanUrl = scanUrl;
	}

	/**
	 * Nothing is downloaded when the request is built; the download only begins when the scan
	 * status reports a start.
	 */
	@Override
	public void onStart()
	{
		// The URL is the only argument to execute; the outcome arrives on a DownloadCallback that
		// reads this request's fields.
		new DownloadTask(owner.context, saveDir, fileName, new DownloadCallback(this)).execute(scanUrl);
	}

	@Override
	public void onStop()
	{
		// A stop still shows an existing result, even if no download ran; without a result nothing
		// happens.
		if (result != null)
		{
			owner.showResultActivity(result, dot);
		}
	}
}

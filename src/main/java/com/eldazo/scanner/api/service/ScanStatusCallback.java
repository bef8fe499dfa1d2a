/*
 * Start and stop notifications for a scan.
 */
package com.eldazo.scanner.api.service;

public interface ScanStatusCallback
{
	void onStart();
	void onStop();
}

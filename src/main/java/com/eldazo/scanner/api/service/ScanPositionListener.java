/*
 * Callback contract through which a posture sensor reports the held position with its angles, and
 * whether sensing is on.
 */
package com.eldazo.scanner.api.service;

import com.eldazo.scanner.common.widget.sensor.ScanPosition;

/**
 * Receives scan position moves with their pitch and roll, and changes of the enabled state.
 */
public interface ScanPositionListener
{
	void onMove(ScanPosition position, float pitch, float roll);
	void onEnabledChanged(boolean enabled);
}

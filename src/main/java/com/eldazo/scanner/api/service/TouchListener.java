package com.eldazo.scanner.api.service;

import com.eldazo.scanner.common.widget.sensor.ScanPosition;

/**
 * Receives scan position moves with their start coordinates, and changes of the enabled state.
 */
public interface TouchListener
{
	void onMove(ScanPosition source, float startX, float startY);
	void onEnabledChanged(boolean enabled);
}

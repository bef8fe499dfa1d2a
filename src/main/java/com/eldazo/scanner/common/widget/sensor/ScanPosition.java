/*
 * Lists the five held positions that SensorProvider derives from pitch and roll.
 */
package com.eldazo.scanner.common.widget.sensor;

/**
 * How the device is held: standing with its top, left, right or bottom edge up, or lying flat.
 */
public enum ScanPosition
{
	TOP,
	LEFT,
	RIGHT,
	BOTTOM,
	FLAT
}

/*
 * Empty public class with no members or behavior.
 */
package com.eldazo.scanner.soundscan;

public class ScanPlaceholder {
}

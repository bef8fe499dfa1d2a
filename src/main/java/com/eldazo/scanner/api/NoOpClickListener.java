/*
 * Does nothing on click, so the button only closes its dialog and the wallpaper stays unchanged.
 */
package com.eldazo.scanner.api;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final WebAppBridge bridge;
    NoOpClickListener(WebAppBridge bridge) { this.bridge = bridge; }
    @Override public void onClick(DialogInterface dialog, int which) { /* Noop */ }
}

/*
 * Turns each received broadcast into one of two service actions and delivers it to the sound scan
 * service through startService.
 */
package com.eldazo.scanner.soundscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the audio watchdog's messages ("Sender: Stop Audio" / "Sender: Start Audio") and sends the
 * service its pause or restart action.
 */
class AudioStatusReceiver extends BroadcastReceiver {

    final SoundScanService service;

    AudioStatusReceiver(SoundScanService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any message other than the exact stop text, including a missing extra, selects restart.
        String action = "Sender: Stop Audio".equals(intent.getStringExtra("message")) ? "pauseforeground" : "restartforeground";
        // The action is the fixed prefix plus the chosen suffix; startService hands it to the
        // service's onStartCommand.
        service.startService(new Intent(service, SoundScanService.class).setAction("com.eldazo.scanner.service.wrapper.sound.action." + action));
    }
}

/*
 * Polls the microphone; once it is free, broadcasts "Start Audio" and cancels the service's timer.
 */
package com.eldazo.scanner.api.service;

import android.util.Log;

import java.util.TimerTask;

class AudioCheckTask extends TimerTask
{
    final SoundScanService serviceInstance;
    
	AudioCheckTask(SoundScanService instance)
	{
		this.serviceInstance 	= instance;
	}
	
    public void run()
    {
        if(this.serviceInstance.isAudioAvailable())
        {
            Log.d("BGSoundScanListener", "Audio free");
            this.serviceInstance.sendStatus("Start Audio");
        }
        else
        {
            Log.d("BGSoundScanListener", "Audio still taken incoming call ");
            // If audio is already marked active, polling stops even though the mic is still taken.
            if(SoundScanService.audioActive == false)
            	return;
        }
        
		this.serviceInstance.timer.cancel();
		this.serviceInstance.timer.purge();
    }
}

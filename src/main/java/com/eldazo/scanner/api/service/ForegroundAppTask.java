/*
 * On every tick, checks the top app. If that app holds microphone permission, audio is stopped,
 * unless the app is this one, in which case the timer is cancelled. If it lacks the permission,
 * audio is started. The static audioActive flag makes each status go out only on a change.
 */
package com.eldazo.scanner.api.service;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.eldazo.msco.R;

import java.util.TimerTask;

class ForegroundAppTask extends TimerTask
{
    final SoundScanService serviceInstance;
    
    ForegroundAppTask(SoundScanService instance)
    {
        this.serviceInstance 	= instance;
    }
    
    public void run()
    {
    	try {
			// getRunningTasks(1) gives the top task. An empty list or any other error is only
			// logged, and the next tick tries again.
			ActivityManager am 	= (ActivityManager) this.serviceInstance.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName 	= am.getRunningTasks(1).get(0).topActivity.getPackageName();
	
		    PackageManager pm 	= this.serviceInstance.getPackageManager();
		    PackageInfo packInfo = pm.getPackageInfo(packageName, 0);
		    String sourceAppName = packInfo.applicationInfo.loadLabel(pm).toString();
		    
		    if (pm.checkPermission(Manifest.permission.RECORD_AUDIO, packInfo.packageName) == PackageManager.PERMISSION_GRANTED)
		    {
		    	// The app is matched by its label against this app's name.
		    	if( (sourceAppName.equals(this.serviceInstance.getString(R.string.app_name))))
		    	{
					this.serviceInstance.timer.cancel();
					this.serviceInstance.timer.purge();
		    		return;
		    	}
		    	
		    	// Stop Audio
			    if(SoundScanService.audioActive == true)
			    {
				    SoundScanService.audioActive 	= false;
			    	this.serviceInstance.sendStatus("Stop Audio");
			    }
		    }
		    else
		    {
		    	// Start Audio 
			    if(SoundScanService.audioActive == false)
			    {
				    SoundScanService.audioActive 	= true;
			    	this.serviceInstance.sendStatus("Start Audio");
			    }
		    }
		}
		catch (Exception e)
		{
			Log.e("SERVICE ERROR", "#################### 1 : " + e.getMessage());
		}
    }
}

/*
 * A foreground service that decides when audio scanning should run and reports it as local
 * broadcasts of "Start Audio" or "Stop Audio". On each start it looks at the top app. If that app
 * holds microphone permission, it waits through AudioCheckTask for the microphone to free up.
 * Otherwise it starts audio at once and watches the foreground app with ForegroundAppTask. Both
 * tasks share the timer field and the static audioActive flag. Destroying the service sends "Stop
 * Audio" and cancels the timer.
 */
package com.eldazo.scanner.api.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.eldazo.msco.R;

import java.util.List;
import java.util.Timer;

public class SoundScanService extends Service
{
	/**
	 * Replaced on every start command and cancelled by the tasks or by onDestroy.
	 */
	Timer 					timer;
	private final IBinder 	binder 				= new LocalBinder();
	/**
	 * Static so the timer tasks and other classes see one value; ForegroundAppTask uses it to send
	 * each status only on a change.
	 */
	public static boolean 	audioActive			= false;
	private static String 	sourcePackage;
	
	/**
	 * Declares no members, so a bound client gets only a plain Binder.
	 */
	public class LocalBinder extends Binder
	{
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return this.binder;
	}

	@Override
	public void onCreate()
	{
		Log.d("BGSoundScanListener", "BGSoundScanListener Service Created");
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		Log.d("BGSoundScanListener", "BGSoundScanListener Service desroyed");
		this.sendStatus("Stop Audio");
		this.timer.cancel();
		this.timer.purge();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try {
			ActivityManager am 	= (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName 	= am.getRunningTasks(1).get(0).topActivity.getPackageName();
		    PackageManager pm 	= this.getPackageManager();
		    PackageInfo packInfo = pm.getPackageInfo(packageName, 0);
		    String sourceAppName = packInfo.applicationInfo.loadLabel(pm).toString();
		    
		    
		    Log.d("BGSoundScanListener", sourceAppName );
		    
		    // A new Timer is created per start command, since a cancelled Timer cannot schedule
		    // again.
		    this.timer = new Timer();

		    if (pm.checkPermission(Manifest.permission.RECORD_AUDIO, packInfo.packageName ) == PackageManager.PERMISSION_GRANTED)
		    {
		    	this.timer.scheduleAtFixedRate(new AudioCheckTask(this), 30000, 15000);	// Check audio availability every 15 seconds after 30 seconds
		    }
		    else 
		    {
			    this.sendStatus("Start Audio");
		    	this.timer.scheduleAtFixedRate(new ForegroundAppTask(this), 0, 2000);	// Check the foreground app every 2 seconds
		    }
		    
		} catch (Exception e) {
			Log.e("SERVICE ERROR", "#################### 2 : " + e.getMessage());
		}
		
		// Create Notification for Android Oreo and later
		Notification notification 	= null;
		// On Android O and later a notification needs a channel, so one is created under a fixed
		// id before the notification is built.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("com.eldazo.scanner", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			notification = new Notification.Builder(this, "com.eldazo.scanner")
                    .setSmallIcon(R.drawable.icon_scanm_w)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("SOUND SCAN!")
                    .setAutoCancel(true)
                    .build();
		}
		else
		{
			// Create Notification
	        NotificationCompat.Builder	builder			= new NotificationCompat.Builder(this);
	        builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText("SOUND SCAN!");
	        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
	        builder.setAutoCancel(true);
	        
	        notification 		= builder.build();
		}
		
		
        // Runs the service in the foreground with notification id 555, shown while the service
        // runs.
        this.startForeground(555, notification);
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Probes the microphone by opening a 44100 Hz mono recorder and trying to start it. Returns
	 * false when the recorder was not idle beforehand or does not enter the recording state, which
	 * means another app holds the mic. The recorder is always released in finally.
	 */
	final boolean isAudioAvailable()
	{
	    boolean available = true;
	    final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100);
	    try
	    {
	        if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) 
	        {
	            available = false;
	        }
	        recorder.startRecording();
	        if ( recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING )
	        {
	            recorder.stop();
	            available = false;
	        }
	        recorder.stop();
	    }
	    finally
	    {
	        recorder.release();
	    }
	    return available;
	}
	
	/**
	 * Returns true only when the top task belongs to another package; an empty task list gives
	 * false.
	 */
	public static boolean isOtherAppOnTop(Context context)
	{
		ActivityManager am 	= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (!list.isEmpty() && !list.get(0).topActivity.getPackageName().equals(context.getPackageName()))
            return true;
		else
            return false;
	}
	
	
	public static void setSourcePackage(String sourcePackage)
	{
		SoundScanService.sourcePackage = sourcePackage;
	}
	
	/**
	 * Looks for this class among the running services; any error is logged and reads as not
	 * running.
	 */
	public static boolean isServiceRunning(Context context)
	{
		try
		{
		    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		    {
		        if (SoundScanService.class.getName().equals(service.service.getClassName()))
		        {
		            return true;
		        }
		    }
		}
		catch (Exception e)
		{
			Log.e("BGSoundScanListener", e.toString());
		}
		return false;
	}
	
	/**
	 * Broadcasts locally on action "my-event", with the extra "message" set to "Sender: " plus the
	 * status, for example "Sender: Start Audio".
	 */
	public void sendStatus(String status)
	{
		Log.d("BGSoundScanListener", status);
		
		Intent intent = new Intent("my-event");
    	intent.putExtra("message", "Sender: " + status);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}

/*
 * Splash screen that, on each resume, waits splashDelay (1000 ms) on a Timer before moving on. If
 * the camera or fine location permission is missing, a SplashTimerTask opens the permission info
 * screen; otherwise scheduleSplash runs a MainActivityTimerTask. launchNextScreen picks the
 * survey, the helper guide or the main screen from saved preferences. onCreate logs the app-open
 * analytics event, sets the isDotCameraFlash preference to true and starts a ContentUpdater.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.ContentUpdater;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
  private Activity activity = this;
  Context context = this;
  private TextView updateAlarmText = null;
  private int splashDelay = 1000;
  private String[] requiredPermissions = new String[]{
      android.Manifest.permission.CAMERA,
      android.Manifest.permission.ACCESS_FINE_LOCATION
  };
  private FirebaseAnalytics analytics;

  /**
   * Checks every entry of requiredPermissions without stopping early; one missing grant makes the
   * result false.
   */
  private boolean hasRequiredPermissions() {
    boolean ok = true;
    for (String permission : requiredPermissions) {
      if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        ok = false;
      }
    }
    return ok;
  }

  /**
   * Chooses the next screen from preferences. First-time users go to SurveyUserInfo if gender or
   * age is missing, and to AppHelperActivity otherwise. Other users go to MscoMainActivity. The
   * splash then finishes, so back cannot return to it, and any exception is only printed.
   */
  final void launchNextScreen() {
    try {
      Intent intent;
      // FirstAppUser defaults to true when unset, so a fresh install takes the first-user branch.
      boolean firstUser = CommonUtil.getPrefBoolean(context, "FirstAppUser", true);
      if (firstUser) {
        String gender = CommonUtil.getPrefString(context, "userGender", null);
        String age = CommonUtil.getPrefString(context, "userAge", null);

        if (gender == null || age == null) {
          intent = new Intent(context, SurveyUserInfo.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else {
          intent = new Intent(context, AppHelperActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
      }
      else {
        intent = new Intent(context, MscoMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      startActivity(intent);
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void scheduleSplash() {
    TimerTask splashTask = new MainActivityTimerTask(this);
    Timer splash = new Timer();
    splash.schedule(splashTask, splashDelay);
  }

  /**
   * Back presses are ignored while the splash is showing.
   */
  @Override
  public void onBackPressed() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } catch (IllegalStateException e) {
    }

    setContentView(R.layout.activity_main);

    ImageView launcherImage = (ImageView) findViewById(R.id.launcherImageView);
    launcherImage.setImageResource(CommonUtil.getLauncherImageResId(context));

    updateAlarmText = (TextView) findViewById(R.id.updateAlarm);
    analytics = FirebaseAnalytics.getInstance(this);
    analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);

    AnalyticsLogger.logAppStart(analytics, "MainActivity");

    CommonUtil.setPrefBoolean(context, "isDotCameraFlash", true);

    ContentUpdater checker = new ContentUpdater(context);
    checker.execute();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      TimerTask splashTask;
      Timer splash;
      // Each resume schedules a new Timer, so coming back to this screen starts the delay again.
      if (!hasRequiredPermissions()) {
        splashTask = new SplashTimerTask(this);
        splash = new Timer();
        splash.schedule(splashTask, splashDelay);
      }
      else {
        scheduleSplash();
      }
    } catch (Exception e) {
      Log.e("MainActivity", e.toString());
    }
  }
}

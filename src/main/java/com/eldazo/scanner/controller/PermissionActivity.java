/*
 * Steps through a fixed list of runtime permissions one at a time and asks only for those not yet
 * granted. Once every entry has been passed, it either shows a first-run push-consent dialog or
 * opens the main screen. currentIndex is the shared cursor: processNextPermission moves it past
 * each entry it checks and stops after the first one it has to ask for. The system's result
 * callback then resumes from there. goToSurveyUserInfo opens the survey screen and closes this
 * one.
 */
package com.eldazo.scanner.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

public class PermissionActivity extends Activity {
    /**
     * Pairs a permission with the message shown when the system says a rationale is due.
     */
    private class PermissionEntry {
        public String permission;
        public int messageResId;

        public PermissionEntry(String permission, int messageResId) {
            this.permission = permission;
            this.messageResId = messageResId;
        }
    }

    /**
     * Index of the next entry to check; it only grows, so each entry is examined at most once per
     * activity instance.
     */
    private int currentIndex = 0;
    /**
     * Order matters: camera is asked before location, and the microphone after both.
     */
    private final PermissionEntry[] permissions = new PermissionEntry[] {
            new PermissionEntry(Manifest.permission.CAMERA, R.string.prompt_camera),
            new PermissionEntry(Manifest.permission.ACCESS_FINE_LOCATION, R.string.prompt_location),
            new PermissionEntry(Manifest.permission.RECORD_AUDIO, R.string.prompt_audio)
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } catch (IllegalStateException ex) {
        }

        // Starts the walk at entry 0; later steps are driven by onRequestPermissionsResult.
        processNextPermission();
    }
    
    private void processNextPermission() {
        boolean toProcess = false;
        
        // The loop stops after the first entry that needs asking, or when the list runs out. For
        // example, if camera is granted and location is not, entry 0 passes, entry 1 triggers a
        // request, and currentIndex is left at 2, so the callback continues with audio.
        while (currentIndex< permissions.length && !toProcess) {
            PermissionEntry entry = permissions[currentIndex];
            // Each request carries exactly one permission, so the array has one slot.
            String[] permsToRequest = new String[1];
            permsToRequest[0] = entry.permission;

            if (ContextCompat.checkSelfPermission(this, entry.permission) != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, a dialog that can't be cancelled shows the entry's
                // message, and its OK button goes to a listener holding the array; otherwise the
                // request is made directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, entry.permission)) {
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(R.string.prompt_title)
                            .setMessage(entry.messageResId)
                            .setPositiveButton("OK", new PermissionDialogListener(this, permsToRequest))
                            .create().show();
                } else {
                    requestPermissions(permsToRequest);
                }
                toProcess = true;
            }
            
            // The index advances even for the entry just requested, so the next call starts after
            // it whether it was granted or denied.
            currentIndex++;
            Log.e("PermissionActivity", "processNextPermission >>>>> "+currentIndex+", "+toProcess);
        }

        Log.e("PermissionActivity" , currentIndex+", "+toProcess);

        // The screen is left only after a pass that makes no new request; FirstAppUser is read
        // with a default of true.
        if (!toProcess) {
            Log.e("PermissionActivity" , "processNextPermission FirstAppUser >>>>> "+currentIndex+", "+toProcess+", "+CommonUtil.getPrefBoolean(PermissionActivity.this, "FirstAppUser", true));
            if (CommonUtil.getPrefBoolean(PermissionActivity.this, "FirstAppUser", true)) {
                try {
                    Log.e("PermissionActivity", "processNextPermission FirstAppUser true >>>>>>>>>>>>>");
                    AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(getResources().getString(R.string.set_push_msg));
                    // Back and outside touches can't dismiss the dialog, so one of the two buttons
                    // has to be chosen.
                    builder.setCancelable(false);
                    builder.setOnCancelListener(new PermissionCancelListener(PermissionActivity.this));
                    builder.setPositiveButton(getResources().getString(R.string.set_push_agree), new PushAgreeListener(PermissionActivity.this, PermissionActivity.this));
                    builder.setNegativeButton(getResources().getString(R.string.set_push_disagree), new PushDisagreeListener(PermissionActivity.this, PermissionActivity.this));
                    builder.create();
                    builder.show();
                } catch (Exception e) {
                    Log.e("PermissionActivity", e.toString());
                }
            } else {
                Log.e("PermissionActivity", "processNextPermission FirstAppUser false >>>>>>>>>>>>>");
                Intent intent = new Intent(this, MscoMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TOP plus finish() means the main screen replaces this one rather than
                // sitting above it.
                startActivity(intent);
                finish();
            }
        }
    }

    final void requestPermissions(String[] strings) {
        // The request code 1234 is not checked when the result arrives.
        ActivityCompat.requestPermissions(this, strings, 1234);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and results are ignored; granted or denied, the walk simply continues
        // with the next unchecked entry.
        processNextPermission();
    }

    final void goToSurveyUserInfo() { // 설문조사 참여여부 질문창을 시작
        Intent intent = new Intent(this, SurveyUserInfo.class);
        startActivity(intent);

        // Finishing here keeps back from returning to the permission screen.
        finish();
    }

}

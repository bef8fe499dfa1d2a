/*
 * Click handler for the auto zoom control: each tap asks the scanning activity for exactly one
 * toggle, and the listener keeps no state of its own.
 */
package com.eldazo.scanner.controller;

import android.view.View;

import com.eldazo.scanner.holder.ActivityHolder;

class AutoZoomClickListener implements View.OnClickListener {
  final ScanActivity activity;

  AutoZoomClickListener(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Acts on the activity from ActivityHolder, not on the activity field.
    ActivityHolder.getActivity().onAutoZoomToggle();
  }
}

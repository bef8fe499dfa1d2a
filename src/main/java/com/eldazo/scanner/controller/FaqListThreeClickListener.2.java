package com.eldazo.scanner.controller;

import android.view.View;

class FaqListThreeClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqListThreeClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    // Toggles FAQ row 15; question, answer and bullet must all be row 15's views.
    activity.toggleAnswer(activity.question15Text, activity.answer15Text, activity.bullet15Image,
        15);
  }
}

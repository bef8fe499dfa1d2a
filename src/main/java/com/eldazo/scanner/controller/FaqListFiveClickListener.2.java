package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Toggles FAQ row 2; question, answer and bullet must all be row 2's views.
 */
class FaqListFiveClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqListFiveClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question02Text, activity.answer02Text, activity.bullet02Image,
        2);
  }
}

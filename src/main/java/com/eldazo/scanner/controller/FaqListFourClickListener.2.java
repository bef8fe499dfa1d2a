package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Toggles FAQ row 1; question, answer and bullet must all be row 1's views.
 */
class FaqListFourClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqListFourClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question01Text, activity.answer01Text, activity.bullet01Image,
        1);
  }
}

/*
 * Click handler for FAQ row 10: onToggleStart runs first, then toggleAnswer switches the row using
 * the activity's row-10 view fields, which are read at click time.
 */
package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Toggles FAQ row 10; question, answer and bullet must all be row 10's views.
 */
class FaqItem10ClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqItem10ClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question10Text, activity.answer10Text, activity.bullet10Image,
        10);
  }
}

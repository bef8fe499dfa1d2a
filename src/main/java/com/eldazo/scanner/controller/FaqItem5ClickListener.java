/*
 * Click handler for FAQ row 5: it calls onToggleStart, then toggleAnswer with row 5's question,
 * answer and bullet views.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class FaqItem5ClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqItem5ClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question05Text, activity.answer05Text, activity.bullet05Image,
        5);
  }
}

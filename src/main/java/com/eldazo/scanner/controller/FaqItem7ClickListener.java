/*
 * Click handler for FAQ row 7: it calls onToggleStart, then toggleAnswer with row 7's question,
 * answer and bullet views.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class FaqItem7ClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqItem7ClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question07Text, activity.answer07Text, activity.bullet07Image,
        7);
  }
}

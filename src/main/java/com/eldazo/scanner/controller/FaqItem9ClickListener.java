/*
 * Click handler for FAQ row 9: it calls onToggleStart, then toggleAnswer with row 9's question,
 * answer and bullet views.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class FaqItem9ClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqItem9ClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question09Text, activity.answer09Text, activity.bullet09Image,
        9);
  }
}

/*
 * Click handler for FAQ row 4: it calls onToggleStart, then toggleAnswer with row 4's question,
 * answer and bullet views.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class FaqItem4ClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqItem4ClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question04Text, activity.answer04Text, activity.bullet04Image,
        4);
  }
}

/*
 * Click handler for FAQ row 8: it calls onToggleStart, then toggleAnswer with row 8's question,
 * answer and bullet views.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class FaqItem8ClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqItem8ClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question08Text, activity.answer08Text, activity.bullet08Image,
        8);
  }
}

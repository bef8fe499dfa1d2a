/*
 * Click handler for FAQ row 6: it calls onToggleStart, then toggleAnswer with row 6's question,
 * answer and bullet views.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class FaqItem6ClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqItem6ClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question06Text, activity.answer06Text, activity.bullet06Image,
        6);
  }
}

/*
 * Click handler for FAQ row 3: it calls onToggleStart, then toggleAnswer with row 3's question,
 * answer and bullet views.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class FaqItem3ClickListener implements View.OnClickListener {
  final FaqListActivity activity;

  FaqItem3ClickListener(FaqListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onToggleStart();
    activity.toggleAnswer(activity.question03Text, activity.answer03Text, activity.bullet03Image,
        3);
  }
}

package com.eldazo.scanner.controller;

import android.view.View;

class FaqListSecondClickListener implements View.OnClickListener {
    final FaqListActivity activity;

    FaqListSecondClickListener(FaqListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onToggleStart();
        FaqListActivity activity = this.activity;
        // Opens or closes FAQ item 12; the question, answer and bullet views and the index 12 must
        // all refer to the same item.
        activity.toggleAnswer(activity.question12Text, this.activity.answer12Text, this.activity.bullet12Image, 12);
    }
}

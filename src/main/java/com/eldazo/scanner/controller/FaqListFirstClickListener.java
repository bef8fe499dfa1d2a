package com.eldazo.scanner.controller;

import android.view.View;

class FaqListFirstClickListener implements View.OnClickListener {
    final FaqListActivity activity;

    FaqListFirstClickListener(FaqListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onToggleStart();
        FaqListActivity activity = this.activity;
        // Opens or closes FAQ item 11; the question, answer and bullet views and the index 11 must
        // all refer to the same item.
        activity.toggleAnswer(activity.question11Text, this.activity.answer11Text, this.activity.bullet11Image, 11);
    }
}

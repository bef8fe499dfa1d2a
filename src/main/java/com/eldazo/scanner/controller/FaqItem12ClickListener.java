/*
 * Click handler for FAQ item 12; the clicked view is ignored and onToggleStart always runs before
 * toggleAnswer.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class FaqItem12ClickListener implements View.OnClickListener {
    /**
     * The view fields are read through this reference on each click, so views assigned after the
     * listener was built are used.
     */
    final FaqListActivity activity;

    FaqItem12ClickListener(FaqListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onToggleStart();
        // Opens or closes FAQ item 12; the question, answer and bullet views and the index 12 must
        // all refer to the same item.
        this.activity.toggleAnswer(this.activity.question12Text, this.activity.answer12Text, this.activity.bullet12Image, 12);
    }
}

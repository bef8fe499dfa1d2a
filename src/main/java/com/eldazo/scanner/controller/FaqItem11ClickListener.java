/*
 * Click handler for FAQ item 11; the clicked view is ignored and onToggleStart always runs before
 * toggleAnswer.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class FaqItem11ClickListener implements View.OnClickListener {
    /**
     * The view fields are read through this reference on each click, so views assigned after the
     * listener was built are used.
     */
    final FaqListActivity activity;

    FaqItem11ClickListener(FaqListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onToggleStart();
        // Opens or closes FAQ item 11; the question, answer and bullet views and the index 11 must
        // all refer to the same item.
        this.activity.toggleAnswer(this.activity.question11Text, this.activity.answer11Text, this.activity.bullet11Image, 11);
    }
}

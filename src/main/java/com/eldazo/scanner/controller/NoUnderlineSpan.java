/*
 * Span that overrides the underline draw step to turn underlining off for the text it covers.
 */
package com.eldazo.scanner.controller;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

class NoUnderlineSpan extends UnderlineSpan {

  final ScanmIntro intro;

  NoUnderlineSpan(ScanmIntro intro) {
    this.intro = intro;
  }

  @Override
  public void updateDrawState(TextPaint paint) {
    paint.setUnderlineText(false);
  }
}

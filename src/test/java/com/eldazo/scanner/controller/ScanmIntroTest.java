/*
 * Checks the intro screen's three links. The test clicks each link's first URLSpan directly, as a
 * tap would, and expects an ACTION_VIEW intent with the matching homepage, mail or phone URI.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.eldazo.msco.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanmIntroTest {

    @Test
    public void theHomepageMailAndPhoneLinksOpenTheirApps() {
        ScanmIntro intro = Robolectric.buildActivity(ScanmIntro.class).setup().get();
        int[] links = {R.id.lnkHompage, R.id.lnkEmail, R.id.lnkTel};
        String[] opened = {"http://www.company.example", "mailto:marketing@company.example", "tel:012-345-6789"};
        for (int i = 0; i < links.length; i++) {
            TextView link = intro.findViewById(links[i]);
            Spanned text = (Spanned) link.getText();
            // What LinkMovementMethod does on a tap on the link.
            text.getSpans(0, text.length(), URLSpan.class)[0].onClick(link);
            // getNextStartedActivity removes the intent it returns, so each turn of the loop reads
            // only the intent its own click started.
            Intent intent = shadowOf(intro).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(opened[i], intent.getDataString());
        }
    }
}

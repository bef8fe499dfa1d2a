/*
 * Checks the FAQ screen's fifteen collapsible rows and its back button. Each row's views share a
 * two-digit suffix on their id names (faqMenu, txtQuest, txtAnswer, imgBulet), and they are looked
 * up by name at run time. Clicking a row toggles only that row. An open row shows orange question
 * text, a visible answer and the up arrow; a closed one shows black text, a hidden answer and the
 * down arrow.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldazo.msco.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqListActivityTest {

    private static View row(FaqListActivity faq, String name, int number) {
        // %02d pads the number, so row 7 is looked up as "faqMenu07".
        return faq.findViewById(faq.getResources().getIdentifier(String.format("%s%02d", name, number), "id", faq.getPackageName()));
    }

    private static void assertRow(FaqListActivity faq, int number, boolean open) {
        assertEquals(open ? Color.parseColor("#f77413") : Color.BLACK, ((TextView) row(faq, "txtQuest", number)).getCurrentTextColor());
        assertEquals(open ? View.VISIBLE : View.GONE, row(faq, "txtAnswer", number).getVisibility());
        // getCreatedFromResId reveals which drawable resource the arrow image was built from.
        assertEquals(open ? R.drawable.arrow_up_on : R.drawable.arrow_down_off,
                shadowOf(((ImageView) row(faq, "imgBulet", number)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachOfTheFifteenRowsOpensAndClosesItsOwnAnswer() {
        FaqListActivity faq = Robolectric.buildActivity(FaqListActivity.class).setup().get();
        assertEquals(faq.getString(R.string.menu_header_title_faq), ((TextView) faq.findViewById(R.id.txtHeaderTitle)).getText().toString());
        // All rows are opened first, which shows that opening one row does not close the others.
        for (int number = 1; number <= 15; number++) {
            row(faq, "faqMenu", number).performClick();
        }
        for (int number = 1; number <= 15; number++) {
            assertRow(faq, number, true);
        }
        // Clicking odd rows 1, 3, … 15 again closes them while even rows stay open, so each click
        // toggles only its own row.
        for (int number = 1; number <= 15; number += 2) {
            row(faq, "faqMenu", number).performClick();
        }
        for (int number = 1; number <= 15; number++) {
            assertRow(faq, number, number % 2 == 0);
        }
        faq.findViewById(R.id.btnMenuBack).performClick();
        assertTrue(faq.isFinishing());
    }
}

/*
 * Covers the admin unlock flow. Five clicks on the menu's admin button open the passcode screen,
 * and its OK button then sets or clears the isMscoAdmin preferences depending on the code.
 * Screens.next() supplies the screen started at each step. BackendStandIn is started at the top of
 * every test. The second test seeds the admin flag first, so that a wrong code has something to
 * take away.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.common.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminUnlockTest {

    @Test
    public void fiveTapsOnTheMenuIconOpenThePasscodeWhoseRightCodeShowsTheAdminScanAtHome() throws Exception {
        BackendStandIn.start();
        MscoMenuMoreActivity menu = Robolectric.buildActivity(MscoMenuMoreActivity.class).setup().get();
        // Exactly five clicks are made; the test shows five are enough to open the passcode
        // screen.
        for (int tap = 0; tap < 5; tap++) {
            menu.findViewById(R.id.btnAdminMenu).performClick();
        }
        // The cast fails if the clicks started anything other than the passcode screen.
        MscoPassCodeActivity passcode = (MscoPassCodeActivity) Screens.next();
        ((EditText) passcode.findViewById(R.id.msco_passcode_txt)).setText("2580");
        // With 2580 entered, OK must set both admin flags and lead to home with the admin scan
        // button shown.
        passcode.findViewById(R.id.btn_passcode_ok).performClick();

        assertTrue(CommonUtil.getPrefBoolean(passcode, "isMscoAdmin", false));
        assertTrue(CommonUtil.getPrefBoolean(passcode, "isMscoAdminVip", false));
        MscoMainActivity home = (MscoMainActivity) Screens.next();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_scan_admin).getVisibility());
    }

    @Test
    public void aBlankPasscodeAsksForItAndAWrongOneTakesTheAdminRightsAway() throws Exception {
        BackendStandIn.start();
        // Admin rights are granted up front, so the wrong code has a right to remove.
        CommonUtil.setPrefBoolean(RuntimeEnvironment.getApplication(), "isMscoAdmin", true);
        MscoPassCodeActivity passcode = Robolectric.buildActivity(MscoPassCodeActivity.class).setup().get();
        EditText input = passcode.findViewById(R.id.msco_passcode_txt);
        // Whitespace alone counts as blank: a toast asks for the code and the screen stays open.
        input.setText("  ");
        passcode.findViewById(R.id.btn_passcode_ok).performClick();
        assertEquals(passcode.getString(R.string.msco_passcode_desc), ShadowToast.getTextOfLatestToast());
        assertFalse(passcode.isFinishing());

        // Reading with default true and getting false proves the wrong code stored false. The
        // screen then closes without starting home.
        input.setText("1234");
        passcode.findViewById(R.id.btn_passcode_ok).performClick();
        assertFalse(CommonUtil.getPrefBoolean(passcode, "isMscoAdmin", true));
        assertTrue(passcode.isFinishing());
        assertNull(shadowOf(passcode).getNextStartedActivity());
    }
}

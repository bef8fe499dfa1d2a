package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.common.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminUnlockTest {

    @Test
    public void fiveTapsOnTheMenuIconOpenThePasscodeWhoseRightCodeShowsTheAdminScanAtHome() throws Exception {
        BackendStandIn.start();
        MscoMenuMoreActivity menu = Robolectric.buildActivity(MscoMenuMoreActivity.class).setup().get();
        for (int tap = 0; tap < 5; tap++) {
            menu.findViewById(R.id.btnAdminMenu).performClick();
        }
        MscoPassCodeActivity passcode = (MscoPassCodeActivity) Screens.next();
        ((EditText) passcode.findViewById(R.id.msco_passcode_txt)).setText("2580");
        passcode.findViewById(R.id.btn_passcode_ok).performClick();

        assertTrue(CommonUtil.getPrefBoolean(passcode, "isMscoAdmin", false));
        MscoMainActivity home = (MscoMainActivity) Screens.next();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_scan_admin).getVisibility());
    }
}

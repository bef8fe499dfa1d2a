/*
 * Walks the app's first-launch chain under Robolectric. The path runs from the splash to the
 * permission explanation, then each permission request, push consent, the gender/age survey, the
 * guide and finally home. It also covers the shortcuts taken by users who already granted
 * permissions or finished onboarding. Each test starts the backend with BackendStandIn, then
 * either launches from the splash through Screens or builds one screen directly. Every hand-off is
 * followed by taking the next started activity from Screens. The preferences each screen writes
 * ("PushAlarm", "userGender", "userAge", "FirstAppUser") are what the tests check, and
 * "FirstAppUser" chooses between the survey and home.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.soundscan.SoundScanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchChainTest {
    /**
     * The three permissions in the order the permission screen asks for them; the loops compare
     * each answered request against this order, so the array and the screen's order must agree.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so each screen built afterwards has a backend to talk to.
        BackendStandIn.start();
    }

    @Test
    public void firstUserWithoutPermissionsIsAskedForEachAndForPushConsent() throws Exception {
        Activity splash = Screens.launch();
        Activity info = Screens.next();
        assertTrue(info instanceof PermissionInfoActivity);
        // The splash finishes as it hands off, so back from the explanation screen does not return
        // to it.
        assertTrue(splash.isFinishing());

        info.findViewById(R.id.btnPermissionOk).performClick();
        PermissionActivity permissions = (PermissionActivity) Screens.next();
        // Denies each request in turn; answerPermission returns the permission it just answered,
        // which must match the array position, and after the last denial the push-consent dialog
        // is the latest one shown.
        for (String permission : PERMISSIONS) {
            assertEquals(permission, Screens.answerPermission(permissions, false));
        }
        AlertDialog pushConsent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(permissions.getString(R.string.set_push_msg), shadowOf(pushConsent).getMessage().toString());
        // Accepting consent is what stores "PushAlarm" as true; Screens.idle lets the click's
        // follow-up work finish before the preference and the next screen are checked.
        pushConsent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertTrue(CommonUtil.getPrefBoolean(permissions, "PushAlarm", false));
        assertTrue(Screens.next() instanceof SurveyUserInfo);
    }

    @Test
    public void microphoneAllowedOnThePermissionScreenStartsTheBackgroundSoundScanWhenScanOpens() throws Exception {
        // Built directly rather than reached from the splash, so only the grant path and its
        // effect on the later scan screen are exercised.
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        for (String permission : PERMISSIONS) {
            assertEquals(permission, Screens.answerPermission(permissions, true));
        }
        MscoMainActivity home = Robolectric.buildActivity(MscoMainActivity.class).setup().get();
        home.findViewById(R.id.btn_scan_user).performClick();
        Activity scan = Screens.next();
        assertTrue(scan instanceof ScanActivity);
        // With RECORD_AUDIO granted here, opening the scan screen starts SoundScanService, read as
        // the application's next started service.
        assertEquals(SoundScanService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // the scanner's auto-zoom timer (15 s after its resume) outlives the test: it finds auto zoom on and stays still
        ((ScanActivity) scan).autoZoomOn = true;
    }

    @Test
    public void firstUserWithPermissionsGoesFromTheSplashToTheSurvey() throws Exception {
        // With every permission already granted the splash skips the explanation and permission
        // screens; "FirstAppUser" is still unset, so the chain ends at the survey rather than
        // home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Screens.launch();
        assertTrue(Screens.next() instanceof SurveyUserInfo);
    }

    @Test
    public void surveyAsksForMissingAnswersAndSavesBothBeforeTheGuide() throws Exception {
        SurveyUserInfo survey = Robolectric.buildActivity(SurveyUserInfo.class).setup().get();
        // Only gender is picked, so the OK click takes the missing-answer path.
        survey.findViewById(R.id.btnGenderWoman).performClick();
        survey.findViewById(R.id.btnSurveyOk).performClick();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(survey.getString(R.string.survey_pop_info_err), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertFalse(error.isShowing());
        // Dismissing the error leaves the survey open and starts no other screen.
        assertNull(shadowOf(survey).getNextStartedActivity());

        survey.findViewById(R.id.btnAge30).performClick();
        survey.findViewById(R.id.btnSurveyOk).performClick();
        // The woman button is saved as "F" and the age-30 button as "30", only once both answers
        // exist.
        assertEquals("F", CommonUtil.getPrefString(survey, "userGender", null));
        assertEquals("30", CommonUtil.getPrefString(survey, "userAge", null));
        assertTrue(Screens.next() instanceof AppHelperActivity);
    }

    @Test
    public void guideEndsOnItsLastPageWithTheStartButtonThatOpensHome() throws Exception {
        AppHelperActivity guide = Robolectric.buildActivity(AppHelperActivity.class).setup().get();
        // Three Next clicks move from page 1 to page 4, the last page, where the paging controls
        // are hidden.
        for (int page = 1; page < 4; page++) {
            guide.findViewById(R.id.btnNext).performClick();
        }
        assertEquals(View.GONE, guide.findViewById(R.id.paging_layout).getVisibility());
        guide.findViewById(R.id.start_layout).performClick();

        // Read with a default of true, so a false result proves the start button wrote false.
        assertFalse(CommonUtil.getPrefBoolean(guide, "FirstAppUser", true));
        assertTrue(Screens.next() instanceof MscoMainActivity);
    }

    @Test
    public void returningUserGoesFromTheSplashToHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Clearing the first-user flag is what sends the splash to home instead of the survey.
        CommonUtil.setPrefBoolean(RuntimeEnvironment.getApplication(), "FirstAppUser", false);
        Screens.launch();
        assertTrue(Screens.next() instanceof MscoMainActivity);
    }
}

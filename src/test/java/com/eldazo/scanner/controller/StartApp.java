/*
 * Walks the app from launch through the first-run screens and then launches it a second time,
 * printing each screen's class name and visible texts. Screens launches the app, gives the next
 * activity, idles, answers permission prompts and gathers texts; show, tap and answerDialog wrap
 * those calls and print what a user would see. Each first-run block runs only when its screen is
 * the one reached, so the same walk serves a run with permissions granted up front and a run where
 * the app asks.
 */
package com.eldazo.scanner.controller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command (README): launches the app under Robolectric from the manifest's launcher, with the backend
 * stand-in running, walks the first-run screens as a user would and prints each screen reached with its visible
 * texts; then launches it again as the returning user. -Dpermissions=granted starts with camera and location
 * already granted; otherwise the app asks for them and the user allows each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend is started before any screen is launched.
        BackendStandIn.start();
        if ("granted".equals(System.getProperty("permissions"))) {
            // The permissions are granted on the application's shadow before launch, so permission
            // checks made by the screens already see them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        }
        show(Screens.launch());
        Activity screen = show(Screens.next());
        if (screen instanceof PermissionInfoActivity) {
            tap(screen, R.id.btnPermissionOk);
            screen = show(Screens.next());
            ShadowActivity.PermissionsRequest asked = null;
            // Each answer may lead the screen to ask for another permission. The loop answers
            // until the last request is the same object as the one already answered. It does not
            // run at all when nothing was requested, because both values are then null.
            while (shadowOf(screen).getLastRequestedPermission() != asked) {
                asked = shadowOf(screen).getLastRequestedPermission();
                System.out.println("  system prompt: allow " + Screens.answerPermission(screen, true));
            }
            // Confirms, with its positive button, the dialog that is shown once the prompts are
            // answered.
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            screen = show(Screens.next());
        }
        if (screen instanceof SurveyUserInfo) {
            // The first tap on OK opens a dialog, which is confirmed. The answers are then chosen
            // and OK is tapped again to leave the screen.
            tap(screen, R.id.btnSurveyOk);
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            tap(screen, R.id.btnGenderWoman);
            tap(screen, R.id.btnAge20);
            tap(screen, R.id.btnSurveyOk);
            screen = show(Screens.next());
        }
        if (screen instanceof AppHelperActivity) {
            // Three taps on Next, for page values 1 to 3, print the helper pages numbered 2, 3 and
            // 4. Page 1 was already printed by show when the screen was reached.
            for (int page = 1; page < 4; page++) {
                tap(screen, R.id.btnNext);
                System.out.println("  page " + (page + 1) + ": " + Screens.texts(screen.getWindow().getDecorView()));
            }
            tap(screen, R.id.start_layout);
            show(Screens.next());
        }
        System.out.println("--- launched again, as the returning user");
        // The second launch shows the screen that a returning user reaches.
        show(Screens.launch());
        show(Screens.next());
    }

    private static Activity show(Activity screen) {
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + Screens.texts(screen.getWindow().getDecorView()));
        return screen;
    }

    private static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // The printed label is the view's text if it is a TextView, else its content description,
        // else the resource entry name of its id.
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        System.out.println("  tap " + (label != null ? label : screen.getResources().getResourceEntryName(id)));
        view.performClick();
        // one second of frames, long enough for the pager to scroll to its new page
        View root = screen.getWindow().getDecorView();
        // 60 steps of 16 ms add up to 960 ms of main-looper time. Drawing the decor view into a
        // bitmap of its own size after each step runs the draw pass, which is where scroll
        // animations advance.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(frame);
        }
    }

    private static void answerDialog(int button) {
        // The dialog is fetched first. Screens.idle then runs before its texts are read and again
        // after the click, so work posted by showing the dialog and by the button has run before
        // the walk goes on.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Screens.idle();
        System.out.println("  dialog: " + Screens.texts(dialog.getWindow().getDecorView()));
        System.out.println("  tap " + dialog.getButton(button).getText());
        dialog.getButton(button).performClick();
        Screens.idle();
    }
}

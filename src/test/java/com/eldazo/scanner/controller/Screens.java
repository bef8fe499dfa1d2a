/*
 * Moves tests between activities as the system would. launch builds the manifest's launcher
 * activity, and next and open build the activity the app started, from its intent. idle runs the
 * main looper, answerPermission completes a pending permission request, and texts lists the
 * visible text under a view. Started intents are consumed as they are read, so a test calls next
 * after the action that starts a screen.
 */
package com.eldazo.scanner.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Opens screens the way the system does: the manifest's launcher first, then each activity the app starts.
 */
final class Screens {

    private Screens() {
    }

    /** The launcher activity of the manifest, as the home screen starts it. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Runs the main looper until the app has started another activity (timers post from their own threads, so
     * this waits up to 5 s), and opens it.
     */
    static Activity next() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 100 turns of 50 ms give the 5 s wait. Each turn runs the looper first, so that starts
        // posted to it take place.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The system's permission prompt has no component here: answerPermission stands for it.
            if (intent != null && intent.getComponent() != null) {
                return open(intent);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen was started");
    }

    /** Runs what is queued on the main looper, such as a dialog button's click. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the activity's pending permission request as the system does after the user's choice, and returns
     * the permission asked for.
     */
    static String answerPermission(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) {
            // Granting before the dispatch makes the activity's own permission checks agree with
            // the result it receives.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The result holds one grant value, set from allow, and it answers the request as a whole.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[] {allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The hidden framework method is reached by reflection. It receives the request code the
        // activity asked with, so the activity matches the answer to its own request.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, result));
        return request.requestedPermissions[0];
    }

    static Activity open(Intent intent) throws Exception {
        // The class is taken from the intent's component name, so the intent must name a
        // component. setup then runs the activity through create, start, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the text views under root that are on the screen, in layout order, separated by " | ". */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible, or has no visible rectangle on screen, is skipped together
        // with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The separator goes only between texts, so a single text gets none, and empty texts
            // add nothing.
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

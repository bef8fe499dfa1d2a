/*
 * Covers the home screen and the menu. On home it checks which scan button shows for a user or an
 * admin, the locale-dependent image and links, and the two-press exit on back. On the menu it
 * checks the sound and vibration switches that CommonUtil.defaultAlert follows, the guide, survey
 * and update entries, and admin logout. Most steps click a view and read the Intent the screen
 * started. Settings pass between steps through shared preferences, so a flag changed while a
 * screen is open takes effect only after a pause and resume. pressBack is also used by
 * AppInfoActivityTest.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeAndMenuTest {

    /**
     * A full down/up pair is sent, since an Activity's default back handling acts on the key-up
     * that follows a tracked key-down.
     */
    static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int descImage(Activity home) {
        // The resource id the drawable was created from tells which description image the screen
        // chose.
        return shadowOf(((ImageView) home.findViewById(R.id.img_main_desc)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns null when the click started nothing.
     */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void homeOpensTheScannerAsUserOrAdminTheLinksAndTheMenuAndLeavesOnTheSecondBack() {
        ActivityController<MscoMainActivity> screen = Robolectric.buildActivity(MscoMainActivity.class).setup();
        MscoMainActivity home = screen.get();
        assertEquals(View.GONE, home.findViewById(R.id.btn_scan_admin).getVisibility());
        assertEquals(R.drawable.msco_main_img_en, descImage(home));
        // The role travels in an extra under an empty-string key.
        assertEquals("user", tap(home, R.id.btn_scan_user).getStringExtra(""));
        assertEquals(View.GONE, home.findViewById(R.id.btn_main_brand).getVisibility());
        // The link is handed to the started screen in its "url" extra.
        assertEquals("https://www.youtube.com/channel/UCexamplechannel0000000",
                tap(home, R.id.btn_main_youtube).getStringExtra("url"));
        assertEquals(MscoMenuMoreActivity.class.getName(), tap(home, R.id.btn_menu).getComponent().getClassName());

        CommonUtil.setPrefBoolean(home, "isMscoAdmin", true);
        // Pausing and resuming lets home pick up the admin flag just stored.
        screen.pause().resume();
        Intent admin = tap(home, R.id.btn_scan_admin);
        assertEquals(ScanActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals("admin", admin.getStringExtra(""));

        // The first back press only shows a toast and leaves the process running; the second one
        // kills it, which ShadowProcess records.
        pressBack(home);
        assertEquals(home.getString(R.string.finishApp), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        pressBack(home);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseHomeShowsTheBrandAndShoppingLinks() {
        MscoMainActivity home = Robolectric.buildActivity(MscoMainActivity.class).setup().get();
        assertEquals(R.drawable.msco_main_img_cn, descImage(home));
        assertEquals(View.GONE, home.findViewById(R.id.btn_main_instargram).getVisibility());
        Intent brand = tap(home, R.id.btn_main_brand);
        assertEquals(WebViewActivity.class.getName(), brand.getComponent().getClassName());
        assertTrue(brand.getStringExtra("url").startsWith("https://www.xiaohongshu.com/user/profile/"));
        assertTrue(tap(home, R.id.btn_main_shopping).getStringExtra("url").startsWith("https://www.xiaohongshu.com/page/brands/"));
    }

    @Test
    public void menuSwitchesStoreTheAlertSettingsThatTheAppsAlertObeys() {
        // SoundAlarm is seeded as false before the menu is built, using a throwaway Activity as
        // the Context. VibrateAlarm is left unset, so it reads as on.
        CommonUtil.setPrefBoolean(Robolectric.setupActivity(Activity.class), "SoundAlarm", false);
        MscoMenuMoreActivity menu = Robolectric.buildActivity(MscoMenuMoreActivity.class).setup().get();
        Switch sound = menu.findViewById(R.id.swtSound);
        Switch vibration = menu.findViewById(R.id.swtVibration);
        assertFalse(sound.isChecked());
        assertTrue(vibration.isChecked());

        // One click flips each switch, and each switch stores its new state at once.
        sound.performClick();
        vibration.performClick();
        assertTrue(CommonUtil.getPrefBoolean(menu, "SoundAlarm", false));
        assertFalse(CommonUtil.getPrefBoolean(menu, "VibrateAlarm", true));
        // With vibration switched off, defaultAlert leaves the vibrator idle.
        CommonUtil.defaultAlert(menu);
        assertFalse(shadowOf((Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // With vibration back on, the same alert vibrates for 500 ms.
        vibration.performClick();
        CommonUtil.defaultAlert(menu);
        assertEquals(500, shadowOf((Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void menuItemsOpenTheGuideTheSurveyAndTheStoreAndAnAdminCanLogOut() {
        // The admin flag is set first so the logout entry is shown.
        CommonUtil.setPrefBoolean(Robolectric.setupActivity(Activity.class), "isMscoAdmin", true);
        MscoMenuMoreActivity menu = Robolectric.buildActivity(MscoMenuMoreActivity.class).setup().get();
        // The version line is the label, one space, then the version name.
        assertEquals(menu.getString(R.string.msco_menu_version) + " 1.1.0",
                ((TextView) menu.findViewById(R.id.txtAppVersion)).getText().toString());
        assertEquals(AppHelperActivity.class.getName(), tap(menu, R.id.mscoMenuAppGuide).getComponent().getClassName());

        Intent survey = tap(menu, R.id.mscoMenuUserInfo);
        assertEquals("Y", survey.getStringExtra("isPrivicyCheck"));
        // The survey screen is built from the very Intent the menu started, so it receives the "Y"
        // extra.
        SurveyUserInfo privacy = Robolectric.buildActivity(SurveyUserInfo.class, survey).setup().get();
        // After a gender, age 40 and OK, "40" is stored under userAge, and the survey closes
        // without starting another screen.
        privacy.findViewById(R.id.btnGenderMan).performClick();
        privacy.findViewById(R.id.btnAge40).performClick();
        privacy.findViewById(R.id.btnSurveyOk).performClick();
        assertEquals("40", CommonUtil.getPrefString(privacy, "userAge", null));
        assertTrue(privacy.isFinishing());
        assertNull(shadowOf(privacy).getNextStartedActivity());

        // Unless MarketVersion is "Y", the update entry starts nothing and only shows a toast.
        // Once it is "Y", the entry opens the store's details link for the app's package.
        assertNull(tap(menu, R.id.mscoMenuAppUpdate));
        assertEquals(menu.getString(R.string.menu_title_ver_info_desc2), ShadowToast.getTextOfLatestToast());
        CommonUtil.setPrefString(menu, "MarketVersion", "Y");
        assertEquals("market://details?id=com.eldazo.msco", tap(menu, R.id.mscoMenuAppUpdate).getDataString());

        assertEquals(View.VISIBLE, menu.findViewById(R.id.mscoMenuPassCodeLogout).getVisibility());
        // Logout clears isMscoAdmin (read with default true to prove false was stored) and hides
        // its own entry at once.
        menu.findViewById(R.id.mscoMenuPassCodeLogout).performClick();
        assertFalse(CommonUtil.getPrefBoolean(menu, "isMscoAdmin", true));
        assertEquals(View.GONE, menu.findViewById(R.id.mscoMenuPassCodeLogout).getVisibility());

        // The menu's back button finishes the screen.
        menu.findViewById(R.id.btn_back_menu_info).performClick();
        assertTrue(menu.isFinishing());
    }
}

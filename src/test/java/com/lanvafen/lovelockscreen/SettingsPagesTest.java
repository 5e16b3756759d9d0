package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    static <T extends Activity> T open(Class<T> page) {
        T activity = Robolectric.buildActivity(page).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    static int icon(Activity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the colour row, moves the picker's hue to the top (red) and presses OK or Cancel. */
    static void pickRed(Activity page, int rowId, boolean ok) {
        page.findViewById(rowId).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        long t = SystemClock.uptimeMillis();
        hue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
        hue.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 0, 0));
        picker.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a row's dialog open, types into the given fields and taps OK. */
    static Dialog typeInDialog(Activity page, int rowId, int okId, int[] fieldIds, String... texts) {
        page.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fieldIds.length; i++) {
            ((EditText) dialog.findViewById(fieldIds[i])).setText(texts[i]);
        }
        dialog.findViewById(okId).performClick();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    void assertToggle(Class<? extends Activity> page, int rowId, int iconId, String key, int stored) {
        Activity activity = open(page);
        assertEquals(stored == 1 ? R.drawable.chek : R.drawable.unchek, icon(activity, iconId));
        activity.findViewById(rowId).performClick();
        assertEquals(1 - stored, prefs.getInt(key, -1));
        assertEquals(stored == 1 ? R.drawable.unchek : R.drawable.chek, icon(activity, iconId));
        activity.findViewById(rowId).performClick();
        assertEquals(stored, prefs.getInt(key, -1));
        assertEquals(stored == 1 ? R.drawable.chek : R.drawable.unchek, icon(activity, iconId));
    }

    @Test
    public void settingsLockRowFlipsLockAndService() {
        Settings settings = open(Settings.class);
        assertEquals(R.drawable.unchek, icon(settings, R.id.btnEnaOnOff));
        settings.findViewById(R.id.relEnabled).performClick();
        assertEquals(1, prefs.getInt("CHK_ENABLE", 0));
        assertEquals(R.drawable.chek, icon(settings, R.id.btnEnaOnOff));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.chek, icon(open(Settings.class), R.id.btnEnaOnOff));
        settings.findViewById(R.id.relEnabled).performClick();
        assertEquals(0, prefs.getInt("CHK_ENABLE", 1));
        assertEquals(R.drawable.unchek, icon(settings, R.id.btnEnaOnOff));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsRowsOpenTheirPagesAndBackGoesToStart() {
        Settings settings = open(Settings.class);
        int[] rows = {R.id.imgSetName, R.id.imgSetPhoto, R.id.imgSetDate, R.id.imgSetTime, R.id.imgSetBack, R.id.imgSetPass};
        Class<?>[] pages = {SettingNamePage.class, SingleTouchImageViewActivity.class, SettingDatePage.class,
                SettingTimePage.class, Backgrounds.class, SettingPwdPage.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), nextStarted());
        }
        settings.onBackPressed();
        assertEquals(TapToStartActivity.class.getName(), nextStarted());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void namePageStoresNameAndColourAndGoesBack() {
        SettingNamePage page = open(SettingNamePage.class);
        Dialog dialog = typeInDialog(page, R.id.relSetName, R.id.setNameBtnOk, new int[] {R.id.setNameDialEditName}, "Anna");
        assertEquals("Anna", prefs.getString("SET_NAME", null));
        assertFalse(dialog.isShowing());
        pickRed(page, R.id.relSetNameColor, true);
        assertEquals(Color.RED, prefs.getInt("SET_NAME_COLOR", 0));
        page.onBackPressed();
        assertEquals(Settings.class.getName(), nextStarted());
    }

    @Test
    public void datePageStoresColour() {
        pickRed(open(SettingDatePage.class), R.id.relSetDateColor, true);
        assertEquals(Color.RED, prefs.getInt("SET_DATE_COLOR", 0));
    }

    @Test
    public void colourCancelStoresNothing() {
        pickRed(open(SettingTimePage.class), R.id.relSetTimeColor, false);
        assertFalse(prefs.contains("SET_TIME_COLOR"));
    }

    @Test
    public void timePageStoresColourAndFormat() {
        prefs.edit().putInt("SET_TIME_FORMATE", 1).commit();
        SettingTimePage page = open(SettingTimePage.class);
        Spinner spinner = page.findViewById(R.id.spinner1);
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(0);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, prefs.getInt("SET_TIME_FORMATE", -1));
        pickRed(page, R.id.relSetTimeColor, true);
        assertEquals(Color.RED, prefs.getInt("SET_TIME_COLOR", 0));
    }

    @Test
    public void togglesFlipBothWays() {
        assertToggle(SettingNamePage.class, R.id.relSetNameEn, R.id.btnSetNameEnOnOff, "CHK_ENABLE_NAME", 1);
        assertToggle(SettingDatePage.class, R.id.relSetDateEn, R.id.btnSetDateEnOnOff, "CHK_ENABLE_DATE", 1);
        assertToggle(SettingTimePage.class, R.id.relSetTimeEn, R.id.btnSetTimeEnOnOff, "CHK_ENABLE_TIME", 1);
        assertToggle(SettingPwdPage.class, R.id.relSetPwdEn, R.id.btnSetPwdEnOnOff, "CHK_ENABLE_PWD", 0);
    }

    @Test
    public void passwordDialogOutcomes() {
        SettingPwdPage page = open(SettingPwdPage.class);
        int[] fields = {R.id.PwdDialEdit, R.id.PwdConDialEdit};
        assertTrue(typeInDialog(page, R.id.relSetPwd, R.id.setPwdBtnOk, fields, "", "1111").isShowing());
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertTrue(typeInDialog(page, R.id.relSetPwd, R.id.setPwdBtnOk, fields, "1111", "").isShowing());
        assertEquals("Please enter Confirm password", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("SET_PASSWORD"));
        assertFalse(typeInDialog(page, R.id.relSetPwd, R.id.setPwdBtnOk, fields, "2468", "2468").isShowing());
        assertEquals("Password Set Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2468", prefs.getString("SET_PASSWORD", null));
        assertFalse(typeInDialog(page, R.id.relSetPwd, R.id.setPwdBtnCancel, new int[0]).isShowing());
    }

    @Test
    public void backgroundsPageStoresEachBackground() {
        Backgrounds page = open(Backgrounds.class);
        int[] views = {R.id.imgBg1, R.id.imgBg2, R.id.imgBg3, R.id.imgBg4};
        int[] backgrounds = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4};
        for (int i = 0; i < views.length; i++) {
            page.findViewById(views[i]).performClick();
            assertEquals(backgrounds[i], prefs.getInt("CHK_THEME", 0));
        }
    }

    @Test
    public void settingsMadeThroughThePagesShowOnTheLockScreen() {
        SettingNamePage namePage = open(SettingNamePage.class);
        typeInDialog(namePage, R.id.relSetName, R.id.setNameBtnOk, new int[] {R.id.setNameDialEditName}, "Anna");
        pickRed(namePage, R.id.relSetNameColor, true);
        open(SettingDatePage.class).findViewById(R.id.relSetDateEn).performClick();
        ((Spinner) open(SettingTimePage.class).findViewById(R.id.spinner1)).setSelection(1);
        SettingPwdPage pwdPage = open(SettingPwdPage.class);
        pwdPage.findViewById(R.id.relSetPwdEn).performClick();
        typeInDialog(pwdPage, R.id.relSetPwd, R.id.setPwdBtnOk, new int[] {R.id.PwdDialEdit, R.id.PwdConDialEdit}, "2468", "2468");
        open(Backgrounds.class).findViewById(R.id.imgBg4).performClick();
        shadowOf(getMainLooper()).idle();

        MainActivity lock = LockFlowTest.lockScreen();
        lock.updateClock();
        assertEquals("Anna", lock.nameText.getText().toString());
        assertEquals(Color.RED, lock.nameText.getCurrentTextColor());
        assertEquals(View.GONE, lock.dateText.getVisibility());
        assertTrue(lock.timeAmText.getText().toString().matches(" \\d{1,2}"));
        assertEquals(R.drawable.bg_4, shadowOf(lock.flipper.getRootView().findViewById(R.id.relativeLayout).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, lock.pwdLayout.getVisibility());
        LockFlowTest.typePin(lock, "2468");
        assertTrue(lock.isFinishing());
    }
}

/*
 * Tests the settings screen's actions: clearing the cache, downloading an update, a round trip
 * through the language picker, the user agreement, and logout. click performs a click and idles
 * the main looper so that posted work and dialogs appear. answerYes presses the positive button of
 * the latest AlertDialog. setUp builds the activity after starting the test API, and some tests
 * rebuild it after changing state.
 */
package com.mironix.family.activitys.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.mironix.family.activitys.LoginActivity;
import com.mironix.wecaring.config.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;

    @Before
    public void setUp() {
        TestApi.start();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearCacheShowsEmptySizeAfter() throws Exception {
        // Writing 4096 bytes into the cache directory makes the displayed size non-zero.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "junk.bin"))) {
            out.write(new byte[4096]);
        }
        // The activity is rebuilt so that the displayed size is read after junk.bin exists.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotEquals("0.00K", text(R.id.tvCacheSize));
        click(R.id.rlCleanCache);
        answerYes();
        // "0.00K" is the empty display; a second clear with nothing left gives the noCache toast
        // instead of a dialog.
        assertEquals("0.00K", text(R.id.tvCacheSize));
        click(R.id.rlCleanCache);
        assertEquals(activity.getString(R.string.noCache), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersUpdateAndYesDownloadsIntoCache() {
        click(R.id.rlCheckVersion);
        // The version check goes through the test API, so the test waits for the update
        // AlertDialog to appear.
        TestApi.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        answerYes();
        // The apk is expected in Constants.PATH_TEMP; the finish toast carries its absolute path,
        // and a length equal to the stub file's length shows the whole file arrived.
        File apk = new File(Constants.PATH_TEMP, "family_2.apk");
        String landed = activity.getString(R.string.downloadFinish, apk.getAbsolutePath());
        TestApi.waitFor(() -> landed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new File("stubs/apistub/files/family_2.apk").length(), apk.length());
    }

    @Test
    public void languageChoiceShowsInSettings() {
        click(R.id.llChangeLanguage);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 ties the picker's result to the language row.
        assertEquals(1, request.requestCode);
        LanguageChangeActivity picker = Robolectric.buildActivity(LanguageChangeActivity.class, request.intent).setup().get();
        picker.findViewById(R.id.llLanguageEN).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is fed back by hand, because Robolectric does not route
        // results between separately built activities.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(activity.getString(R.string.en), text(R.id.tvLanguage));
    }

    @Test
    public void userAgreementOpensFromSettings() {
        click(R.id.llUserAgreement);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
        // Building the agreement screen from that intent checks that it starts without throwing.
        Robolectric.buildActivity(UserAgreementActivity.class, intent).setup();
    }

    @Test
    public void logoutClosesAllScreensAndStartsLoneLogin() {
        // A second open activity lets the test see logout finish screens other than settings.
        LanguageChangeActivity other = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        click(R.id.btnLoginOut);
        answerYes();
        TestApi.waitFor(activity::isFinishing);
        assertTrue(other.isFinishing());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // No further started activity proves login was the only screen started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

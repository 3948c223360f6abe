/*
 * Robolectric tests of shared activity behaviour, run through SettingActivity and
 * LanguageChangeActivity. They cover the back label taken from the previous screen's title, the
 * error view's retry button, the wake lock, and delayed jumps that destroying the activity must
 * cancel.
 */
package com.mironix.wecaring.base;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.activitys.mine.LanguageChangeActivity;
import com.mironix.family.activitys.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void previousScreenTitleBecomesBackLabel() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llChangeLanguage).performClick();
        // The language entry starts LanguageChangeActivity for a result with request code 1. The
        // new activity is then built from that same intent.
        ShadowActivity.IntentForResult next = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(1, next.requestCode);
        Intent intent = next.intent;
        assertEquals(LanguageChangeActivity.class.getName(), intent.getComponent().getClassName());
        LanguageChangeActivity language = Robolectric.buildActivity(LanguageChangeActivity.class, intent).setup().get();
        // The left title-bar label must read the setting screen's title. The two activities share
        // nothing here except the intent from the click.
        TextView back = language.titlebar.findViewById(com.mironix.wecaring.R.id.titleBarLeftTitle);
        assertEquals(setting.getString(R.string.setting), back.getText().toString());
        assertEquals(language.getString(R.string.languageChange), language.titlebar.getTitle());
    }

    @Test
    public void errorMaskButtonRunsRetry() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        boolean[] retried = {false};
        // The listener passed to showError must be the one that the error view's button runs.
        activity.showError(R.drawable.ic_network_error, "网络错误", v -> retried[0] = true);
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        activity.errorView.findViewById(com.mironix.wecaring.R.id.buttonError).performClick();
        assertTrue(retried[0]);
    }

    @Test
    public void acquireWakeLockHoldsALock() {
        Robolectric.buildActivity(SettingActivity.class).setup().get().acquireWakeLock();
        // getLatestWakeLock gives the wake lock created most recently, which must still be held
        // after acquireWakeLock returns.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void delayedJumpFiresButNotAfterDestroy() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        activity.CountJump(1000, LanguageChangeActivity.class, false);
        // Idling the main looper for one second runs the jump queued with a 1000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LanguageChangeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Two more jumps, at 1000 and 2000 ms, are queued before the destroy. After three seconds
        // of idling no activity may have started, so destroying the activity must drop both jumps.
        activity.CountJump(1000, LanguageChangeActivity.class, false);
        activity.CountJump(2000, LanguageChangeActivity.class, false);
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

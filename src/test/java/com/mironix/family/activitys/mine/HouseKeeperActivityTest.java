/*
 * Loads the housekeeper list, which holds three rows from the test API. A row's fast-call button
 * first sends the user to the CALL_PHONE permission request with no dialog shown. Once the
 * permission is granted, the button shows a confirm dialog, and its positive button starts a dial
 * or call intent with a tel: URI for the number shown in that row.
 */
package com.mironix.family.activitys.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.TestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseKeeperActivityTest {

    @Test
    public void listsKeepersAndCallsAfterPermissionAndConfirm() {
        TestApi.start();
        HouseKeeperActivity activity = Robolectric.buildActivity(HouseKeeperActivity.class).setup().get();
        ShadowApplication app = shadowOf(activity.getApplication());
        ListView list = activity.findViewById(R.id.lvHouseKeeper);
        TestApi.waitFor(() -> list.getAdapter().getCount() == 3);
        // A freshly inflated view for position 0 supplies both the text checks and the button that
        // is clicked twice.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王丽华", ((TextView) row.findViewById(R.id.tvKeeperName)).getText().toString());
        assertEquals("13912345678", ((TextView) row.findViewById(R.id.tvKeeperPhone)).getText().toString());

        // 未授权：先去申请 CALL_PHONE，不弹确认框
        row.findViewById(R.id.btnFastCall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission, no confirm dialog is shown; the next started activity is the
        // permission library's request screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("com.yanzhenjie.permission.PermissionActivity", app.getNextStartedActivity().getComponent().getClassName());

        // The grant is made directly on the application shadow, so the second click takes the
        // granted path.
        app.grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.btnFastCall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = app.getNextStartedActivity();
        // Either ACTION_DIAL or ACTION_CALL is accepted; only the tel: data must match the number
        // shown.
        assertTrue(Intent.ACTION_DIAL.equals(call.getAction()) || Intent.ACTION_CALL.equals(call.getAction()));
        assertEquals("tel:13912345678", call.getDataString());
    }
}

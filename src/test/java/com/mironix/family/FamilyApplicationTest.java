/*
 * Checks what starting the app leaves in place. The manifest's Application must be
 * FamilyApplication and the very instance kept in BaseApplication.appcontext. The temp and data
 * directories from Constants must exist. The package's launcher must be LoginActivity, whose login
 * button is shown once setup has run.
 */
package com.mironix.family;

import android.app.Application;
import android.content.Intent;

import com.mironix.family.activitys.LoginActivity;
import com.mironix.wecaring.application.BaseApplication;
import com.mironix.wecaring.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FamilyApplicationTest {

    @Test
    public void startPreparesTheAppAndOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FamilyApplication);
        assertSame(app, BaseApplication.appcontext);
        // isDirectory() is false both for a missing path and for a plain file, so this also
        // rejects a file created under that name.
        assertTrue(new File(Constants.PATH_TEMP).isDirectory());
        assertTrue(new File(Constants.PATH_DATA).isDirectory());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }
}

package com.mironix.family.activitys;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() {
        TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        String[] tags = {"home", "discovery", "mine"};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(main.getString(new int[]{R.string.home, R.string.discovery, R.string.mine}[i]),
                    ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTab)).getText().toString());
        }
        for (int selected : new int[]{1, 2, 0}) {
            tabs.getTabAt(selected).select();
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < tags.length; i++) {
                assertEquals(i == selected, fm.findFragmentByTag(tags[i]).isVisible());
            }
        }

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exitMessage), ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}

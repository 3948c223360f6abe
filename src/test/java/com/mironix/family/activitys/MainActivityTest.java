/*
 * Covers MainActivity's three tabs and its back-key exit. The activity is set up and then
 * recreated, and the fragment manager must still hold three fragments tagged home, discovery and
 * mine. Each tab's custom view must carry its label, and selecting a tab must show its fragment
 * and hide the other two. The first back press must only show the exit toast, while the second
 * finishes the activity.
 */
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

import java.util.Arrays;
import java.util.List;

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
        // Robolectric creates no manifest providers on its own, so Picasso's provider is set up by
        // hand before the activity is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // 重建（如旋转屏幕）后仍是这三个页签页，不叠加新的
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        FragmentManager fm = main.getSupportFragmentManager();
        List<String> tags = Arrays.asList("home", "discovery", "mine");
        // Counting by tag catches duplicates: if recreation added new fragments beside the
        // restored ones, the count would be 6 instead of 3.
        assertEquals(3, fm.getFragments().stream().filter(f -> tags.contains(f.getTag())).count());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tags.size(); i++) {
            assertEquals(main.getString(new int[]{R.string.home, R.string.discovery, R.string.mine}[i]),
                    ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTab)).getText().toString());
        }
        // The order 1, 2, 0 leaves the first tab and then returns to it, so every tab is selected
        // once and deselected once. The idle lets pending fragment changes run before visibility
        // is read.
        for (int selected : new int[]{1, 2, 0}) {
            tabs.getTabAt(selected).select();
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < tags.size(); i++) {
                assertEquals(i == selected, fm.findFragmentByTag(tags.get(i)).isVisible());
            }
        }

        // onKeyDown is called directly, and the clock does not advance between the two presses.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exitMessage), ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}

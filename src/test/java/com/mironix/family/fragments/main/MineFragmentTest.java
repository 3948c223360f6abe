/*
 * Robolectric test that switches MainActivity to its third tab and waits for the mine fragment to
 * show the user's name, phone and a finished avatar load. It then clicks the four menu entries and
 * checks which activity each one starts.
 */
package com.mironix.family.fragments.main;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.mironix.family.activitys.MainActivity;
import com.mironix.family.activitys.mine.FeedbackActivity;
import com.mironix.family.activitys.mine.HouseKeeperActivity;
import com.mironix.family.activitys.mine.MyBillActivity;
import com.mironix.family.activitys.mine.SettingActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void showsUserInfoAndOpensTheFourScreens() {
        TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        View view = main.getSupportFragmentManager().findFragmentByTag("mine").getView();

        TextView name = view.findViewById(R.id.tvUserName);
        ImageView avatar = view.findViewById(R.id.civAvatar);
        // Glide 把请求记在 ImageView 的 tag 上，请求完成即头像已显示
        TestApi.waitFor(() -> avatar.getTag() instanceof Request && ((Request) avatar.getTag()).isComplete());
        assertEquals("张明", name.getText().toString());
        assertEquals("13800138000", ((TextView) view.findViewById(R.id.tvUserPhone)).getText().toString());

        // entries and screens are parallel arrays: the click on entries[i] must start screens[i].
        // Each getNextStartedActivity call removes the intent it returns, so every iteration
        // checks only its own click.
        int[] entries = {R.id.tvMyBill, R.id.tvHouseKeeper, R.id.tvFeedback, R.id.tvSetting};
        Class<?>[] screens = {MyBillActivity.class, HouseKeeperActivity.class, FeedbackActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            view.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

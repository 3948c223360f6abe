/*
 * Robolectric test that starts MainActivity against the API server set up by TestApi.start and
 * waits for the home fragment to fill its elder name, health rows and life photos. It then checks
 * the shown name and the latest message, and that each entry point launches the expected activity.
 * The opened helper reads the started-activity queue of the main field, so main must be assigned
 * before opened is called.
 */
package com.mironix.family.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.mironix.family.activitys.MainActivity;
import com.mironix.family.activitys.home.HealthActivity;
import com.mironix.family.activitys.home.LifeActivity;
import com.mironix.family.activitys.home.MealActivity;
import com.mironix.family.activitys.home.MessageActivity;
import com.mironix.family.activitys.home.ScheduleActivity;
import com.mironix.family.models.HealthModel;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Activity main;

    /**
     * Clicks the view and returns the class name of the next activity recorded as started by
     * main's shadow. getNextStartedActivity takes that entry off the queue, so each call sees only
     * what its own click started. A click that starts nothing gives null, and this line then
     * throws a NullPointerException.
     */
    private String opened(View view) {
        view.performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsElderAndLatestMessageAndOpensEachScreen() {
        TestApi.start();
        // Sets up Picasso's content provider, through which Picasso obtains its context, before
        // the activity starts loading images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is found by the tag "home". Its view is non-null here because setup has
        // driven the activity through resume.
        View home = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("home").getView();
        TextView name = home.findViewById(R.id.tvOldPeopleName);
        ViewGroup health = home.findViewById(R.id.layHealth);
        ViewGroup photos = home.findViewById(R.id.layLifePhotos);
        // The data arrives asynchronously, so the test waits until all three areas have content.
        // Waiting on only one of them could race with the other two.
        TestApi.waitFor(() -> name.length() > 0 && health.getChildCount() > 0 && photos.getChildCount() > 0);
        assertEquals("张秀英", name.getText().toString());
        assertEquals("账单已生成", ((TextView) home.findViewById(R.id.tvMessageTitle)).getText().toString());
        View unread = home.findViewById(R.id.viewUnread);
        // The unread dot starts visible. After the message entry is opened it must become GONE,
        // and the wait allows for the read-status update arriving later.
        assertEquals(View.VISIBLE, unread.getVisibility());

        assertEquals(MessageActivity.class.getName(), opened(home.findViewById(R.id.layMessage)));
        TestApi.waitFor(() -> unread.getVisibility() == View.GONE);
        assertEquals(LifeActivity.class.getName(), opened(home.findViewById(R.id.layLife)));
        assertEquals(MealActivity.class.getName(), opened(home.findViewById(R.id.tvMeal)));
        assertEquals(ScheduleActivity.class.getName(), opened(home.findViewById(R.id.tvSchedule)));

        // The first health row carries its measurement. The started intent's "data" extra must be
        // the MeasureModel whose value appears in that row's text.
        health.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HealthActivity.class.getName(), intent.getComponent().getClassName());
        HealthModel.MeasureModel measure = (HealthModel.MeasureModel) intent.getSerializableExtra("data");
        assertTrue(((TextView) health.getChildAt(0)).getText().toString().contains(measure.getMeasureValue()));
    }
}

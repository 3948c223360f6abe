/*
 * Tests the daily-life, photo preview, meal, schedule and health-record screens against the shared
 * ApiServer. Each test builds what a screen should show by fetching the same data through the
 * app's own HomeApi in fetch(). It then turns that data into the exact string texts() would
 * collect from the views, and waits until the views match. Dates are computed from today with
 * day(). Failure and empty cases point api.base at a closed port through TestApi.offline, or at a
 * second server started with an empty data file.
 */
package com.mironix.family.activitys.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.mironix.family.Pull;
import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.mironix.family.activitys.PreviewActivity;
import com.mironix.family.adapter.LifeRecyclerAdapter;
import com.mironix.family.constant.FoodType;
import com.mironix.family.constant.MealType;
import com.mironix.family.constant.ScheduleType;
import com.mironix.family.models.HealthDetailModel;
import com.mironix.family.models.HealthModel;
import com.mironix.family.models.LifeModel;
import com.mironix.family.models.MealModel;
import com.mironix.family.models.ScheduleModel;
import com.mironix.family.network.api.HomeApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.family.network.response.ListResponseModel;
import com.squareup.picasso.PicassoProvider;

import apistub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import io.reactivex.disposables.CompositeDisposable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 日常点滴、图片预览、膳食、日程和健康档案，数据来自 API 替身（日期为相对今天的天数） */
@RunWith(RobolectricTestRunner.class)
public class LifeMealScheduleHealthTest {

    @Before
    public void setUp() {
        // This runs before each test. It puts api.base back on the shared server in case an
        // earlier test left it elsewhere, and it sets up Picasso's provider, which Robolectric
        // does not create itself.
        TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static String day(int offset, String pattern) {
        // Calendar.add rolls across month and year ends, so an offset of -2 on the 1st of a month
        // gives a date in the previous month. The default time zone decides what counts as today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.US keeps the digits ASCII whatever the JVM's default locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    /** 控件里所有文字，以 "|" 相连 */
    private static String texts(View v) {
        // Each TextView yields its text plus "|", even when the text is empty, and its own
        // children are not visited. Other non-group views add nothing. A row holding a title
        // "Lunch" and an empty TextView gives "Lunch||".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** 用 app 自己的接口向 API 替身取数据，作为界面应显示的内容 */
    @SuppressWarnings("unchecked")
    private static <T> T fetch(Consumer<BaseObserver<T>> call) {
        // The one-element array carries the value out of the anonymous observer, and waitFor idles
        // the main looper until onNext has stored it. onError turns an API error into an
        // AssertionError with its message. A null value from onNext would never end the wait.
        Object[] box = new Object[1];
        call.accept(new BaseObserver<T>(new CompositeDisposable()) {
            @Override
            public void onNext(T t) {
                box[0] = t;
            }

            @Override
            public void onError(ApiException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        TestApi.waitFor(() -> box[0] != null);
        return (T) box[0];
    }

    private static String firstHeader(RecyclerView list) {
        List<LifeRecyclerAdapter.LifeSection> data = ((LifeRecyclerAdapter) list.getAdapter()).getData();
        // An empty adapter gives "", so waits on this value can start before the first page has
        // loaded.
        return data.isEmpty() ? "" : data.get(0).header;
    }

    /** 从 date 起（"" 为最新）第一页的第一天 */
    private static LifeModel firstDay(String date) {
        // Page 1 with 10 items starting from the date; get(0) throws IndexOutOfBoundsException
        // when the page is empty.
        ListResponseModel<LifeModel> page = fetch(o -> HomeApi.getInstance().getDailyLifeList("", date, 1, 10, o));
        return page.getListData().get(0);
    }

    /** "yyyy-MM-dd" → 段头的 "MM月dd日" */
    private static String header(LifeModel day) {
        // The date is read as yyyy-MM-dd: characters 5 and 6 are the month, 8 and 9 the day. A
        // value ending in -03-07 becomes 03月07日.
        return day.getLiefDate().substring(5, 7) + "月" + day.getLiefDate().substring(8, 10) + "日";
    }

    @Test
    public void lifeShowsSectionsThenPickedDateThenNewest() {
        LifeActivity activity = Robolectric.buildActivity(LifeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        LifeModel latest = firstDay("");
        // firstDay ran before the rows appeared. More than one child means the first section
        // header and its content row are both bound.
        TestApi.waitFor(() -> list.getChildCount() > 1);
        // 段头是日期；内容行的类型栏显示该日最后一项的类型，图片为该日全部照片
        List<LifeModel.LifeDetailsModel> details = latest.getLifeDetails();
        // Row 0 is the header and row 1 the content row, each holding exactly one TextView. The
        // content row's type is the type of the day's last detail.
        assertEquals(header(latest) + "|" + details.get(details.size() - 1).getDetailType() + "|",
                texts(list.getChildAt(0)) + texts(list.getChildAt(1)));
        // Photos are summed over every detail of the day and compared with the number of image
        // views in the content row's container.
        int photos = 0;
        for (LifeModel.LifeDetailsModel d : details) {
            photos += d.getDetailPhotos().size();
        }
        assertEquals(photos, ((ViewGroup) list.getChildAt(1).findViewById(R.id.layImageContainer)).getChildCount());

        // 日历图标 → 日期弹框 → 点两天前：列表从那天起
        String date = day(-2, "yyyy-MM-dd");
        String picked = header(firstDay(date));
        // The first day on or before two days ago must differ from the newest day, or the pick
        // could not be told apart from the initial list.
        assertNotEquals(header(latest), picked);
        pickLifeDate(activity, date);
        TestApi.waitFor(() -> firstHeader(list).equals(picked));

        activity.findViewById(R.id.civBackNewest).performClick();
        // civBackNewest must bring the list back so the newest day is the first section header
        // again.
        TestApi.waitFor(() -> firstHeader(list).equals(header(latest)));
        // 回收后重新绑定的行只有当天的照片
        shadowOf(getMainLooper()).idle();
        assertEquals(photos, ((ViewGroup) list.getChildAt(1).findViewById(R.id.layImageContainer)).getChildCount());
    }

    /** 日历图标 → 日期弹框，向前翻周直到 date → 点它 */
    private static void pickLifeDate(LifeActivity activity, String date) {
        // The title bar's right button has an id from the library module's R class, so it is
        // looked up inside customTitleBar.
        activity.findViewById(R.id.customTitleBar).findViewById(com.mironix.wecaring.R.id.titleBarRight).performClick();
        // getLatestPopupWindow returns the last PopupWindow the app showed; its content view is
        // the ViewPager of weeks.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        shadowOf(getMainLooper()).idle();
        ViewPager weeks = (ViewPager) popup.getContentView();
        // Day views carry their yyyy-MM-dd date as a tag. The loop steps back one week page at a
        // time, without animation, until a page holds the date.
        while (weeks.findViewWithTag(date) == null) {
            weeks.setCurrentItem(weeks.getCurrentItem() - 1, false);
            shadowOf(getMainLooper()).idle();
        }
        weeks.findViewWithTag(date).performClick();
        // Picking a day must also close the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void lifeFailedLoadMoreAsksForThatPageAgain() throws Exception {
        LifeActivity activity = Robolectric.buildActivity(LifeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View refresh = activity.findViewById(R.id.refreshLayout);
        TestApi.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // A pull-up only loads more at the bottom, so the list is scrolled to its last item and
        // the test waits until it can no longer scroll down.
        list.scrollToPosition(19);
        TestApi.waitFor(() -> !list.canScrollVertically(1));
        // Pull.drag with -300 starts the touch at y 310 and lifts it at y 10, which is a pull
        // upward. That first load-more runs against a closed port and fails. offline waits until
        // SmartRefreshLayout's mLoading is false again, then points the app back at the server.
        TestApi.offline(() -> Pull.drag(refresh, -300), () -> !Pull.loading(refresh));
        // The second pull-up must load the page the failed one asked for, taking the adapter from
        // 20 to 22 items.
        Pull.drag(refresh, -300);
        TestApi.waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void lifeDayBeforeAnyRecordShowsCentredEmptyMask() {
        LifeActivity activity = Robolectric.buildActivity(LifeActivity.class).setup().get();
        // Forty days back is expected to come before every record, so the list stays empty and
        // viewEmpty is shown.
        pickLifeDate(activity, day(-40, "yyyy-MM-dd"));
        View empty = activity.findViewById(R.id.viewEmpty);
        TestApi.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idle();
        // 图标、文字、重试按钮上下排列，居中
        View icon = empty.findViewById(com.mironix.wecaring.R.id.icEmpty);
        View message = empty.findViewById(com.mironix.wecaring.R.id.textViewMessage);
        View retry = empty.findViewById(com.mironix.wecaring.R.id.buttonEmpty);
        assertTrue(icon.getBottom() <= message.getTop() && message.getBottom() <= retry.getTop());
        // The retry button is centred horizontally when left plus right equals the parent's width.
        // For example, a 200 px button in a 400 px view gives 100 + 300 = 400, and the delta of 1
        // allows for rounding.
        assertEquals(empty.getWidth(), retry.getLeft() + retry.getRight(), 1);
        // The stack is centred vertically when the space above the icon equals the space below the
        // retry button, that is, when the icon's top plus the retry button's bottom equals the
        // height.
        assertEquals(empty.getHeight(), icon.getTop() + retry.getBottom(), 1);
    }

    @Test
    public void lifePhotoOpensPreviewAtThatPhoto() {
        LifeActivity activity = Robolectric.buildActivity(LifeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // These are the photos of the newest day's first detail, and last is the index of the
        // final one. This assumes the content row's container begins with that detail's photos.
        List<String> photos = firstDay("").getLifeDetails().get(0).getDetailPhotos();
        int last = photos.size() - 1;
        TestApi.waitFor(() -> list.getChildCount() > 1);
        ((ViewGroup) list.getChildAt(1).findViewById(R.id.layImageContainer)).getChildAt(last).performClick();

        // The click must start PreviewActivity with showfirst set to the tapped index and imgPaths
        // holding the photo list in order. The default -1 makes a missing extra fail.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(last, intent.getIntExtra("showfirst", -1));
        assertArrayEquals(photos.toArray(), intent.getStringArrayExtra("imgPaths"));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewPager);
        TextView indicator = preview.findViewById(R.id.tvIndicator);
        assertEquals(last, pager.getCurrentItem());
        // The indicator reads position + 1 over the count. With 3 photos it shows "3/3" on the
        // last one and "1/3" after the pager moves to item 0.
        assertEquals(photos.size() + "/" + photos.size(), indicator.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/" + photos.size(), indicator.getText().toString());
    }

    @Test
    public void mealPickedDateShowsThatDaysMeals() {
        MealActivity activity = Robolectric.buildActivity(MealActivity.class).setup().get();
        View list = activity.findViewById(R.id.elvMealList);
        // The newest meals (empty date) and yesterday's must differ, or the date pick would prove
        // nothing.
        String latest = meals(fetch(o -> HomeApi.getInstance().getMealList("", "", o)));
        TestApi.waitFor(() -> texts(list).equals(latest));
        String date = day(-1, "yyyy-MM-dd");
        String picked = meals(fetch(o -> HomeApi.getInstance().getMealList("", date, o)));
        assertNotEquals(latest, picked);
        // Day views in the date strip carry their yyyy-MM-dd date as a tag, the same way as in the
        // life screen's week popup.
        activity.findViewById(R.id.viewPagerDateView).findViewWithTag(date).performClick();
        TestApi.waitFor(() -> texts(list).equals(picked));
    }

    /** 膳食按餐次分组、按食物类型成行时应显示的文字（昨天有一种食物还没有明细） */
    private static String meals(MealModel model) {
        // Each meal contributes its type name, then each food adds a type cell and a detail cell.
        // Details are joined with " / " and end in a space, and a food without details leaves the
        // cell empty. Foods A and B under one type give "<meal>|<type>|A / B |".
        StringBuilder sb = new StringBuilder();
        for (MealModel.MealListModel meal : model.getMealList()) {
            sb.append(MealType.getMealTypeName(meal.getMealType())).append('|');
            for (MealModel.MealDetailModel food : meal.getMealDetails()) {
                sb.append(FoodType.getFoodTypeName(food.getFoodType())).append('|')
                        .append(food.getFoodDetails().isEmpty() ? "|" : String.join(" / ", food.getFoodDetails()) + " |");
            }
        }
        return sb.toString();
    }

    @Test
    public void schedulePickedDateShowsThatDaysSchedule() {
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        View list = activity.findViewById(R.id.elvScheduleList);
        String latest = schedule(fetch(o -> HomeApi.getInstance().getScheduleList("", "", o)));
        TestApi.waitFor(() -> texts(list).equals(latest));
        String date = day(-1, "yyyy-MM-dd");
        String picked = schedule(fetch(o -> HomeApi.getInstance().getScheduleList("", date, o)));
        assertNotEquals(latest, picked);
        activity.findViewById(R.id.viewPagerDateView).findViewWithTag(date).performClick();
        TestApi.waitFor(() -> texts(list).equals(picked));
    }

    /** 日程按类型分组、每行 "HH:mm-HH:mm" 和标题时应显示的文字 */
    private static String schedule(ScheduleModel model) {
        // Start and end times are cut to their first five characters, so 08:30:00 becomes 08:30.
        // Each item then adds "08:30-09:00|title|" after its group's type name.
        StringBuilder sb = new StringBuilder();
        for (ScheduleModel.ScheduleListModel group : model.getScheduleList()) {
            sb.append(ScheduleType.getScheduleTypeName(group.getScheduleType())).append('|');
            for (ScheduleModel.ScheduleDetailModel item : group.getScheduleDetails()) {
                sb.append(item.getScheduleStartTime(), 0, 5).append('-').append(item.getScheduleEndTime(), 0, 5)
                        .append('|').append(item.getScheduleTitle()).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void healthReloadsOnTypeAndRangeAndShowsTappedPoint() {
        HealthModel home = fetch(o -> HomeApi.getInstance().getHealthInfo("", o));
        HealthModel.MeasureModel pressure = home.getMeasureList().get(0);
        // The home summary's first measure must be blood pressure, type "0", whose values hold two
        // numbers separated by "/".
        assertEquals("0", pressure.getMeasureType());
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class,
                new Intent().putExtra("data", pressure)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        TextView type = activity.findViewById(R.id.tvMeasureType);
        TestApi.waitFor(() -> list.getCount() > 0);
        assertEquals("血压记录", type.getText().toString());
        assertEquals("(mmHg)", ((TextView) activity.findViewById(R.id.tvMeasureUnit)).getText().toString());
        // The list's last record must carry the same value as the home summary's measure.
        String last = ((HealthDetailModel.MeasureDetailModel) list.getItemAtPosition(list.getCount() - 1)).getMeasureValue();
        assertEquals(pressure.getMeasureValue(), last);
        assertTrue(last.contains("/"));
        // 选中的时段按钮与未选中的文字颜色不同
        assertNotEquals(((TextView) activity.findViewById(R.id.rdOneMonth)).getCurrentTextColor(),
                ((TextView) activity.findViewById(R.id.rdTwoMonth)).getCurrentTextColor());
        // "120/80" 按两数之和作图：纵轴上下各留出一个极差
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; i < list.getCount(); i++) {
            String[] v = ((HealthDetailModel.MeasureDetailModel) list.getItemAtPosition(i)).getMeasureValue().split("/");
            float sum = Float.parseFloat(v[0]) + Float.parseFloat(v[1]);
            min = Math.min(min, sum);
            max = Math.max(max, sum);
        }
        LineChart chart = activity.findViewById(R.id.chart);
        // The axis top is max plus one range, max - min, which equals 2 * max - min. With sums of
        // 190 and 210 the range is 20 and the top is 230.
        assertEquals(2 * max - min, chart.getAxisLeft().getAxisMaximum(), 0.01f);

        // 点图上第 3 个点：显示它的值和日期
        int n = list.getCount();
        // The test treats n points as spread over the chart's whole width, so point k sits at k ·
        // width / (n − 1). For the third point (k = 2) with 11 points on 500 px, x is 100.
        float x = 2f * chart.getWidth() / (n - 1);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same place and time form a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        HealthDetailModel.MeasureDetailModel third = (HealthDetailModel.MeasureDetailModel) list.getItemAtPosition(2);
        assertEquals(third.getMeasureValue(), ((TextView) activity.findViewById(R.id.tvSelectedMeasureValue)).getText().toString());
        // The date appears as MM.dd: characters 5 to 9 of yyyy-MM-dd with '-' replaced by '.', so
        // -03-07 shows as 03.07.
        assertEquals(third.getMeasureDate().substring(5, 10).replace('-', '.'),
                ((TextView) activity.findViewById(R.id.tvSelectedMeasureDate)).getText().toString());

        // 换类型：心率；再换时段：90 天
        activity.findViewById(R.id.rdHeartRate).performClick();
        // The wait checks the title and the first value together, because the title alone could
        // switch before the list's data does. Heart-rate values have no "/".
        TestApi.waitFor(() -> type.getText().toString().equals("心率记录")
                && !((HealthDetailModel.MeasureDetailModel) list.getItemAtPosition(0)).getMeasureValue().contains("/"));
        int monthCount = list.getCount();
        String from = ((HealthDetailModel.MeasureDetailModel) list.getItemAtPosition(0)).getMeasureDate();
        // The default range is one month, so the first record is no older than 30 days ago.
        // Comparing the strings works because yyyy-MM-dd sorts in date order.
        assertTrue(from, from.compareTo(day(-30, "yyyy-MM-dd")) >= 0);
        activity.findViewById(R.id.rdThreeMonth).performClick();
        // Ninety days must give more than twice the one-month count and must reach back before 60
        // days ago.
        TestApi.waitFor(() -> list.getCount() > 2 * monthCount);
        String first = ((HealthDetailModel.MeasureDetailModel) list.getItemAtPosition(0)).getMeasureDate();
        assertTrue(first, first.compareTo(day(-60, "yyyy-MM-dd")) < 0);
    }

    @Test
    public void healthWithoutRecordsClearsChartAndListAndFailureOffersRetry() throws Exception {
        HealthModel home = fetch(o -> HomeApi.getInstance().getHealthInfo("", o));
        HealthModel.MeasureModel pressure = home.getMeasureList().get(0);
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class,
                new Intent().putExtra("data", pressure)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        TestApi.waitFor(() -> list.getCount() > 0);

        // 没有任何测量记录的服务端：换成血糖后列表为空，点图表也选不到旧的点
        System.setProperty("api.data", "src/test/resources/apistub/no-records.json");
        ApiServer none = ApiServer.start(0);
        System.clearProperty("api.data");
        // From here the app talks to the server without records. TestApi.offline below, or the
        // next test's setUp, restores the shared server.
        System.setProperty("api.base", none.baseUrl());
        activity.findViewById(R.id.rdBloodSugar).performClick();
        TestApi.waitFor(() -> list.getCount() == 0);
        // Once the empty list is shown, this server is no longer needed.
        none.stop();
        LineChart chart = activity.findViewById(R.id.chart);
        long t = SystemClock.uptimeMillis();
        // A touch on the emptied chart must not show a selected value, so no point from the
        // blood-pressure data can still be picked.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.tvSelectedMeasureValue).getVisibility());

        // 请求失败：显示错误页，点重试后重新加载
        View error = activity.findViewById(com.mironix.wecaring.R.id.view_error);
        // The heart-rate request goes to a closed port, so the error view appears, and offline
        // then points the app back at the shared server. The retry button must reload the list and
        // hide the error view.
        TestApi.offline(() -> activity.findViewById(R.id.rdHeartRate).performClick(), () -> error.getVisibility() == View.VISIBLE);
        error.findViewById(com.mironix.wecaring.R.id.buttonError).performClick();
        TestApi.waitFor(() -> list.getCount() > 0 && error.getVisibility() != View.VISIBLE);
    }
}

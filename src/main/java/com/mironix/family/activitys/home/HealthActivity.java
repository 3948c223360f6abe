/*
 * Shows one kind of health measurement over a date range, as a line chart and a list. initView
 * builds a collapsing large title, the chart and two radio groups. Their listeners update
 * startDate/endDate or measureType and fetch again only when the value really changes. loadData
 * seeds that state from the MeasureModel under the "data" extra, checks the matching buttons and
 * makes the first request. On a non-empty result, loadMeasureData plots one entry per record at
 * its list index and fills mListData with the same records, so a chart tap maps straight back to a
 * row.
 */
package com.mironix.family.activitys.home;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.nineoldandroids.view.ViewHelper;
import com.mironix.family.R;
import com.mironix.family.adapter.HealthMeasureListAdapter;
import com.mironix.family.constant.MeasureType;
import com.mironix.family.models.HealthDetailModel;
import com.mironix.family.models.HealthModel;
import com.mironix.family.network.api.HomeApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.util.SizeUtils;
import com.mironix.wecaring.util.TimeUtils;
import com.mironix.wecaring.views.AutoHeightListView;
import com.mironix.wecaring.views.CustomToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 健康档案
 */
public class HealthActivity extends BaseActivity {
    private LineChart lineChart;
    private RadioGroup rdQueryTime, rdMeasureType;
    private AutoHeightListView listView;

    private NestedScrollView nestedScrollView;
    private TextView tvMeasureType, tvMeasureUnit, tvSelectedMeasureValue, tvSelectedMeasureDate, largeTitle, tvStartDate, tvEndDate;

    /**
     * Formats the start and end dates sent with the query, for example "yyyy-MM-dd".
     * monthDayFormat below is only used for the dates shown on screen.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());
    private LimitLine limitLine;
    private Legend legend;
    private YAxis rightYAxis, leftYAxis;
    private XAxis xAxis;
    private String startDate, endDate;
    private HealthMeasureListAdapter adapter;
    private HealthDetailModel detailModel;

    /**
     * This is the adapter's backing list. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing it. The chart's selection listener also indexes into
     * it.
     */
    private List<HealthDetailModel.MeasureDetailModel> mListData;
    /**
     * Holds the measurement code "0", "1" or "2", which matches the blood pressure, blood sugar or
     * heart rate radio button. It stays null until loadData sets it.
     */
    private String measureType;
    private CustomToolbar customTitleBar;

    /**
     * The same text goes to the large collapsing title and the toolbar title, and sub becomes the
     * toolbar's left-side text.
     */
    public void setCustomTitle(String title, String sub) {
        largeTitle.setText(title);
        customTitleBar.getTitleBar().setTitle(title);
        customTitleBar.getTitleBar().setLeftTitle(sub);
    }

    @Override
    public void initView(View view) {
        largeTitle = findViewById(R.id.largeTitle);
        customTitleBar = findViewById(R.id.customTitleBar);
        setCustomTitle(getString(R.string.health), getString(R.string.home));
        // The toolbar's own title view is kept invisible. Only its X position is used below, as
        // the place the large title slides toward.
        customTitleBar.getTitleBar().getTitleView().setVisibility(View.INVISIBLE);
        customTitleBar.getTitleBar().setLeftLayoutClickListener(v -> finish());
        /** 界面初始化 **/
        LinearLayout layLarge = findViewById(R.id.layLarge);
        AppBarLayout appBarLayout = findViewById(R.id.appBar);
        // As the bar collapses, the large title shrinks and moves toward the toolbar title. Take
        // scrollRange 200 and verticalOffset -100: per is 0.5, and on a device where 1sp is 1px,
        // textSize is 30 - 13 * 0.5 = 23.5. The block then moves right by half of (titleX - 16dp)
        // and down by 2dp.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            int scrollRange = appBarLayout1.getTotalScrollRange();
            int largeSize = SizeUtils.sp2px(30);
            int smallSize = SizeUtils.sp2px(17);
            float positionX = customTitleBar.getTitleBar().getTitleView().getX();
            // per runs from 0 when fully expanded to 1 when fully collapsed. verticalOffset is
            // zero or negative, hence the abs.
            float per = (float) Math.abs(verticalOffset) / scrollRange;
            float toX = (positionX - SizeUtils.dp2px(16)) * per;
            float toY = (SizeUtils.dp2px(10) - SizeUtils.dp2px(6)) * per;
            float textSize = largeSize - (largeSize - smallSize) * per;
            largeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ViewHelper.setTranslationX(layLarge, toX);
            ViewHelper.setTranslationY(layLarge, toY);
        });
        nestedScrollView = findViewById(R.id.nestedScrollView);
        lineChart = findViewById(R.id.chart);
        listView = findViewById(R.id.listView);
        tvMeasureType = findViewById(R.id.tvMeasureType);
        tvMeasureUnit = findViewById(R.id.tvMeasureUnit);
        tvSelectedMeasureValue = findViewById(R.id.tvSelectedMeasureValue);
        tvSelectedMeasureDate = findViewById(R.id.tvSelectedMeasureDate);
        rdQueryTime = findViewById(R.id.rdQueryTime);
        rdMeasureType = findViewById(R.id.rdMeasureType);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        initChart(lineChart);
        mListData = new ArrayList<>();
        adapter = new HealthMeasureListAdapter(this, mListData);
        listView.setAdapter(adapter);
        listView.setListViewHeightBasedOnChildren();
        rdQueryTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // endDate is always today. startDate is today minus 30, 60 or 90 days for the one,
                // two or three month button. Any other id leaves newStartDate null.
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                String newStartDate = null;
                endDate = TimeUtils.date2String(date, format);
                if (checkedId == R.id.rdOneMonth) {
                    calendar.add(Calendar.DAY_OF_MONTH, -30);
                    Date old = calendar.getTime();
                    newStartDate = TimeUtils.date2String(old, format);
                } else if (checkedId == R.id.rdTwoMonth) {
                    calendar.add(Calendar.DAY_OF_MONTH, -60);
                    Date old = calendar.getTime();
                    newStartDate = TimeUtils.date2String(old, format);
                } else if (checkedId == R.id.rdThreeMonth) {
                    calendar.add(Calendar.DAY_OF_MONTH, -90);
                    Date old = calendar.getTime();
                    newStartDate = TimeUtils.date2String(old, format);
                }
                // A fetch happens only when the start date really differs. Picking a range that
                // gives the same start as the current one sends no request, though endDate is
                // still refreshed.
                if (!startDate.equals(newStartDate)) {
                    startDate = newStartDate;
                    loadMeasureData();
                }
            }
        });
        rdMeasureType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button to the code sent to the server and used by MeasureType:
                // "0" blood pressure, "1" blood sugar, "2" heart rate.
                String type = null;
                if (checkedId == R.id.rdBloodPressure) {
                    type = "0";
                } else if (checkedId == R.id.rdBloodSugar) {
                    type = "1";
                } else if (checkedId == R.id.rdHeartRate) {
                    type = "2";
                }
                // A fetch happens only when the type changes, so checking the button that is
                // already active does nothing.
                if (!measureType.equals(type)) {
                    measureType = type;
                    loadMeasureData();
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Nothing is loaded when the extra holds no model. The screen then keeps its empty state.
        HealthModel.MeasureModel data = (HealthModel.MeasureModel) getIntent().getExtras().getSerializable("data");
        if (data != null) {
            measureType = data.getMeasureType();
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            // endDate, startDate and measureType are set before any setChecked call, because those
            // calls can fire the listeners, which compare against these fields.
            endDate = TimeUtils.date2String(date, format);

            calendar.add(Calendar.DAY_OF_MONTH, -30);
            Date old = calendar.getTime();
            startDate = TimeUtils.date2String(old, format);
            RadioButton rdOneMonth = findViewById(R.id.rdOneMonth);
            rdOneMonth.setChecked(true);
            // The listener triggered by each setChecked call finds the range and type already
            // equal to what was just stored. So it skips its own fetch, and only the explicit call
            // below makes the request.
            switch (measureType) {
                case "1":
                    RadioButton rdBloodSugar = findViewById(R.id.rdBloodSugar);
                    rdBloodSugar.setChecked(true);
                    break;
                case "0":
                    RadioButton rdBloodPressure = findViewById(R.id.rdBloodPressure);
                    rdBloodPressure.setChecked(true);
                    break;
                case "2":
                    RadioButton rdHeartRate = findViewById(R.id.rdHeartRate);
                    rdHeartRate.setChecked(true);
                    break;
            }
            loadMeasureData();
        }
    }

    private void loadMeasureData() {
        // The title, chart background, labels and radio text colors are reapplied on every load
        // because measureType may have changed since the last one.
        setCustomTitle(MeasureType.getMeasureType(this, measureType), getString(R.string.home));
        findViewById(R.id.layChartBg).setBackgroundResource(MeasureType.getMeasureChartBg(measureType));
        tvMeasureType.setText(MeasureType.getMeasureType(this, measureType) + getString(R.string.record));
        tvMeasureUnit.setText(String.format("(%s)", MeasureType.getMeasureUnitZH(this, measureType)));
        ((RadioButton)findViewById(R.id.rdOneMonth)).setTextColor(MeasureType.getRadioDateTextColor(this, measureType));
        ((RadioButton)findViewById(R.id.rdTwoMonth)).setTextColor(MeasureType.getRadioDateTextColor(this, measureType));
        ((RadioButton)findViewById(R.id.rdThreeMonth)).setTextColor(MeasureType.getRadioDateTextColor(this, measureType));
        // An empty result clears the chart and list; an error shows the error view with a retry.
        HomeApi.getInstance().getHealthDetailList("", measureType, startDate, endDate, new BaseObserver<HealthDetailModel>(mCompositeDisposable) {
            @Override
            public void onNext(HealthDetailModel healthDetailModel) {
                // The mask is hidden for both empty and non-empty results.
                hideMaskView();
                // Null models, null lists and empty lists all take the clearing branch. The chart
                // is only built from at least one record, which initYAxis needs for
                // Collections.min and max.
                if (healthDetailModel != null && healthDetailModel.getMeasureList() != null && healthDetailModel.getMeasureList().size() != 0) {
                    showLineChart(healthDetailModel, healthDetailModel.getMeasureType(), Color.WHITE);
                    detailModel = healthDetailModel;
                    /** 列表数据显示 **/
                    mListData.clear();
                    mListData.addAll(healthDetailModel.getMeasureList());
                    adapter.notifyDataSetChanged();
                    // The range labels show the dates of the first and last record, in the order
                    // the server returned them, as "MM.dd".
                    tvStartDate.setText(TimeUtils.formatToString(healthDetailModel.getMeasureList().get(0).getMeasureDate(), monthDayFormat));
                    tvEndDate.setText(TimeUtils.formatToString(healthDetailModel.getMeasureList().get(healthDetailModel.getMeasureList().size() - 1).getMeasureDate(), monthDayFormat));
                } else {
                    lineChart.clear();
                    mListData.clear();
                    adapter.notifyDataSetChanged();
                    tvStartDate.setText("");
                    tvEndDate.setText("");
                }
            }

            @Override
            public void onError(ApiException e) {
                // The retry calls loadMeasureData again with whatever type and dates are current
                // at that moment.
                showError(R.drawable.ic_network_error, e.getMessage(), v -> loadMeasureData());
            }
        });
    }

    /**
     * 初始化统计图
     */
    private void initChart(LineChart mLineChart) {
        /** 是否绘制边框 **/
        mLineChart.setDrawBorders(false);
        /** 触摸手势的处理 **/
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entries are created with x equal to their list index, so the integer part of x
                // picks the matching row of mListData.
                float index = e.getX();
                tvSelectedMeasureValue.setVisibility(View.VISIBLE);
                tvSelectedMeasureDate.setVisibility(View.VISIBLE);
                tvSelectedMeasureValue.setText(mListData.get((int) index).getMeasureValue());
                tvSelectedMeasureDate.setText(TimeUtils.formatToString(mListData.get((int) index).getMeasureDate(), monthDayFormat));
            }

            @Override
            public void onNothingSelected() {
                tvSelectedMeasureValue.setVisibility(View.INVISIBLE);
                tvSelectedMeasureDate.setVisibility(View.INVISIBLE);
            }
        });
        mLineChart.setNoDataText(getString(R.string.noData));
        mLineChart.setNoDataTextColor(Color.WHITE);
        /** 是否绘制格子背景 **/
        mLineChart.setDrawGridBackground(false);
        /** 是否可以拖拽 **/
        mLineChart.setDragEnabled(true);
        /** 是否触摸 **/
        mLineChart.setTouchEnabled(true);
        /** 是否可以缩放 **/
        mLineChart.setScaleEnabled(false);
        /** 设置双击缩放开关 **/
        mLineChart.setDoubleTapToZoomEnabled(false);
        // With zero offsets the line fills the whole chart view. That works because every axis and
        // the legend are disabled below.
        mLineChart.setViewPortOffsets(0, 0, 0, 0);
        mLineChart.animateY(1000);
        mLineChart.animateX(1000);
        /** 获取此图表的x轴 **/
        xAxis = mLineChart.getXAxis();
        leftYAxis = mLineChart.getAxisLeft();
        rightYAxis = mLineChart.getAxisRight();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A minimum of 0 and granularity of 1 match the integer x values 0..n-1 that showLineChart
        // assigns.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        rightYAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);
        rightYAxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setLabelCount(1, true);
        rightYAxis.setLabelCount(1, true);
        xAxis.setLabelCount(2, true);
        xAxis.setEnabled(false);
        leftYAxis.setEnabled(false);
        rightYAxis.setEnabled(false);
        legend = mLineChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);
        mLineChart.getDescription().setEnabled(false);
    }

    /**
     * If mode is null the line is drawn as a cubic Bezier curve, and showLineChart always passes
     * null. The line, the circles and the fill all use the passed color.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        /** 设置线宽 **/
        lineDataSet.setLineWidth(3f);
        /** 设置点的大小 **/
        lineDataSet.setCircleRadius(3f);
        /** 不绘制圆点 **/
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        /** 设置折线的模式 **/
        if (mode == null) {
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
        /** 设置值的字体大小 **/
        lineDataSet.setValueTextSize(10f);
        // The area under the line is painted with the bg_chart_fill drawable instead of a flat
        // color.
        lineDataSet.setFillDrawable(getResources().getDrawable(R.drawable.bg_chart_fill));
        lineDataSet.setDrawFilled(true);

        /** 设置 Legend 图表标签 **/
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);

        /** 设置所有图表数据的高亮线的颜色 **/
        lineDataSet.setHighLightColor(Color.WHITE);
        /** 设置所有图表数据的高亮线的宽度 **/
        lineDataSet.setHighlightLineWidth(1f);
        // A selection draws only a vertical white line through the chosen point, with no
        // horizontal one.
        lineDataSet.setDrawHorizontalHighlightIndicator(false);

        /** 不显示圆点的值 **/
        lineDataSet.setDrawValues(false);
    }

    private void showInfo(HealthDetailModel healthDetailModel) {
        MeasureType.getMeasureChartBg(healthDetailModel.getMeasureType());
    }

    /**
     * 展示数据显示
     */
    public void showLineChart(HealthDetailModel healthDetailModel, String name, int color) {
        /** 以折线1作图 **/
        /** y轴数据集合 **/
        List<Entry> mEntries1 = new ArrayList<Entry>();
        // Each record becomes one entry at x = i. A value with a "/" is plotted as the sum of its
        // two parts, so "120/80" gives 200 and "5.6" gives 5.6, the same conversion as getValue.
        for (int i = 0; i < healthDetailModel.getMeasureList().size(); i++) {
            HealthDetailModel.MeasureDetailModel data = healthDetailModel.getMeasureList().get(i);
            float value = data.getMeasureValue().contains("/") ? Float.parseFloat(data.getMeasureValue().split("/")[0]) + Float.parseFloat(data.getMeasureValue().split("/")[1]) : Float.parseFloat(data.getMeasureValue());
            mEntries1.add(new Entry(i, value));
        }
        // The y range is set from the same records before setData, so the first draw already uses
        // the padded bounds.
        initYAxis(healthDetailModel.getMeasureList());
        /** y轴的数据集合 **/
        LineDataSet mLineDataSet1 = new LineDataSet(mEntries1, name);
        initLineDataSet(mLineDataSet1, color, null);
        LineData mLineData = new LineData(mLineDataSet1);
        // After the new data is set, notifyDataChanged and invalidate make the chart recalculate
        // and redraw.
        lineChart.setData(mLineData);
        mLineData.notifyDataChanged();
        lineChart.invalidate();
        showInfo(healthDetailModel);
    }

    public void initYAxis(List<HealthDetailModel.MeasureDetailModel> list) {
        // Both comparators order records by their converted float value. Records with the same
        // value compare as equal.
        final HealthDetailModel.MeasureDetailModel minMeasure = Collections.min(list, (o1, o2) -> {
            float value1 = getValue(o1);
            float value2 = getValue(o2);
            if (value1 < value2) {
                return -1;
            } else if (value1 > value2) {
                return 1;
            }
            return 0;
        });
        final HealthDetailModel.MeasureDetailModel maxMeasure = Collections.max(list,
                (o1, o2) -> {
                    float value1 = getValue(o1);
                    float value2 = getValue(o2);
                    if (value1 < value2) {
                        return -1;
                    } else if (value1 > value2) {
                        return 1;
                    }
                    return 0;
                });
        // The range is padded by the data spread on both sides, so the line takes up the middle
        // third. With values 100 and 140, dis is 40 and the axis runs from 60 to 180. If every
        // value is the same, dis is 0 and the minimum equals the maximum.
        float dis = getValue(maxMeasure) - getValue(minMeasure);
        float min = getValue(minMeasure) - dis;
        float max = getValue(maxMeasure) + dis;
        leftYAxis.setAxisMinimum(min);
        leftYAxis.setAxisMaximum(max);
    }

    /**
     * A value containing "/" adds its first two parts, so "120/80" gives 200. Otherwise the whole
     * string is parsed. A part that is not a number makes Float.parseFloat throw
     * NumberFormatException.
     */
    private float getValue(HealthDetailModel.MeasureDetailModel o) {
        return o.getMeasureValue().contains("/") ? Float.parseFloat(o.getMeasureValue().split("/")[0]) + Float.parseFloat(o.getMeasureValue().split("/")[1]) : Float.parseFloat(o.getMeasureValue());
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_health;
    }

    @Override
    public void setListener(Context context) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void resume() {

    }
}

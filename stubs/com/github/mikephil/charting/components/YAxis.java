// Stand-in for MPAndroidChart's YAxis: LineChart scales its values to the left axis minimum/maximum.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}

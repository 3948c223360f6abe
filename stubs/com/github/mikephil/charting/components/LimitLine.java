// Stand-in for MPAndroidChart's LimitLine: HealthActivity only declares a field of this type.
package com.github.mikephil.charting.components;

public class LimitLine {
}

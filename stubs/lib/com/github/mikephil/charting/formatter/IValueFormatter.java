// Stand-in for MPAndroidChart's value formatter interface (the library is not served here).
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {

    String getFormattedValue(float value);
}

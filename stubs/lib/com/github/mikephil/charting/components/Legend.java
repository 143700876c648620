// Stand-in for MPAndroidChart's Legend (the library is not served here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition { BELOW_CHART_CENTER }

    /** The pie chart draws its legend below its centre in any case. */
    public void setPosition(LegendPosition position) { }
}

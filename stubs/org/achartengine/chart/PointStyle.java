// Stand-in for AChartEngine's point style (only the circle the app uses).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}

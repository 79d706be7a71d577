// Stand-in for AChartEngine's renderer of one series: line and point colour, point style, filled points.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    public int color = Color.BLUE;
    /**
     * Defaults to CIRCLE, not AChartEngine's POINT, and is never read.
     */
    public PointStyle pointStyle = PointStyle.CIRCLE;
    public boolean fillPoints;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }
}

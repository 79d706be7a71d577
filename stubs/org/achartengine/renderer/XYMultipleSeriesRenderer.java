// Stand-in for AChartEngine's chart renderer: the chart settings the app sets (title, sizes,
// colours, axis ranges, grid, margins, custom x labels) and one renderer per series.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    public String chartTitle = "";
    public float chartTitleTextSize = 15f;
    /**
     * Stored only: GraphicalView draws no axis titles, legend or numeric x labels, though
     * AChartEngine does.
     */
    public float axisTitleTextSize = 12f;
    public float legendTextSize = 12f;
    public float pointSize = 3f;
    public int labelsColor = Color.LTGRAY;
    public float labelsTextSize = 10f;
    /**
     * Unset bounds stay 0 rather than unset, as they would be in AChartEngine, which then fits the
     * axis to the data.
     */
    public double xAxisMin;
    public double xAxisMax;
    public double yAxisMin;
    public double yAxisMax;
    public int xLabels = 5;
    public int yLabels = 5;
    public boolean showGrid;
    public int gridColor = Color.GRAY;
    /** top, left, bottom, right */
    public int[] margins = { 20, 30, 10, 20 };
    public boolean showCustomTextGrid;
    public final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setShowCustomTextGrid(boolean show) {
        showCustomTextGrid = show;
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }
}

// Stand-in for AChartEngine's XY series: its points in the order added (the title is not drawn).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final List<double[]> points = new ArrayList<double[]>();

    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        points.add(new double[] { x, y });
    }

    public List<double[]> getPoints() {
        return points;
    }
}

// Stand-in for AChartEngine's chart view: draws a line chart of the dataset with the renderer's
// settings (title, axes, y value labels, grid, custom x text labels, each series' points joined by
// lines).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        float left = r.margins[1];
        float top = r.margins[0] + r.chartTitleTextSize;
        float right = getWidth() - r.margins[3];
        float bottom = getHeight() - r.margins[2] - r.labelsTextSize;
        // Axis ranges come only from the renderer: unset bounds stay 0 and a zero span becomes 1,
        // whereas AChartEngine fits unset ranges to the data.
        double xSpan = r.xAxisMax - r.xAxisMin == 0 ? 1 : r.xAxisMax - r.xAxisMin;
        double ySpan = r.yAxisMax - r.yAxisMin == 0 ? 1 : r.yAxisMax - r.yAxisMin;

        // Title
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.labelsColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r.chartTitleTextSize);
        canvas.drawText(r.chartTitle, getWidth() / 2f, r.chartTitleTextSize, paint);

        // Y value labels and horizontal grid lines
        paint.setTextSize(r.labelsTextSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= r.yLabels && r.yLabels > 0; i++) {
            double value = r.yAxisMin + i * (r.yAxisMax - r.yAxisMin) / r.yLabels;
            float y = (float) (bottom - (value - r.yAxisMin) / ySpan * (bottom - top));
            paint.setColor(r.labelsColor);
            canvas.drawText(value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value),
                    left - 4, y + r.labelsTextSize / 3, paint);
            if (r.showGrid) {
                paint.setColor(r.gridColor);
                canvas.drawLine(left, y, right, y, paint);
            }
        }

        // Custom x text labels and their vertical grid lines
        paint.setTextAlign(Paint.Align.CENTER);
        // Only custom text labels go on the x axis, and xLabels is never read, so the numeric x
        // labels AChartEngine draws never appear.
        for (Map.Entry<Double, String> label : r.xTextLabels.entrySet()) {
            float x = (float) (left + (label.getKey() - r.xAxisMin) / xSpan * (right - left));
            if (x < left || x > right) {
                continue;
            }
            if (r.showCustomTextGrid) {
                paint.setColor(r.gridColor);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(r.labelsColor);
            canvas.drawText(label.getValue(), x, bottom + r.labelsTextSize + 2, paint);
        }

        // Axes
        paint.setColor(r.labelsColor);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // Series: points joined by lines, clipped to the plot area
        List<XYSeries> seriesList = dataset.getSeries();
        for (int s = 0; s < seriesList.size() && s < r.seriesRenderers.size(); s++) {
            XYSeriesRenderer sr = r.seriesRenderers.get(s);
            paint.setColor(sr.color);
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            float lastX = 0;
            float lastY = 0;
            List<double[]> points = seriesList.get(s).getPoints();
            for (int i = 0; i < points.size(); i++) {
                float x = (float) (left + (points.get(i)[0] - r.xAxisMin) / xSpan * (right - left));
                float y = (float) (bottom - (points.get(i)[1] - r.yAxisMin) / ySpan * (bottom - top));
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                // Always a circle, whatever pointStyle says, and no legend or axis titles are
                // drawn, unlike AChartEngine.
                canvas.drawCircle(x, y, r.pointSize, paint);
                paint.setStyle(Paint.Style.FILL);
                lastX = x;
                lastY = y;
            }
            canvas.restore();
        }
    }
}

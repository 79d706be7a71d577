/*
 * Line chart of DetectLog levels over time: rows are copied into lists, turned into one XYSeries
 * keyed by timestamp, and drawn with AChartEngine using a fixed 0 to 10 vertical scale and
 * time-of-day labels. With no rows it shows a toast and closes instead.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DetectLevelGraphActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Log Data Load
        final LogDatabaseHelper helper = new LogDatabaseHelper(this);
        final SQLiteDatabase db = helper.getReadableDatabase();
        // Ascending order matters because the x-axis range below is taken from the first and last
        // rows.
        final Cursor cursor = db.query("DetectLog", new String[] {
                "dateTime", "val" }, null, null, null, null, "dateTime asc",
                null);
        cursor.moveToFirst();
        final List<Date> lstDate = new ArrayList<Date>();
        final List<Integer> lstValue = new ArrayList<Integer>();
        for (int i = 0; i < cursor.getCount(); i++, cursor.moveToNext()) {
            lstDate.add(new Date(cursor.getLong(0)));
            // dateTime is read as epoch milliseconds and val as an int.
            lstValue.add(cursor.getInt(1));
        }
        cursor.close();
        // Both the cursor and the helper can close here, since every value has already been copied
        // into the lists.
        helper.close();
        final int length = lstDate.size();
        // Stopping here avoids indexing dx[0] on an empty array further down.
        if (length == 0) {
            Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Initialize Series
        final XYSeries series = new XYSeries("Detect Level");
        final Date[] dx = lstDate
                .toArray(new Date[lstDate.size()]);
        final Integer[] dy = lstValue.toArray(new Integer[lstValue
                .size()]);
        for (int i = 0; i < length; i++) {
            series.add(dx[i].getTime(), dy[i]);
        }

        // MultipleSeries
        final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);

        // Series Render
        final XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setChartTitle(getResources()
                .getString(R.string.graph_title));
        multiRenderer.setChartTitleTextSize(30f);
        multiRenderer.setAxisTitleTextSize(16f);
        multiRenderer.setLegendTextSize(15f);
        multiRenderer.setPointSize(5f);
        multiRenderer.setLabelsColor(Color.YELLOW);
        multiRenderer.setXAxisMin(dx[0].getTime());
        // With a single row the minimum and maximum are the same instant.
        multiRenderer.setXAxisMax(dx[length - 1].getTime());
        multiRenderer.setXLabels(5);
        multiRenderer.setYLabels(5);
        multiRenderer.setLabelsTextSize(15f);
        multiRenderer.setShowGrid(true);
        multiRenderer.setGridColor(Color.parseColor("#555555"));
        // AChartEngine orders margins top, left, bottom, right.
        multiRenderer.setMargins(new int[] {
                50, 30, 15, 20 });
        // The vertical range is fixed regardless of data, so values above 10 lie beyond the
        // visible range.
        multiRenderer.setYAxisMin(0);
        multiRenderer.setYAxisMax(10);
        // This replaces the setXLabels(5) call above: with zero numeric labels, only the text
        // labels added next appear on the x axis.
        multiRenderer.setXLabels(0);

        // X Axis Labels
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        for (int i = 0; i < length; i++) {
            // Only hours, minutes and seconds are shown, so points from different days can carry
            // identical labels.
            multiRenderer.addXTextLabel(dx[i].getTime(), sdf.format(dx[i]));
        }
        multiRenderer.setShowCustomTextGrid(true);

        final XYSeriesRenderer xyRender = new XYSeriesRenderer();
        xyRender.setColor(Color.GREEN);
        xyRender.setPointStyle(PointStyle.CIRCLE);
        xyRender.setFillPoints(true);
        // The single renderer pairs with the single series by index.
        multiRenderer.addSeriesRenderer(xyRender);

        // Graph View
        final View view = ChartFactory.getLineChartView(this, dataset,
                multiRenderer);
        setContentView(view);
    }
}

/*
 * Static readers of kernel figures, with no shared state. getCpuUsage samples /proc/stat twice,
 * 200 ms apart, through readCpuTimes and compares the two. getMemInfo scans /proc/meminfo line by
 * line into a MemoryInfo. getSdkVersion returns the platform level. Each reader opens and closes
 * its own file.
 */
package com.welsatia.apps.securitycamera.upnp;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * System figures for the web server's API, read from /proc where the system lets the app read it.
 */
public class SystemInfo {

    /**
     * Busy share of all CPUs in percent over a short sample of /proc/stat; -1 when it cannot be read.
     */
    public static float getCpuUsage() {
        try {
            long[] first = readCpuTimes();
            // Blocks the calling thread for 200 ms, so this belongs off the UI thread.
            Thread.sleep(200);
            long[] second = readCpuTimes();
            long total = second[0] - first[0];
            long idle = second[1] - first[1];
            // Example: 400 jiffies in total and 300 idle between samples give 25%. With no ticks
            // at all the result is 0 rather than a division by zero.
            return total > 0 ? 100f * (total - idle) / total : 0f;
        } catch (Exception e) {
            return -1f;
        }
    }

    // {all, idle} jiffies of the "cpu" line: user nice system idle iowait irq softirq steal
    private static long[] readCpuTimes() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
        try {
            // The first line is the aggregate "cpu" line; fields[0] is that label.
            String[] fields = reader.readLine().trim().split("\\s+");
            long all = 0;
            // Adds at most columns 1 to 8 and fewer if the line is shorter; columns after steal
            // are left out of the total.
            for (int i = 1; i < fields.length && i <= 8; i++) {
                all += Long.parseLong(fields[i]);
            }
            // Idle counts both idle (column 4) and iowait (column 5).
            return new long[] { all, Long.parseLong(fields[4]) + Long.parseLong(fields[5]) };
        } finally {
            reader.close();
        }
    }

    /**
     * MemFree and MemTotal of /proc/meminfo; fields it cannot read stay -1.
     */
    public static MemoryInfo getMemInfo() {
        MemoryInfo info = new MemoryInfo();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.trim().split("\\s+");
                    // Keys carry their colon and the kB value is the second field. Any parse error
                    // ends the whole scan through the catch below, so values not yet read stay -1.
                    if (fields[0].equals("MemTotal:")) {
                        info.total = Long.parseLong(fields[1]);
                    } else if (fields[0].equals("MemFree:")) {
                        info.free = Long.parseLong(fields[1]);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}

/*
 * Orders File objects by last-modified time, oldest first; a missing file reports 0 from
 * lastModified and so sorts first, and a non-File argument throws ClassCastException.
 */
package com.welsatia.apps.securitycamera;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator {

    final MainActivity activity;

    FileDateComparator(MainActivity activity) {
        this.activity = activity;
    }

    public int compare(Object obj1, Object obj2) {
        return compareByDate((File) obj1, (File) obj2);
    }

    public int compareByDate(File f1, File f2) {
        return (new Long(f1.lastModified())).compareTo(f2.lastModified());
    }
}

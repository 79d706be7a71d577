/*
 * compare swaps the operands of String.compareTo, so "b" sorts before "a"; a null or non-String
 * argument throws.
 */
package com.welsatia.apps.securitycamera;

import java.util.Comparator;

// 文字列を降順にソートする 
class ReverseStringComparator implements Comparator {

    final ImageListActivity activity;

    ReverseStringComparator(ImageListActivity activity) {
        this.activity = activity;
    }

    public int compare(Object obj1, Object obj2) {
        return compareReverse((String) obj1, (String) obj2);
    }

    public int compareReverse(String s1, String s2) { return s2.compareTo(s1); }
}

/*
 * Stand-in for Google Analytics of Google Play services (no Google server can be reached here):
 * trackers keep the hits they are sent.
 */
package com.google.android.gms.b;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Base of the hit data parts: merges into another part and prints its values.
 */
public abstract class z {
    public z() {
    }

    /** Copies this part's values into the other. */
    public abstract void a(z other);

    /** A value as text; maps as by a(Map). */
    public static String a(Object value) {
        if (value instanceof Map) {
            return a((Map) value);
        }
        return String.valueOf(value);
    }

    /** The entries with a value, sorted by key. */
    public static String a(Map map) {
        Map<String, Object> shown = new TreeMap<String, Object>();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry.getValue() != null) {
                shown.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return shown.toString();
    }
}

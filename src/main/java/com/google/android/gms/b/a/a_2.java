/*
 * Keeps a string-to-string map in field a and returns a new map with the given prefix added to
 * every key, leaving a itself unchanged.
 */
package com.google.android.gms.b.a;

import com.google.android.gms.b.z;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class a_2 {
    Map a = new HashMap();

    public Map a(String str) {
        Map hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.a.entrySet()) {
            hashMap.put(str + ((String) entry.getKey()), (String) entry.getValue());
        }
        return hashMap;
    }

    public String toString() {
        return z.a(this.a);
    }
}

/*
 * Holds three strings, labelled network, action and target in toString, and copies its non-empty
 * values into another instance.
 */
package com.google.android.gms.internal;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ll extends com.google.android.gms.b.z {
    public String a;
    public String b;
    public String c;

    public String a() {
        return this.a;
    }

    @Override
    public void a(com.google.android.gms.b.z other) {
        // Casts to ll, so an argument that is not an ll throws ClassCastException.
        a((ll) other);
    }

    public void a(ll other) {
        // TextUtils.isEmpty treats null and "" alike, so empty fields never overwrite the target's
        // existing values.
        if (!TextUtils.isEmpty(this.a)) {
            other.a(this.a);
        }
        if (!TextUtils.isEmpty(this.b)) {
            other.b(this.b);
        }
        if (!TextUtils.isEmpty(this.c)) {
            other.c(this.c);
        }
    }

    public void a(String str) {
        this.a = str;
    }

    public String b() {
        return this.b;
    }

    public void b(String str) {
        this.b = str;
    }

    public String c() {
        return this.c;
    }

    public void c(String str) {
        this.c = str;
    }

    public String toString() {
        Map hashMap = new HashMap();
        hashMap.put("network", this.a);
        hashMap.put("action", this.b);
        hashMap.put("target", this.c);
        return a((Object) hashMap);
    }
}

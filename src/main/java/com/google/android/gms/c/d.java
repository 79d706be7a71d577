/*
 * Wraps any object in a b_2 binder and gets it back: a(Object) wraps it, and a(a_2) unwraps it
 * either directly or by reading a single declared field reflectively.
 */
package com.google.android.gms.c;

import android.os.IBinder;

import java.lang.reflect.Field;

public final class d extends b_2 {
    private final Object a;

    private d(Object obj) {
        this.a = obj;
    }

    public static a_2 a(Object obj) {
        return new d(obj);
    }

    /**
     * A d created in this process returns its field a directly; any other wrapper is read through
     * its binder's one non-synthetic declared field.
     */
    public static Object a(a_2 wrapper) {
        if (wrapper instanceof d) {
            return ((d) wrapper).a;
        }
        IBinder binder = wrapper.asBinder();
        Field[] declaredFields = binder.getClass().getDeclaredFields();
        Field field = null;
        int i = 0;
        // Synthetic fields are skipped in the count; field ends up as the last non-synthetic one,
        // which only matters when exactly one exists.
        for (Field candidate : declaredFields) {
            if (!candidate.isSynthetic()) {
                i++;
                field = candidate;
            }
        }
        if (i != 1) {
            throw new IllegalArgumentException("Unexpected number of IObjectWrapper declared fields: " + declaredFields.length);
        } else if (field.isAccessible()) {
            throw new IllegalArgumentException("IObjectWrapper declared field not private!");
        } else {
            field.setAccessible(true);
            try {
                // Reflection failures are rethrown as IllegalArgumentException, so callers see one
                // exception type.
                return field.get(binder);
            } catch (NullPointerException e) {
                throw new IllegalArgumentException("Binder object is null.", e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Could not access the field in remoteBinder.", e);
            }
        }
    }
}

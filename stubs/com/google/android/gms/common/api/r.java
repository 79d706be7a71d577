/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a client q.
 */
public class r {
    private final Context context;
    private final List<s> connectionCallbacks = new ArrayList<s>();
    private final List<t> failedListeners = new ArrayList<t>();

    public r(Context context) {
        this.context = context;
    }

    /** Adds an API; the local folder serves the Drive API only, so nothing is to be chosen. */
    public r a(Api api) {
        return this;
    }

    /** Adds a scope; the local folder has no access scopes. */
    public r a(Scope scope) {
        return this;
    }

    public r a(s callbacks) {
        connectionCallbacks.add(callbacks);
        return this;
    }

    public r a(t listener) {
        failedListeners.add(listener);
        return this;
    }

    /** Builds the client. */
    public q b() {
        return new q(context, connectionCallbacks, failedListeners);
    }
}
